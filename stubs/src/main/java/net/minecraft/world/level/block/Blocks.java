// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the vanilla blocks the mod and the stand-in use, and their ids (in Forge's block registry, with the mod's blocks).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static ResourceLocation idOf(Block b) { return ForgeRegistries.BLOCKS.getKey(b); }
    public static Block byId(ResourceLocation id) { return ForgeRegistries.BLOCKS.getValue(id); }
    private static <B extends Block> B reg(String id, B b) { ForgeRegistries.BLOCKS.register(new ResourceLocation(id), b); return b; }
    /**
     * One value sets both hardness and blast resistance, so stone and cobblestone resist 1.5 and
     * 2.0 here, unlike vanilla's 6.0.
     */
    private static Block reg(String id, float strength) { return reg(id, new Block(Properties.m_284310_().strength(strength))); }
    private static Properties plant() { return Properties.m_284310_().m_60910_().m_60966_(); }
    private static Properties light(int l) { return plant().m_60953_(s -> l); }
    private static BedBlock bed(String color) { return reg(color + "_bed", new BedBlock(Properties.m_284310_().strength(0.2F))); }

    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().air())); // AIR
    public static final Block f_49990_ = reg("water", new Block(Properties.m_284310_().fluid(FluidState.WATER))); // WATER
    public static final Block f_49991_ = reg("lava", new Block(Properties.m_284310_().fluid(FluidState.LAVA).m_60953_(s -> 15))); // LAVA
    public static final Block f_50069_ = reg("stone", 1.5F); // STONE
    public static final Block f_50440_ = reg("grass_block", 0.6F); // GRASS_BLOCK
    public static final Block f_50493_ = reg("dirt", 0.5F); // DIRT
    public static final Block f_50652_ = reg("cobblestone", 2.0F); // COBBLESTONE
    public static final Block f_50079_ = reg("mossy_cobblestone", 2.0F); // MOSSY_COBBLESTONE
    public static final Block f_50222_ = reg("stone_bricks", 1.5F); // STONE_BRICKS
    public static final Block f_50705_ = reg("oak_planks", 2.0F); // OAK_PLANKS
    public static final Block f_50752_ = reg("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F))); // BEDROCK
    public static final Block f_50259_ = reg("end_stone", 3.0F); // END_STONE
    public static final Block f_50058_ = reg("glass", 0.3F); // GLASS
    public static final Block f_50078_ = reg("bookshelf", 1.5F); // BOOKSHELF
    public static final Block f_50091_ = reg("crafting_table", 2.5F); // CRAFTING_TABLE
    public static final Block f_50093_ = reg("farmland", 0.6F); // FARMLAND
    public static final Block f_50618_ = reg("barrel", 2.5F); // BARREL
    public static final Block f_50322_ = reg("anvil", 5.0F); // ANVIL
    public static final Block f_50623_ = reg("grindstone", 2.0F); // GRINDSTONE
    public static final Block f_50034_ = reg("grass", new Block(plant())); // GRASS
    public static final Block f_50359_ = reg("tall_grass", new Block(plant())); // TALL_GRASS
    public static final Block f_50035_ = reg("fern", new Block(plant())); // FERN
    public static final Block f_50082_ = reg("wall_torch", new WallTorchBlock(light(14))); // WALL_TORCH
    /**
     * This emits a fixed 7 with no lit property, unlike vanilla's redstone torch, which has one
     * and gives light only when lit.
     */
    public static final Block f_50174_ = reg("redstone_torch", new Block(light(7))); // REDSTONE_TORCH
    public static final Block f_50123_ = reg("redstone_wall_torch", new HorizontalDirectionalBlock(light(7))); // REDSTONE_WALL_TORCH
    public static final Block f_152480_ = reg("light", new LightBlock(plant().m_60913_(-1.0F, 3600000.8F))); // LIGHT
    /**
     * Only facing here; vanilla chests also carry type and waterlogged.
     */
    public static final Block f_50087_ = reg("chest", new HorizontalDirectionalBlock(Properties.m_284310_().strength(2.5F)) { // CHEST
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState s) { return new ChestBlockEntity(pos); }
    });
    public static final Block f_50095_ = reg("oak_sign", new Block(Properties.m_284310_().m_60910_().strength(1.0F)) { // OAK_SIGN
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState s) { return new SignBlockEntity(pos); }
    });
    /**
     * Beds here carry only facing and part, without vanilla's occupied property.
     */
    public static final Block f_50028_ = bed("white"), f_50029_ = bed("orange"), f_50025_ = bed("magenta"), f_50026_ = bed("light_blue"),
        f_50023_ = bed("yellow"), f_50021_ = bed("lime"), f_50027_ = bed("pink"), f_50017_ = bed("gray"), f_50022_ = bed("light_gray"),
        f_50019_ = bed("cyan"), f_50068_ = bed("purple"), f_50067_ = bed("blue"), f_50020_ = bed("brown"), f_50024_ = bed("green"),
        f_50066_ = bed("red"), f_50018_ = bed("black"); // the 16 beds

    static {
        // The oak log here is a plain block with no axis property, unlike vanilla's rotatable log.
        reg("oak_log", 2.0F).tags.add(BlockTags.f_13106_);
        reg("oak_door", new DoorBlock(Properties.m_284310_().strength(3.0F)));
        reg("oak_fence_gate", new FenceGateBlock(Properties.m_284310_().strength(2.0F)));
        reg("oak_trapdoor", new TrapDoorBlock(Properties.m_284310_().strength(3.0F)));
    }
}
