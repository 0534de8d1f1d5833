// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a structure template: its blocks (palette + positions), as the .nbt structure files hold them.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class StructureTemplate {
    private record Placed(BlockPos pos, BlockState state) {}
    private final List<Placed> blocks;

    private StructureTemplate(List<Placed> blocks) { this.blocks = blocks; }

    static StructureTemplate load(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        for (Object o : tag.getList("palette")) {
            CompoundTag e = (CompoundTag) o;
            Block b = Blocks.byId(new ResourceLocation(e.m_128461_("Name")));
            BlockState st = (b == null ? Blocks.f_50016_ : b).m_49966_();
            CompoundTag props = e.m_128469_("Properties");
            // An unknown property name or value throws here; the game skips it with a warning.
            for (String k : props.m_128431_()) st = st.standinWith(k, props.m_128461_(k));
            palette.add(st);
        }
        List<Placed> blocks = new ArrayList<>();
        for (Object o : tag.getList("blocks")) {
            CompoundTag e = (CompoundTag) o;
            ListTag p = e.getList("pos");
            blocks.add(new Placed(new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2)), palette.get(e.m_128451_("state"))));
        }
        return new StructureTemplate(blocks);
    }

    /** placeInWorld: every block of the template at pos + its offset, mirrored then rotated about pivot. */
    public boolean m_230328_(Level level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        for (Placed b : blocks) {
            int x = b.pos.m_123341_(), z = b.pos.m_123343_();
            if (settings.mirror == Mirror.LEFT_RIGHT) z = -z; else if (settings.mirror == Mirror.FRONT_BACK) x = -x;
            int px = pivot.m_123341_() - pos.m_123341_(), pz = pivot.m_123343_() - pos.m_123343_(), dx = x - px, dz = z - pz;
            switch (settings.rotation) {
                case CLOCKWISE_90 -> { x = px - dz; z = pz + dx; }
                case CLOCKWISE_180 -> { x = px - dx; z = pz - dz; }
                case COUNTERCLOCKWISE_90 -> { x = px + dz; z = pz - dx; }
                default -> {}
            }
            // States are turned only through their direction properties and never mirrored; the
            // game calls each state's own mirror and rotate.
            level.m_7731_(pos.m_7918_(x, b.pos.m_123342_(), z), turn(b.state, settings.rotation), flags);
        }
        return true;
    }
    private static BlockState turn(BlockState s, Rotation r) {
        for (Property<?> p : s.getValues().keySet())
            if (p instanceof DirectionProperty d) {
                Direction f = r.rotate(s.m_61143_(d));
                if (d.values().contains(f)) s = s.m_61124_(d, f);
            }
        return s;
    }
}
