// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a block's behaviour: its properties and what it does.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    public final Properties props;

    protected BlockBehaviour(Properties props) { this.props = props; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { // getShape
        // Every solid block here gets a full-cube shape whatever its state, and air and fluids get
        // an empty one; vanilla blocks such as slabs, torches or beds define their own smaller
        // shapes.
        return props.air || props.fluid != FluidState.EMPTY ? Shapes.m_83040_() : Shapes.m_83144_();
    }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { // getCollisionShape
        return props.hasCollision ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
    }
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {} // entityInside: nothing for most blocks
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {} // randomTick: nothing for most blocks
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; } // canSurvive
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {}

    public static class Properties {
        public float destroyTime, explosionResistance;
        public boolean hasCollision = true, randomTicks, air, lootTable = true;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public FluidState fluid = FluidState.EMPTY;
        public MapColor mapColor = MapColor.NONE;
        public SoundType soundType = SoundType.f_56742_;
        public PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties m_284310_() { return new Properties(); } // of
        public Properties m_284180_(MapColor c) { mapColor = c; return this; } // mapColor
        public Properties m_60913_(float destroy, float resistance) { destroyTime = destroy; explosionResistance = resistance; return this; } // strength
        public Properties strength(float f) { return m_60913_(f, f); }
        public Properties m_222994_() { lootTable = false; return this; } // noLootTable
        public Properties m_60910_() { hasCollision = false; return this; } // noCollission
        public Properties m_60953_(ToIntFunction<BlockState> f) { lightEmission = f; return this; } // lightLevel
        public Properties m_60918_(SoundType s) { soundType = s; return this; } // sound
        public Properties m_60977_() { randomTicks = true; return this; } // randomTicks
        public Properties m_60966_() { return m_60913_(0, 0); } // instabreak
        public Properties m_278166_(PushReaction r) { pushReaction = r; return this; } // pushReaction
        /**
         * This also clears collision, which vanilla air() leaves to a separate noCollission call,
         * so the result still matches vanilla air.
         */
        public Properties air() { air = true; hasCollision = false; return this; }
        public Properties fluid(FluidState f) { fluid = f; hasCollision = false; return m_60913_(100, 100); }
    }
}
