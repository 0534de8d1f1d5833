// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the mob spawn checks, posted by a spawn (the launcher's summon); a DENY result of
// the placement or position check refuses the mob, FinalizeSpawn does not.
package net.minecraftforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final ServerLevel level;

    public MobSpawnEvent(ServerLevel level) { this.level = level; }

    public ServerLevel getLevel() { return level; }

    public static class SpawnPlacementCheck extends Event {
        private final ServerLevel level;

        public SpawnPlacementCheck(ServerLevel level) { this.level = level; }

        public ServerLevel getLevel() { return level; }
    }

    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(ServerLevel level) { super(level); }
    }

    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(ServerLevel level) { super(level); }
    }
}
