// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the mob spawn checks, posted by a spawn (the launcher's summon); a DENY result or a
// cancelled FinalizeSpawn refuses the mob.
package net.minecraftforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final Mob mob;
    private final ServerLevel level;
    private final double x, y, z;

    public MobSpawnEvent(Mob mob, ServerLevel level, double x, double y, double z) {
        this.mob = mob;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Mob getEntity() { return mob; }
    public ServerLevel getLevel() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public static class SpawnPlacementCheck extends Event {
        private final EntityType<?> type;
        private final ServerLevel level;
        private final BlockPos pos;

        public SpawnPlacementCheck(EntityType<?> type, ServerLevel level, BlockPos pos) {
            this.type = type;
            this.level = level;
            this.pos = pos;
        }

        public EntityType<?> getEntityType() { return type; }
        public ServerLevel getLevel() { return level; }
        public BlockPos getPos() { return pos; }
    }

    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(Mob mob, ServerLevel level, double x, double y, double z) { super(mob, level, x, y, z); }
    }

    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob, ServerLevel level, double x, double y, double z) { super(mob, level, x, y, z); }
    }
}
