/*
 * Keeps per-player pacing state for the horror events in world saved data. For each player UUID it
 * stores the current in-game day, how many jumpscares, messages and builds have fired that day,
 * bonus allowances per type, and a one-time warning flag. Callers check a can* method against the
 * day's cap plus bonus, then call the matching increment* method. They also pass the level's day
 * time to updateDay so the counters reset when the day number advances. One map per manager
 * instance holds all records, and the methods that change counters, bonuses or the flag call
 * m_77762_ after the change.
 */
package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class HorrorManager extends SavedData {
    /**
     * Key under which get looks this object up in the level's data storage; data saved under
     * another key is not found by get.
     */
    private static final String DATA_NAME = "unknownhost_horror_data";
    private static final Random RANDOM = new Random();
    
    /**
     * One record per player UUID, filled lazily by getPlayerData and rebuilt from the "players"
     * compound by load.
     */
    private final Map<UUID, PlayerHorrorData> playerData = new HashMap<>();
    
    /**
     * Public mutable counters that the manager changes directly; a write made from outside skips
     * the m_77762_ call that the manager's own methods make.
     */
    public static class PlayerHorrorData {
        public int currentDay = 0; // Always start from day 0
        public int jumpscareCount = 0;
        public int messageCount = 0;
        public int buildCount = 0;
        /**
         * Raw day time of the last day change; updateDay derives the stored day number from it by
         * dividing by 24000.
         */
        public long lastDayTime = 0;
        
        // Carry-over bonus from previous day
        public int bonusJumpscares = 0;
        public int bonusMessages = 0;
        public int bonusBuilds = 0;

        // Flatness warning: shown at most once per player
        public boolean flatWarningShown = false;
        
        public PlayerHorrorData() {}
        
        /**
         * Reads each field under the same key that save writes, so a tag lacking a key loads that
         * field as zero or false.
         */
        public PlayerHorrorData(CompoundTag tag) {
            this.currentDay = tag.m_128451_("currentDay");
            this.jumpscareCount = tag.m_128451_("jumpscareCount");
            this.messageCount = tag.m_128451_("messageCount");
            this.buildCount = tag.m_128451_("buildCount");
            this.lastDayTime = tag.m_128454_("lastDayTime");
            this.bonusJumpscares = tag.m_128451_("bonusJumpscares");
            this.bonusMessages = tag.m_128451_("bonusMessages");
            this.bonusBuilds = tag.m_128451_("bonusBuilds");
            this.flatWarningShown = tag.m_128471_("flatWarningShown");
        }
        
        /**
         * Writes the same nine keys the tag constructor reads; a key added to one must be added to
         * the other.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("currentDay", currentDay);
            tag.m_128405_("jumpscareCount", jumpscareCount);
            tag.m_128405_("messageCount", messageCount);
            tag.m_128405_("buildCount", buildCount);
            tag.m_128356_("lastDayTime", lastDayTime);
            tag.m_128405_("bonusJumpscares", bonusJumpscares);
            tag.m_128405_("bonusMessages", bonusMessages);
            tag.m_128405_("bonusBuilds", bonusBuilds);
            tag.m_128379_("flatWarningShown", flatWarningShown);
            return tag;
        }
    }
    
    /**
     * Rebuilds the manager from the "players" compound written by m_7176_, with one record per
     * key.
     */
    public static HorrorManager load(CompoundTag tag) {
        HorrorManager manager = new HorrorManager();
        CompoundTag playersTag = tag.m_128469_("players");
        for (String key : playersTag.m_128431_()) {
            // Every key must be a UUID string: UUID.fromString throws IllegalArgumentException on
            // anything else, which aborts the whole load.
            UUID uuid = UUID.fromString(key);
            PlayerHorrorData data = new PlayerHorrorData(playersTag.m_128469_(key));
            manager.playerData.put(uuid, data);
        }
        return manager;
    }
    
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag playersTag = new CompoundTag();
        for (Map.Entry<UUID, PlayerHorrorData> entry : playerData.entrySet()) {
            playersTag.m_128365_(entry.getKey().toString(), entry.getValue().save());
        }
        tag.m_128365_("players", playersTag);
        return tag;
    }
    
    public static HorrorManager get(ServerLevel level) {
        // Uses the given level only when m_7654_ returns null; otherwise the data comes from the
        // level returned by m_129783_, so callers passing any dimension share one instance.
        ServerLevel overworld = level.m_7654_() != null ? level.m_7654_().m_129783_() : level;
        return overworld.m_8895_().m_164861_(
            HorrorManager::load,
            HorrorManager::new,
            DATA_NAME
        );
    }
    
    /**
     * An unknown UUID gets a fresh zeroed record stored in the map without m_77762_, so even
     * read-only queries such as getCurrentDay add an entry.
     */
    public PlayerHorrorData getPlayerData(UUID playerUUID) {
        return playerData.computeIfAbsent(playerUUID, k -> new PlayerHorrorData());
    }

    /** Returns true if this player has already seen the flatness warning (once per player). */
    public boolean hasSeenFlatWarning(UUID playerUUID) {
        return getPlayerData(playerUUID).flatWarningShown;
    }

    /** Mark that the player has been shown the flat-world horror warning. */
    public void markFlatWarningShown(UUID playerUUID) {
        // Only the first call flips the flag and marks the data; later calls change nothing.
        PlayerHorrorData data = getPlayerData(playerUUID);
        if (!data.flatWarningShown) {
            data.flatWarningShown = true;
            m_77762_();
        }
    }
    
    public void updateDay(ServerPlayer player, long currentDayTime) {
        PlayerHorrorData data = getPlayerData(player.m_20148_());
        // Whole 24000-tick days: lastDayTime 30000 is day 1, so a currentDayTime of 50000 (day 2)
        // triggers a reset and 47999 does not.
        long dayNumber = currentDayTime / 24000;
        long lastDay = data.lastDayTime / 24000;
        
        // A time that goes backwards never resets anything. A new record has lastDayTime 0, so on
        // day 0 nothing happens and currentDay stays 0.
        if (dayNumber > lastDay) {
            data.currentDay = (int) dayNumber;
            data.jumpscareCount = 0;
            data.messageCount = 0;
            data.buildCount = 0;
            data.lastDayTime = currentDayTime;
            // Bonuses are cleared along with the counts, so a bonus applies to a new day only if
            // setCarryOverBonus runs after this reset.
            data.bonusJumpscares = 0;
            data.bonusMessages = 0;
            data.bonusBuilds = 0;
            m_77762_();
            
            // Notify Host13 anger manager that a new day started
            Host13AngerManager angerManager = Host13AngerManager.get((ServerLevel) player.m_9236_());
            // Runs only on the reset path, so the anger manager hears of each new day once per
            // player.
            angerManager.onNewDay(player.m_20148_());
            
            System.out.println("[Unknown Host] Player " + player.m_7755_().getString() + " entered day " + data.currentDay);
        }
    }
    
    // Day 0: 1, Day 1: 2, Day 2: 3, Day 3: 4, Day 4: 5, Day 5: 6, then *1.4 compounding
    public static int getMaxJumpscares(int day) {
        // Days 0 to 5 come from a fixed table, and negative days count as day 0.
        if (day <= 0) return 1;
        if (day == 1) return 2;
        if (day == 2) return 3;
        if (day == 3) return 4;
        if (day == 4) return 5;
        if (day == 5) return 6;
        
        // From day 6 the day-5 cap of 6 grows by 1.4 per day and rounds up: day 6 gives ceil(8.4)
        // = 9, and day 7 gives ceil(11.76) = 12.
        double multiplier = Math.pow(1.4, day - 5);
        // Casting a double above Integer.MAX_VALUE to int yields Integer.MAX_VALUE, so caps for
        // very late days stop at that value instead of wrapping.
        return (int) Math.ceil(6 * multiplier);
    }
    
    // Day 0-1: 0, Day 2: 2, Day 3-4: 4, Day 5: 5, then *1.4 compounding
    public static int getMaxMessages(int day) {
        // Messages are off until day 2, so canSendMessage fails on days 0 and 1 unless a bonus is
        // set.
        if (day <= 1) return 0;
        if (day == 2) return 2;
        if (day == 3 || day == 4) return 4;
        if (day == 5) return 5;
        
        // Day 7 gives 5 × 1.96 = 9.8, rounded up to 10.
        double multiplier = Math.pow(1.4, day - 5);
        return (int) Math.ceil(5 * multiplier);
    }
    
    // Day 0-1: 0, Day 2: 1, Day 3: 2, Day 4: 3, Day 5: 4, Day 6+: *1.4 compounding
    public static int getMaxBuilds(int day) {
        if (day <= 1) return 0;
        if (day == 2) return 1;
        if (day == 3) return 2;
        if (day == 4) return 3;
        if (day == 5) return 4;
        
        // Day 7 gives 4 × 1.96 = 7.84, rounded up to 8.
        double multiplier = Math.pow(1.4, day - 5);
        return (int) Math.ceil(4 * multiplier);
    }
    
    public boolean canTriggerJumpscare(UUID playerUUID, int day) {
        PlayerHorrorData data = getPlayerData(playerUUID);
        // Strict less-than against cap plus bonus. On day 0 with no bonus the cap is 1, so the
        // first check passes and fails after one incrementJumpscare. The day comes from the
        // caller, not from the stored currentDay.
        return data.jumpscareCount < (getMaxJumpscares(day) + data.bonusJumpscares);
    }
    
    public boolean canSendMessage(UUID playerUUID, int day) {
        PlayerHorrorData data = getPlayerData(playerUUID);
        return data.messageCount < (getMaxMessages(day) + data.bonusMessages);
    }
    
    /**
     * Overwrites the three bonuses instead of adding to them.
     */
    public void setCarryOverBonus(UUID playerUUID, int scares, int messages, int builds) {
        PlayerHorrorData data = getPlayerData(playerUUID);
        data.bonusJumpscares = scares;
        data.bonusMessages = messages;
        data.bonusBuilds = builds;
        m_77762_();
    }
    
    public int getEffectiveMaxJumpscares(UUID playerUUID, int day) {
        PlayerHorrorData data = getPlayerData(playerUUID);
        return getMaxJumpscares(day) + data.bonusJumpscares;
    }
    
    /**
     * Counts with no check; the cap is enforced only by canTriggerJumpscare.
     */
    public void incrementJumpscare(UUID playerUUID) {
        PlayerHorrorData data = getPlayerData(playerUUID);
        data.jumpscareCount++;
        m_77762_();
        System.out.println("[Unknown Host] Jumpscare count: " + data.jumpscareCount + " for day " + data.currentDay);
    }
    
    public void incrementMessage(UUID playerUUID) {
        PlayerHorrorData data = getPlayerData(playerUUID);
        data.messageCount++;
        m_77762_();
        System.out.println("[Unknown Host] Message count: " + data.messageCount + " for day " + data.currentDay);
    }
    
    public boolean canSpawnBuild(UUID playerUUID, int day) {
        PlayerHorrorData data = getPlayerData(playerUUID);
        return data.buildCount < (getMaxBuilds(day) + data.bonusBuilds);
    }
    
    public void incrementBuild(UUID playerUUID) {
        PlayerHorrorData data = getPlayerData(playerUUID);
        data.buildCount++;
        m_77762_();
        System.out.println("[Unknown Host] Build count: " + data.buildCount + " for day " + data.currentDay);
    }
    
    public int getCurrentDay(UUID playerUUID) {
        return getPlayerData(playerUUID).currentDay;
    }
}
