// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the shared block state properties.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty f_61446_ = BooleanProperty.create("open"); // OPEN
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.create("half", DoubleBlockHalf.class); // DOUBLE_BLOCK_HALF
    /**
     * Values run north, south, west, east here; the game's order is north, east, south, west.
     */
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.horizontal("facing");
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", BedPart.class);
    public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 15);
}
