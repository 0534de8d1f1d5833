// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Out-of-range or never-written positions read as air here, with no void air.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; } // getBlock
    public boolean m_60713_(Block b) { return block == b; } // is
    public boolean m_204336_(TagKey<Block> tag) { return block.tags.contains(tag); } // is(tag)
    public boolean m_60795_() { return block.props.air; } // isAir
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); } // hasProperty
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) { // getValue
        Object v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V v) { // setValue
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.values().contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + block);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        return block.f_49792_.state(m);
    }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean m_280296_() { return blocksMotion(); } // isSolid
    /** This state with the property named name set to the value named value (as "facing=north" reads). */
    public BlockState standinWith(String name, String value) {
        for (Property<?> p : values.keySet()) if (p.m_61708_().equals(name)) return with(p, value);
        throw new IllegalArgumentException(Blocks.idOf(block) + " has no property " + name);
    }
    private <T extends Comparable<T>> BlockState with(Property<T> p, String value) {
        T v = p.parse(value);
        if (v == null) throw new IllegalArgumentException("bad value " + value + " for " + p);
        return m_61124_(p, v);
    }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.props.destroyTime; } // getDestroySpeed
    public float explosionResistance() { return block.props.explosionResistance; }
    /**
     * The collision context goes to the block as null here, where the game passes an empty
     * context.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.m_5939_(this, level, pos, null); } // getCollisionShape
    public VoxelShape shape(BlockGetter level, BlockPos pos) { return block.m_5940_(this, level, pos, null); }
    public boolean blocksMotion() { return block.props.hasCollision && !block.props.air; }
    public FluidState m_60819_() { return block.props.fluid; } // getFluidState
    public int lightEmission() { return block.props.lightEmission.applyAsInt(this); }
    public boolean isRandomlyTicking() { return block.props.randomTicks; }

    /**
     * Prints the bare id and its values, such as minecraft:oak_door[facing=north,...]; the game
     * prints the block as Block{minecraft:oak_door} before the values.
     */
    @Override public String toString() {
        String id = String.valueOf(Blocks.idOf(block));
        if (values.isEmpty()) return id;
        return id + values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + name(e.getKey(), e.getValue())).collect(Collectors.joining(",", "[", "]"));
    }
    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Object v) { return p.valueName((T) v); }
}
