/*
 * Runs a one-time day-2 encounter for each player and world. A fake player named Host12 is spawned
 * on the ground ahead of the player, shown in every client's tab list, and moved by tick through a
 * per-player state machine until it drops one diamond seeds item and is despawned.
 * startFriendlyHost12 must succeed before tick has anything to drive, and both share the static
 * activeFriendlyHost12 map. The met flag is set at spawn time, so an encounter that times out
 * still counts as met. canSpawnHost12Transform uses the same day arithmetic for day 3 onward,
 * which never overlaps the day-2 window.
 */
package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Manages Host12 entity that appears on Day 2 with friendly dialogue
 * and gives the player diamond seeds.
 */
public class FriendlyHost12Manager {

    /**
     * Used both as the profile name and in the leave message, so the two always match.
     */
    private static final String HOST12_NAME = "Host12";
    
    /**
     * Keyed by the target player's UUID, so each player has at most one running Host12; entries
     * are added by startFriendlyHost12 and removed only inside tick.
     */
    private static final Map<UUID, FriendlyHost12Data> activeFriendlyHost12 = new HashMap<>();
    
    // Track which players have met Host12 in which world
    // Key: "dimension_id_player_uuid" Value: true if met
    private static final Map<String, Boolean> playersMetFriendlyHost12 = new HashMap<>();
    
    /**
     * Joins the world id and the player's UUID with an underscore, so the same player gets a
     * separate met flag for each world id and no two players share one.
     */
    private static String getPlayerWorldKey(ServerPlayer player) {
        String worldId = player.m_9236_().m_46472_().m_135782_().toString();
        return worldId + "_" + player.m_20148_().toString();
    }

    /**
     * Mutable per-encounter record: ticksActive counts tick calls since the last state change, and
     * targetPlayer is replaced whenever tick finds the player again by UUID.
     */
    public static class FriendlyHost12Data {
        public ServerPlayer host12Entity;
        public ServerPlayer targetPlayer;
        public int ticksActive;
        public FriendlyHost12State state;
        
        public FriendlyHost12Data(ServerPlayer host12Entity, ServerPlayer targetPlayer) {
            this.host12Entity = host12Entity;
            this.targetPlayer = targetPlayer;
            this.ticksActive = 0;
            this.state = FriendlyHost12State.WAITING;
        }
    }

    /**
     * Stages advance in declared order; WAITING and WAITING_CLOSE may instead end in a timeout,
     * and LEAVING lasts a single tick call.
     */
    public enum FriendlyHost12State {
        WAITING,        // Standing still, waiting for player
        TALKING,        // Has spoken, waiting for next step
        WAITING_CLOSE,  // Waiting for player to get close
        GIVING_DIAMOND, // Handing over the seeds
        LEAVING         // Leaving after giving seeds
    }

    /**
     * Integer division by 24000 picks the day, so 47999 is still day 1; a met key refuses before
     * the day is even read.
     */
    public static boolean canSpawnFriendlyHost12(ServerPlayer player) {
        // Check if player already met friendly Host12 in this world
        String key = getPlayerWorldKey(player);
        if (playersMetFriendlyHost12.getOrDefault(key, false)) {
            System.out.println("[Unknown Host] Player already met friendly Host12 in this world");
            return false;
        }
        
        var level = player.m_284548_();
        long dayTime = level.m_46468_();
        long currentDay = dayTime / 24000L;
        
        System.out.println("[Unknown Host] Friendly Host12 check: dayTime=" + dayTime + 
            ", currentDay=" + currentDay);
        
        // Only spawn on day 2 (days are 0-indexed, so day 2 = timestamp 48000-71999)
        return currentDay == 2;
    }
    
    /**
     * Unlike the day-2 test there is no met check: every call from dayTime 72000 (72000 / 24000 =
     * 3) onward returns true.
     */
    public static boolean canSpawnHost12Transform(ServerPlayer player) {
        // Host12 transformation ONLY happens on Day 3+
        var level = player.m_284548_();
        long dayTime = level.m_46468_();
        long currentDay = dayTime / 24000L;
        
        System.out.println("[Unknown Host] Host12 Transform check: dayTime=" + dayTime + 
            ", currentDay=" + currentDay);
        
        // Transform only on day 3+ (never on day 2)
        return currentDay >= 3;
    }

    /**
     * Every refusal or error returns without telling the player, either through the checks below
     * or through the outer catch, which only logs.
     */
    public static void startFriendlyHost12(ServerPlayer player) {
        try {
            // Double-check if player can spawn - fail silently if not
            if (!canSpawnFriendlyHost12(player)) {
                // Log why for debugging, but don't show to player
                var level = player.m_284548_();
                long currentDay = level.m_46468_() / 24000L;
                String key = getPlayerWorldKey(player);
                
                // Repeats the tests of canSpawnFriendlyHost12 only to pick the log line that
                // explains the refusal.
                if (playersMetFriendlyHost12.getOrDefault(key, false)) {
                    System.out.println("[Unknown Host] Cannot spawn friendly Host12: Player already met in this world");
                } else if (currentDay < 2) {
                    System.out.println("[Unknown Host] Cannot spawn friendly Host12: Too early (day " + currentDay + ", needs day 2)");
                } else if (currentDay > 2) {
                    System.out.println("[Unknown Host] Cannot spawn friendly Host12: Too late (day " + currentDay + ", only day 2)");
                }
                return;
            }
            
            // The met flag is per world but this map is per player, so this still refuses a second
            // Host12 while one from another world is running.
            if (activeFriendlyHost12.containsKey(player.m_20148_())) {
                System.out.println("[Unknown Host] Player already has active friendly Host12");
                return;
            }
            
            var level = player.m_284548_();
            
            // Spawn 20 blocks in front of player
            var playerPos = player.m_20182_();
            var lookAngle = player.m_20154_();
            // Only the x and z parts of the look vector are scaled, and y is replaced by the
            // ground height below; looking steeply up or down therefore shortens the horizontal
            // offset, and looking straight down puts the spawn on the player's own column.
            var spawnPos = playerPos.m_82520_(lookAngle.f_82479_ * 20, 0, lookAngle.f_82481_ * 20);
            
            // Find ground level at spawn position
            int groundY = level.m_6924_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                net.minecraft.util.Mth.m_14107_(spawnPos.f_82479_), 
                net.minecraft.util.Mth.m_14107_(spawnPos.f_82481_)
            );
            // The heightmap is read at the floored x and z, but the rebuilt position keeps the
            // unfloored x and z with the integer ground y.
            spawnPos = new net.minecraft.world.phys.Vec3(
                spawnPos.f_82479_, 
                groundY,  // Spawn at exact ground level
                spawnPos.f_82481_
            );
            
            System.out.println("[Unknown Host] Spawning friendly Host12 at: " + spawnPos);
            
            // Create Host12 entity, with its own UUID: the level refuses a second entity with an id
            // it already holds, and a tab-list removal names only this Host12.
            var host12Profile = new com.mojang.authlib.GameProfile(
                UUID.randomUUID(),
                HOST12_NAME
            );
            // Properties are cleared first, so the profile carries only what SkinUtil adds.
            host12Profile.getProperties().clear();
            SkinUtil.applySkinToProfile(host12Profile, "host12");
            
            var host12Player = new ServerPlayer(
                level.m_7654_(),
                level,
                host12Profile
            );
            
            // Create fake network connection
            var fakeConnection = new net.minecraft.network.Connection(
                net.minecraft.network.protocol.PacketFlow.CLIENTBOUND
            );
            // Gives Host12 its own f_8906_ listener on a locally created connection; for real
            // players that same field is what the broadcasts below send through.
            host12Player.f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl(
                level.m_7654_(),
                fakeConnection,
                host12Player
            );
            
            // Set position
            host12Player.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            
            // Face the player
            var direction = playerPos.m_82546_(spawnPos).m_82541_();
            // Converts the normalized offset to degrees minus 90: a player due +z gives atan2(1,
            // 0) = 90, so yaw 0, and a player due +x gives 0, so yaw -90, matching
            // GiantHeadEntity.yawTowards.
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90;
            host12Player.m_146922_(yaw);
            host12Player.m_5616_(yaw);
            host12Player.m_5618_(yaw);
            
            host12Player.m_20331_(true); // Invulnerable
            
            // Add to tab list
            var addPacket = new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(
                net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                host12Player
            );
            // Both info packets go to every online player, the target included, before the entity
            // is added to the level.
            var updateListedPacket = new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(
                net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED,
                host12Player
            );
            
            for (var onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.f_8906_.m_9829_(addPacket);
                onlinePlayer.f_8906_.m_9829_(updateListedPacket);
            }
            
            // Refresh skin
            HostServerHandler.refreshHostSkin(host12Player, level);
            
            level.m_7967_(host12Player);
            
            // Track Host12
            activeFriendlyHost12.put(player.m_20148_(), new FriendlyHost12Data(host12Player, player));
            
            // Mark player as having met friendly Host12 in this world
            String key = getPlayerWorldKey(player);
            // Written only after spawning and tracking succeed; an exception earlier lands in the
            // catch, leaving the player unmarked so a later day-2 call can try again.
            playersMetFriendlyHost12.put(key, true);
            System.out.println("[Unknown Host] Friendly Host12 spawned successfully! Player marked as met in world: " + player.m_9236_().m_46472_().m_135782_());
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning friendly Host12:");
            e.printStackTrace();
        }
    }

    /**
     * Advances each encounter one step; returning true from the lambda drops its entry, so every
     * branch that despawns also ends tracking, and the timing comments read one call as 1/20
     * second.
     */
    public static void tick() {
        if (activeFriendlyHost12.isEmpty()) return;
        
        activeFriendlyHost12.entrySet().removeIf(entry -> {
            var data = entry.getValue();
            
            // An entity removed elsewhere is dropped without despawnHost12, so no tab removal or
            // leave message is sent for it.
            if (data.host12Entity == null || data.host12Entity.m_213877_()) {
                System.out.println("[Unknown Host] Friendly Host12 removed or null");
                return true;
            }
            
            // Incremented before the state checks, so after a reset to 0 the next call already
            // sees 1.
            data.ticksActive++;
            
            // A respawn makes a new player object, so the target is looked up again by its UUID.
            var current = data.host12Entity.m_284548_().m_7654_().m_6846_().m_11259_(entry.getKey());
            // When the player is not found, the last known player object and its position are
            // kept.
            if (current != null) data.targetPlayer = current;
            
            // Always face player
            var host12Pos = data.host12Entity.m_20182_();
            var playerPos = data.targetPlayer.m_20182_();
            var direction = playerPos.m_82546_(host12Pos).m_82541_();
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90;
            data.host12Entity.m_146922_(yaw);
            data.host12Entity.m_5616_(yaw);
            data.host12Entity.m_5618_(yaw);
            
            double distance = host12Pos.m_82554_(playerPos);
            
            switch (data.state) {
                // Distance is checked before the timeout and resets the counter, so both cannot
                // fire on the same call; a player who never comes within 10 blocks ends the
                // encounter on call 1201.
                case WAITING -> {
                    // Wait for player to get close
                    if (distance <= 10.0) {
                        System.out.println("[Unknown Host] Player approached Host12, starting dialogue");
                        data.state = FriendlyHost12State.TALKING;
                        data.ticksActive = 0;
                        
                        // First message
                        sendChatMessage(data, "<Host12> How did you get here?");
                    }
                    
                    // Timeout after 60 seconds
                    if (data.ticksActive > 1200) {
                        System.out.println("[Unknown Host] Friendly Host12 timeout (waiting)");
                        despawnHost12(data);
                        return true;
                    }
                }
                
                // The counter rises by exactly 1 per call, so each == test fires once: call 60
                // sends the second line and call 120 the third plus the switch; distance is
                // ignored here.
                case TALKING -> {
                    // Show second message after 3 seconds
                    if (data.ticksActive == 60) {
                        sendChatMessage(data, "<Host12> It's been a while since I saw players around here.");
                    }
                    // Show third message after 6 seconds
                    else if (data.ticksActive == 120) {
                        sendChatMessage(data, "<Host12> Come here.");
                        data.state = FriendlyHost12State.WAITING_CLOSE;
                        data.ticksActive = 0;
                    }
                }
                
                // Seeds drop on the first call with the player within 5 blocks; otherwise the
                // 601st call ends the encounter with no item.
                case WAITING_CLOSE -> {
                    // Wait for player to get close (5 blocks)
                    if (distance <= 5.0) {
                        System.out.println("[Unknown Host] Player came close, giving diamond seeds");
                        giveDiamondSeeds(data);
                        data.state = FriendlyHost12State.GIVING_DIAMOND;
                        data.ticksActive = 0;
                    }
                    
                    // Timeout after 30 seconds - despawn
                    if (data.ticksActive > 600) {
                        System.out.println("[Unknown Host] Friendly Host12 timeout (waiting close)");
                        despawnHost12(data);
                        return true;
                    }
                }
                
                // Waits 60 calls after the drop; LEAVING then despawns on the following call.
                case GIVING_DIAMOND -> {
                    // After 3 seconds, despawn
                    if (data.ticksActive >= 60) {
                        System.out.println("[Unknown Host] Host12 leaving");
                        data.state = FriendlyHost12State.LEAVING;
                        data.ticksActive = 0;
                    }
                }
                
                case LEAVING -> {
                    // Despawn Host12
                    despawnHost12(data);
                    return true;
                }
            }
            
            return false;
        });
    }
    
    /**
     * Goes to every player on the server, not just the target; the "<Host12>" prefix is part of
     * the string itself.
     */
    private static void sendChatMessage(FriendlyHost12Data data, String message) {
        var level = data.host12Entity.m_284548_();
        var chatMessage = Component.m_237113_(message);
        
        for (var player : level.m_7654_().m_6846_().m_11314_()) {
            player.m_213846_(chatMessage);
        }
        
        System.out.println("[Unknown Host] Host12 said: " + message);
    }
    
    /**
     * Drops the item in the world rather than into an inventory; exceptions are caught here, so
     * tick still moves to GIVING_DIAMOND when no item spawns.
     */
    private static void giveDiamondSeeds(FriendlyHost12Data data) {
        try {
            var level = data.host12Entity.m_284548_();
            var host12Pos = data.host12Entity.m_20182_();
            
            // Create diamond seeds item
            ItemStack seeds = new ItemStack(ModItems.DIAMOND_SEEDS.get(), 1);
            
            // Spawn item entity between Host12 and player
            var playerPos = data.targetPlayer.m_20182_();
            var middlePos = host12Pos.m_82549_(
                playerPos.m_82546_(host12Pos).m_82490_(0.5)
            );
            
            ItemEntity seedsEntity = new ItemEntity(
                level,
                middlePos.f_82479_,
                middlePos.f_82480_ + 1.0,
                middlePos.f_82481_,
                seeds
            );
            
            // Give it some velocity towards player
            var direction = playerPos.m_82546_(host12Pos).m_82541_();
            // With Host12 at (0, 64, 0) and the player at (4, 64, 0), the item appears at (2, 65,
            // 0) with velocity (0.3, 0.3, 0); the direction is normalized with its height part, so
            // a higher player gets less horizontal speed.
            seedsEntity.m_20334_(
                direction.f_82479_ * 0.3,
                0.3,
                direction.f_82481_ * 0.3
            );
            
            level.m_7967_(seedsEntity);
            
            System.out.println("[Unknown Host] Host12 gave diamond seeds to player");
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error giving diamond seeds:");
            e.printStackTrace();
        }
    }

    /**
     * Runs in a fixed order: particles, tab-list removal for every player, a yellow leave line
     * built from the standard "player left" translation key, then removal of the entity; an
     * exception skips the remaining steps and is only logged.
     */
    private static void despawnHost12(FriendlyHost12Data data) {
        try {
            var level = data.host12Entity.m_284548_();
            var pos = data.host12Entity.m_20182_();
            
            // Spawn disappear particles
            for (int i = 0; i < 30; i++) {
                // Each of the 30 particles lands within ±0.75 blocks in x and z and 0 to 2 blocks
                // above the position.
                double offsetX = (Math.random() - 0.5) * 1.5;
                double offsetY = Math.random() * 2.0;
                double offsetZ = (Math.random() - 0.5) * 1.5;
                
                level.m_8767_(
                    net.minecraft.core.particles.ParticleTypes.f_123755_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + offsetY,
                    pos.f_82481_ + offsetZ,
                    1, 0, 0, 0, 0.05
                );
            }
            
            // Remove from tab
            var removePacket = new net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket(
                java.util.List.of(data.host12Entity.m_20148_())
            );
            
            for (var player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(removePacket);
            }
            
            // Send leave message
            var leaveMessage = Component.m_237110_(
                "multiplayer.player.left",
                Component.m_237113_(HOST12_NAME)
            ).m_130938_(style -> style.m_178520_(0xFFFF55));
            
            for (var player : level.m_7654_().m_6846_().m_11314_()) {
                player.m_213846_(leaveMessage);
            }
            
            data.host12Entity.m_146870_();
            
            System.out.println("[Unknown Host] Friendly Host12 despawned");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error despawning friendly Host12:");
            e.printStackTrace();
        }
    }
    
    /**
     * Takes the target player's UUID, not Host12's own, since that is the map key.
     */
    public static boolean isActive(UUID playerUUID) {
        return activeFriendlyHost12.containsKey(playerUUID);
    }
}
