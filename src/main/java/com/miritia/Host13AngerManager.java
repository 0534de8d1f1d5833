package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks Host13's anger level toward each player
 * Anger increases when the player provokes it, decreases with each new day
 */
public class Host13AngerManager extends SavedData {

    /**
     * Key for this data in the level's data storage; get reads and creates the data only under
     * this name.
     */
    private static final String DATA_NAME = "unknownhost_anger_data";

    // Anger level: 0-100 (0 = calm, 100 = very angry)
    private final Map<UUID, AngerData> playerAnger = new HashMap<>();

    public static class AngerData {
        public int angerLevel = 0; // 0-100

        public AngerData() {}

        public AngerData(CompoundTag tag) {
            angerLevel = tag.m_128451_("angerLevel");
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("angerLevel", angerLevel);
            return tag;
        }
    }

    public static Host13AngerManager load(CompoundTag tag) {
        Host13AngerManager manager = new Host13AngerManager();
        CompoundTag playersTag = tag.m_128469_("players");
        for (String uuidStr : playersTag.m_128431_()) {
            // UUID.fromString throws IllegalArgumentException for a key that is not a UUID string,
            // and save only ever writes UUID strings.
            UUID uuid = UUID.fromString(uuidStr);
            AngerData data = new AngerData(playersTag.m_128469_(uuidStr));
            manager.playerAnger.put(uuid, data);
        }
        return manager;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag playersTag = new CompoundTag();
        for (Map.Entry<UUID, AngerData> entry : playerAnger.entrySet()) {
            playersTag.m_128365_(entry.getKey().toString(), entry.getValue().save());
        }
        tag.m_128365_("players", playersTag);
        return tag;
    }

    public static Host13AngerManager get(ServerLevel level) {
        // Every level whose m_7654_() is non-null resolves to the same m_129783_() level, so all
        // of them share one manager; the level passed in is used only when m_7654_() is null.
        ServerLevel overworld = level.m_7654_() != null ? level.m_7654_().m_129783_() : level;
        return overworld.m_8895_()
            .m_164861_(Host13AngerManager::load, Host13AngerManager::new, DATA_NAME);
    }

    public AngerData getPlayerData(UUID playerUUID) {
        // Reading a player never seen before adds a zero entry, so getAngerLevel and the scare
        // counts also grow the map, and that entry is written with the next save.
        return playerAnger.computeIfAbsent(playerUUID, k -> new AngerData());
    }

    public void increaseAnger(UUID playerUUID, int amount) {
        AngerData data = getPlayerData(playerUUID);
        // Capped at 100: level 90 plus 15 gives 100, not 105.
        data.angerLevel = Math.min(100, data.angerLevel + amount);
        m_77762_();
        System.out.println("[Unknown Host] Anger increased by " + amount + ", new level: " + data.angerLevel);
    }

    public void decreaseAnger(UUID playerUUID, int amount) {
        AngerData data = getPlayerData(playerUUID);
        // Floored at 0: level 5 minus 10 gives 0.
        data.angerLevel = Math.max(0, data.angerLevel - amount);
        m_77762_();
    }

    public int getAngerLevel(UUID playerUUID) {
        return getPlayerData(playerUUID).angerLevel;
    }

    /**
     * Get anger level as percentage (0.0 - 1.0)
     */
    public float getAngerPercent(UUID playerUUID) {
        // Level 40 gives 0.4f and level 80 gives 0.8f, equal to the float literals in the scare
        // counts, so those levels fall in the higher band.
        return getAngerLevel(playerUUID) / 100.0f;
    }

    /**
     * Called when player says "get out"
     */
    public void onGetOutMessage(ServerPlayer player) {
        increaseAnger(player.m_20148_(), 15);
        System.out.println("[Unknown Host] Player said 'get out' - anger increased");
    }

    /**
     * Called when player says "I am not afraid" - Host13 gets angry
     */
    public void onNotAfraidMessage(ServerPlayer player) {
        // Two of these from zero give 50, already in the 40 to 79 band of the scare counts.
        increaseAnger(player.m_20148_(), 25);
        System.out.println("[Unknown Host] Player said 'I am not afraid' - anger increased significantly");
    }

    /**
     * Called when player destroys buildings - Host13 gets angry
     */
    public void onBuildingDestroyed(ServerPlayer player) {
        increaseAnger(player.m_20148_(), 20);
        System.out.println("[Unknown Host] Player destroyed building - anger increased");
    }

    /**
     * Called when a new in-game day starts - Host13 calms down gradually
     */
    public void onNewDay(UUID playerUUID) {
        // From 100, ten new days bring anger back to 0.
        decreaseAnger(playerUUID, 10);
        System.out.println("[Unknown Host] New day - anger decreased naturally");
    }

    /**
     * Calculate 'creepy' scare count
     * Randomly 1 or 2, regardless of anger
     */
    public int getCreepyScareCount(UUID playerUUID) {
        // Math.random() is in [0, 1), so the cast gives 1 or 2 with equal chance.
        return 1 + (int)(Math.random() * 2);
    }

    /**
     * Calculate 'scary' scare count
     * Always 1
     */
    public int getScaryScareCount(UUID playerUUID) {
        return 1;
    }

    /**
     * Calculate 'very scary' scare count based on anger
     * Randomly 0 or 1 at low anger, 1 at medium anger, 2 at high anger
     */
    public int getVeryScaryScareCount(UUID playerUUID) {
        float angerPercent = getAngerPercent(playerUUID);
        // Anger 80 and above gives 2, and 40 to 79 gives 1.
        if (angerPercent >= 0.8f) {
            return 2; // Very angry - 2 rapid scares
        } else if (angerPercent >= 0.4f) {
            return 1;
        }
        // Below 40 this is 0 or 1 with equal chance, so the scare may not happen at all.
        return (int)(Math.random() * 2);
    }

    /**
     * Calculate 'terrifying' scare count based on anger
     * Randomly 0 or 1 at low anger, 1 at medium anger, 2 at high anger
     */
    public int getTerrifyingScareCount(UUID playerUUID) {
        float angerPercent = getAngerPercent(playerUUID);
        // Same bands and thresholds as getVeryScaryScareCount.
        if (angerPercent >= 0.8f) {
            return 2; // Very angry - 2 intense scares
        } else if (angerPercent >= 0.4f) {
            return 1;
        }
        return (int)(Math.random() * 2);
    }
}
