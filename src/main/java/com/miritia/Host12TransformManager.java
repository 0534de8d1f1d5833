/*
 * Runs a two-phase scripted encounter per target player using server-side fake players.
 * startHost12Transform places a fake player named Host12 on the ground about fifteen blocks ahead
 * of the target, announces it in the tab list and chat, and records it in a static map keyed by
 * the target's UUID. tick must be called repeatedly, and its timeouts count calls. In phase one
 * Host12 keeps turning to the target; once it is within ten blocks, transformToHost13 swaps it for
 * a fake Host13. In phase two Host13 walks toward the target, kills non-player living entities
 * around it, and kills the target within three blocks.
 */
package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class Host12TransformManager {
    /**
     * Display names used for the fake profiles, the chat join and leave lines, and the tab list.
     */
    private static final String HOST12_NAME = "Host12";
    private static final String HOST13_NAME = "Host13";
    private static final double TRANSFORM_DISTANCE = 10.0;

    /**
     * At most one encounter per target player, held in memory only, so entries do not survive a
     * restart.
     */
    private static final Map<UUID, Host12Data> activeHost12 = new HashMap<>();

    /**
     * transformed selects the phase in tick, host13Entity stays null until transformToHost13 sets
     * it, and each phase keeps its own tick counter.
     */
    public static class Host12Data {
        public ServerPlayer host12Entity;
        public ServerPlayer targetPlayer;
        public int ticksActive = 0;
        public boolean transformed = false;
        public ServerPlayer host13Entity;
        public int host13TicksActive = 0;

        public Host12Data(ServerPlayer host12Entity, ServerPlayer targetPlayer) {
            this.host12Entity = host12Entity;
            this.targetPlayer = targetPlayer;
        }
    }

    public static void startHost12Transform(ServerPlayer player) {
        try {
            // Check if Host12 can be spawned
            if (!FriendlyHost12Manager.canSpawnHost12Transform(player)) {
                ServerLevel level = player.m_284548_();
                // Day number is computed only for the log line.
                long currentDay = level.m_46468_() / 24000L;
                System.out.println("[Unknown Host] Cannot spawn Host12 transform: Too early (day " + currentDay + ", needs day 3+)");
                return;
            }
            
            // Check if already have active Host12
            if (activeHost12.containsKey(player.m_20148_())) {
                System.out.println("[Unknown Host] Player already has active Host12 transform");
                return;
            }

            ServerLevel level = player.m_284548_();
            Vec3 playerPos = player.m_20182_();
            
            // Spawn Host12 in front of player
            Vec3 lookAngle = player.m_20154_();
            // Only x and z of the look vector are scaled by 15, so looking up or down shortens the
            // offset: a look vector of (0.3, -0.8, 0.52) puts Host12 at (4.5, 0, 7.8), about 9
            // blocks away.
            Vec3 spawnPos = playerPos.m_82520_(lookAngle.f_82479_ * 15, 0, lookAngle.f_82481_ * 15);
            
            // Get ground level
            int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(spawnPos.f_82479_), Mth.m_14107_(spawnPos.f_82481_));
            // Height-map lookup on the floored x and z sets Host12's y to the top of that column's
            // motion-blocking, non-leaf blocks, whatever the target's own height.
            spawnPos = new Vec3(spawnPos.f_82479_, groundY, spawnPos.f_82481_);

            System.out.println("[Unknown Host] Spawning Host12 (transform) at: " + spawnPos);

            // Create fake player profile with its own UUID: the level refuses a second entity with
            // an id it already holds, and a tab-list removal names only this host.
            com.mojang.authlib.GameProfile host12Profile = new com.mojang.authlib.GameProfile(UUID.randomUUID(), HOST12_NAME);
            // Clear existing properties before applying the skin
            host12Profile.getProperties().clear();
            // Apply Host12 skin to profile
            SkinUtil.applySkinToProfile(host12Profile, "host12");
            ServerPlayer host12Player = new ServerPlayer(
                level.m_7654_(),
                level,
                host12Profile
            );

            // Create empty connection for fake player (no network)
            net.minecraft.network.Connection fakeConnection = 
                new net.minecraft.network.Connection(net.minecraft.network.protocol.PacketFlow.CLIENTBOUND);
            // Gives the fake player a packet listener in f_8906_ like a real player; the
            // Connection behind it is created here with no network channel attached.
            host12Player.f_8906_ = new ServerGamePacketListenerImpl(level.m_7654_(), fakeConnection, host12Player);

            host12Player.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            
            // Calculate yaw to face the player
            Vec3 direction = playerPos.m_82546_(spawnPos).m_82541_();
            // Yaw is atan2 of the direction's z and x, in degrees, minus 90. A target straight
            // along +z gives atan2(1, 0) = 90, so yaw 0; a target along +x gives 0 - 90 = -90.
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0F;
            // The same yaw goes to the body, head and entity rotation so the model does not appear
            // twisted.
            host12Player.m_146922_(yaw);
            host12Player.m_5616_(yaw);
            host12Player.m_5618_(yaw);
            
            host12Player.m_20331_(true);

            // Send to all players
            ClientboundPlayerInfoUpdatePacket addPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                host12Player
            );
            // Both packets reach every online player before the entity is added. ADD_PLAYER gives
            // clients the profile with its skin properties, and UPDATE_LISTED shows it in the tab
            // list. A client must hold the player info before it can render the player entity.
            ClientboundPlayerInfoUpdatePacket updateListedPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED,
                host12Player
            );
            
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.f_8906_.m_9829_(addPacket);
                onlinePlayer.f_8906_.m_9829_(updateListedPacket);
            }
            
            // Refresh the Host skin before spawning
            HostServerHandler.refreshHostSkin(host12Player, level);
            
            // Added to the world only after the info packets and the skin refresh.
            level.m_7967_(host12Player);
            
            // Broadcast join message after spawning
            net.minecraft.network.chat.Component joinMessage = 
                net.minecraft.network.chat.Component.m_237110_("multiplayer.player.joined", 
                    net.minecraft.network.chat.Component.m_237113_(HOST12_NAME))
                    .m_130938_(style -> style.m_178520_(0xFFFF55)); // YELLOW
            // A join line built from the vanilla translation key in yellow, sent to each online
            // player.
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.m_213846_(joinMessage);
            }

            // Keyed by the target's UUID, not Host12's, so the duplicate check above and isActive
            // look up the target. The entry is only added after every earlier step succeeds.
            activeHost12.put(player.m_20148_(), new Host12Data(host12Player, player));
            System.out.println("[Unknown Host] Host12 (transform) spawned successfully!");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Host12 transform:");
            e.printStackTrace();
        }
    }

    /**
     * Timing assumes one call per server tick: the 600 and 400 limits stand for 30 and 20 seconds
     * at 20 ticks a second.
     */
    public static void tick() {
        if (activeHost12.isEmpty()) {
            return;
        }

        // An entry is dropped from the map whenever the lambda returns true.
        activeHost12.entrySet().removeIf(entry -> {
            Host12Data data = entry.getValue();

            if (!data.transformed) {
                // Phase 1: Host12 facing the player
                if (data.host12Entity == null || data.host12Entity.m_213877_()) {
                    // Host12 was removed by something else, so the entry is dropped without
                    // sending any packets.
                    System.out.println("[Unknown Host] Host12 transform removed or null");
                    return true;
                }

                // Counts phase-one calls from spawn; the 601st call without the target coming into
                // range ends the encounter.
                data.ticksActive++;

                // Rotate Host12 to always face the player
                Vec3 host12Pos = data.host12Entity.m_20182_();
                Vec3 playerPos = data.targetPlayer.m_20182_();
                Vec3 direction = playerPos.m_82546_(host12Pos).m_82541_();
                float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0F;
                data.host12Entity.m_146922_(yaw);
                data.host12Entity.m_5616_(yaw);
                data.host12Entity.m_5618_(yaw);

                // Check distance
                double distance = host12Pos.m_82554_(playerPos);
                // transformed is set even if transformToHost13 caught an exception. host13Entity
                // then stays null, and the next tick drops the entry through the phase-two null
                // check.
                if (distance <= TRANSFORM_DISTANCE) {
                    transformToHost13(data);
                    data.transformed = true;
                }

                // Timeout after 30 seconds (600 ticks)
                if (data.ticksActive > 600) {
                    // Timeout cleanup removes Host12 from the tab list, chat and world.
                    System.out.println("[Unknown Host] Host12 transform timeout");
                    despawnHost12(data);
                    return true;
                }
            } else {
                // Phase 2: Host13 slow killer walking
                if (data.host13Entity == null || data.host13Entity.m_213877_()) {
                    // Also reached on the tick after a failed transform, when host13Entity was
                    // never set.
                    System.out.println("[Unknown Host] Host13 (from transform) removed");
                    return true;
                }

                data.host13TicksActive++;

                // The mob sweep below runs on every phase-two call before the distance check, so
                // living entities near Host13 die on each tick it moves.
                Vec3 host13Pos = data.host13Entity.m_20182_();
                Vec3 playerPos = data.targetPlayer.m_20182_();
                double distance = host13Pos.m_82554_(playerPos);

                // Kill all mobs within 15 blocks
                killNearbyMobs(data.host13Entity, 15.0);

                // Kill the player once close enough
                if (distance <= 3.0) {
                    // Returning true stops tracking, so a dead target is never pursued again.
                    killPlayer(data);
                    return true; // Stop tracking after kill (keep Host13 in TAB but remove from world)
                } else {
                    // Walk towards player at slow speed
                    Vec3 direction = playerPos.m_82546_(host13Pos).m_82541_();
                    // The direction is a 3D unit vector, so horizontal speed is 0.25 blocks per
                    // tick only when the target is level. A target 3 blocks up and 4 away gives
                    // 0.8 × 0.25 = 0.2. The -0.5 vertical pulls Host13 down, and m_6478_ with
                    // MoverType.SELF applies the move this tick.
                    data.host13Entity.m_20334_(direction.f_82479_ * 0.25, -0.5, direction.f_82481_ * 0.25);
                    data.host13Entity.f_19864_ = true;
                    data.host13Entity.m_6478_(net.minecraft.world.entity.MoverType.SELF, data.host13Entity.m_20184_());

                    // Rotate to face player
                    float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0F;
                    data.host13Entity.m_146922_(yaw);
                    data.host13Entity.m_5616_(yaw);
                    data.host13Entity.m_5618_(yaw);

                    // Timeout after 20 seconds
                    if (data.host13TicksActive > 400) {
                        // Counted only while the target stays more than 3 blocks away; the 401st
                        // call despawns Host13.
                        System.out.println("[Unknown Host] Host13 (from transform) timeout");
                        despawnHost13(data);
                        return true;
                    }
                }
            }

            return false;
        });
    }

    /**
     * The order matters: Host12 leaves the tab list, chat and world first. Host13 is then built at
     * Host12's last position, announced to clients, and its add to the world is handed to the
     * server's execute instead of being done inline.
     */
    private static void transformToHost13(Host12Data data) {
        try {
            ServerLevel level = data.host12Entity.m_284548_();
            Vec3 host12Pos = data.host12Entity.m_20182_();

            System.out.println("[Unknown Host] Transforming Host12 to Host13 at " + host12Pos);

            // Spawn teleport particles
            for (int i = 0; i < 50; i++) {
                // Particles fill a 2 by 2 block area from Host12's feet up to 2.5 blocks.
                double offsetX = (Math.random() - 0.5) * 2.0;
                double offsetY = Math.random() * 2.5;
                double offsetZ = (Math.random() - 0.5) * 2.0;
                
                level.m_8767_(
                    ParticleTypes.f_123755_,
                    host12Pos.f_82479_ + offsetX,
                    host12Pos.f_82480_ + offsetY,
                    host12Pos.f_82481_ + offsetZ,
                    1,
                    0, 0, 0,
                    0.1
                );
            }

            // Send remove packet
            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                java.util.List.of(data.host12Entity.m_20148_())
            );
            // The removal packet names only Host12's random UUID, so no other tab entry is
            // affected.
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(removePacket);
            }
            
            // Broadcast leave message
            net.minecraft.network.chat.Component leaveMessage = 
                net.minecraft.network.chat.Component.m_237110_("multiplayer.player.left", 
                    net.minecraft.network.chat.Component.m_237113_(HOST12_NAME))
                    .m_130938_(style -> style.m_178520_(0xFFFF55)); // YELLOW
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.m_213846_(leaveMessage);
            }
            
            // Host12 leaves the world only after its tab entry and leave line are gone.
            data.host12Entity.m_146870_();

            System.out.println("[Unknown Host] Host12 removed, spawning slow killer Host13...");

            // Spawn Host13 at Host12's position, with its own UUID like Host12
            com.mojang.authlib.GameProfile host13Profile = new com.mojang.authlib.GameProfile(UUID.randomUUID(), HOST13_NAME);
            // Clear existing properties before applying the skin
            host13Profile.getProperties().clear();
            // Apply Host13 skin to profile
            SkinUtil.applySkinToProfile(host13Profile, "host13");
            ServerPlayer host13Player = new ServerPlayer(
                level.m_7654_(),
                level,
                host13Profile
            );

            // Create empty connection for fake player (no network)
            net.minecraft.network.Connection fakeConnection = 
                new net.minecraft.network.Connection(net.minecraft.network.protocol.PacketFlow.CLIENTBOUND);
            host13Player.f_8906_ = new ServerGamePacketListenerImpl(level.m_7654_(), fakeConnection, host13Player);

            // Uses Host12's position as it was before Host12 was removed, so Host13 appears on the
            // same spot.
            host13Player.m_6034_(host12Pos.f_82479_, host12Pos.f_82480_, host12Pos.f_82481_);
            host13Player.m_20331_(true);
            host13Player.m_6853_(true);

            // Calculate yaw to face the player
            Vec3 playerPos = data.targetPlayer.m_20182_();
            Vec3 direction = playerPos.m_82546_(host12Pos).m_82541_();
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0F;
            host13Player.m_146922_(yaw);
            host13Player.m_5616_(yaw);
            host13Player.m_5618_(yaw);

            // Send packets FIRST to add to TAB list
            ClientboundPlayerInfoUpdatePacket addPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                host13Player
            );
            ClientboundPlayerInfoUpdatePacket updateListedPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED,
                host13Player
            );
            
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(addPacket);
                player.f_8906_.m_9829_(updateListedPacket);
            }
            
            // Refresh the Host skin before adding to world
            HostServerHandler.refreshHostSkin(host13Player, level);
            
            // Schedule world spawn on the server after packets are sent
            level.m_7654_().execute(() -> {
                level.m_7967_(host13Player);
                System.out.println("[Unknown Host] Host13 added to world after TAB registration");
            });

            // Stored before the deferred add has run, so phase two may start with a Host13 that is
            // not yet in the world.
            data.host13Entity = host13Player;

            System.out.println("[Unknown Host] Slow killer Host13 spawned!");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error transforming Host12 to Host13:");
            e.printStackTrace();
        }
    }

    /**
     * Timeout path: repeats the removal half of transformToHost13 without spawning Host13.
     */
    private static void despawnHost12(Host12Data data) {
        try {
            ServerLevel level = data.host12Entity.m_284548_();
            
            // Send remove packet
            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                java.util.List.of(data.host12Entity.m_20148_())
            );
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(removePacket);
            }
            
            // Broadcast leave message
            net.minecraft.network.chat.Component leaveMessage = 
                net.minecraft.network.chat.Component.m_237110_("multiplayer.player.left", 
                    net.minecraft.network.chat.Component.m_237113_(HOST12_NAME))
                    .m_130938_(style -> style.m_178520_(0xFFFF55)); // YELLOW
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.m_213846_(leaveMessage);
            }
            
            data.host12Entity.m_146870_();

            System.out.println("[Unknown Host] Host12 transform despawned (timeout)");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error despawning Host12 transform:");
            e.printStackTrace();
        }
    }

    /**
     * Plays a scream and a particle burst, kills the target, then removes Host13 from the world.
     * No removal packet is sent, so clients keep Host13 in the tab list.
     */
    private static void killPlayer(Host12Data data) {
        try {
            ServerLevel level = data.host13Entity.m_284548_();
            
            Vec3 pos = data.host13Entity.m_20182_();
            
            // Play jumpscare sound from Host13's position
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, 
                ModSounds.HOST_SCREAM1.get(), 
                net.minecraft.sounds.SoundSource.MASTER, 
                45.0F, 1.0F);
            
            // Spawn teleport particles around Host13
            for (int i = 0; i < 50; i++) {
                // The offset is centred one block above Host13's feet, giving a 2-block cube
                // around its body.
                double offsetX = (Math.random() - 0.5) * 2.0;
                double offsetY = (Math.random() - 0.5) * 2.0;
                double offsetZ = (Math.random() - 0.5) * 2.0;
                
                level.m_8767_(
                    ParticleTypes.f_123755_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + 1.0 + offsetY,
                    pos.f_82481_ + offsetZ,
                    1,
                    0, 0, 0,
                    0.1
                );
            }
            
            // Kill the player
            data.targetPlayer.m_6074_();
            
            System.out.println("[Unknown Host] Host13 (from transform) killed player: " + data.targetPlayer.m_7755_().getString());
            
            // Remove Host13 from world but keep in TAB list
            data.host13Entity.m_146870_();
            
            System.out.println("[Unknown Host] Host13 removed from world but stays in TAB");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error killing player:");
            e.printStackTrace();
        }
    }

    /**
     * Fetches candidates from Host13's bounding box inflated by radius, then keeps only those
     * within radius in straight-line distance. The ServerPlayer test spares real players and the
     * fake hosts alike; every other LivingEntity is killed. Any exception ends the sweep without a
     * log.
     */
    private static void killNearbyMobs(ServerPlayer hostEntity, double radius) {
        try {
            ServerLevel level = hostEntity.m_284548_();
            Vec3 hostPos = hostEntity.m_20182_();
            
            // Find all living entities within radius
            level.m_6443_(net.minecraft.world.entity.LivingEntity.class, 
                hostEntity.m_20191_().m_82400_(radius),
                entity -> {
                    // Don't kill players or the Host itself
                    if (entity instanceof ServerPlayer) return false;
                    
                    // Check actual 3D distance
                    double distance = entity.m_20182_().m_82554_(hostPos);
                    return distance <= radius;
                }
            ).forEach(entity -> {
                // Kill the entity
                entity.m_6074_();
                
                // Spawn small particle burst
                Vec3 entityPos = entity.m_20182_();
                // Each victim gets ten particles within a quarter block sideways and up to one
                // block high.
                for (int i = 0; i < 10; i++) {
                    double offsetX = (Math.random() - 0.5) * 0.5;
                    double offsetY = Math.random() * 1.0;
                    double offsetZ = (Math.random() - 0.5) * 0.5;
                    
                    level.m_8767_(
                        ParticleTypes.f_123755_,
                        entityPos.f_82479_ + offsetX,
                        entityPos.f_82480_ + offsetY,
                        entityPos.f_82481_ + offsetZ,
                        1,
                        0, 0, 0,
                        0.05
                    );
                }
                
                System.out.println("[Unknown Host] Host13 (from transform) killed: " + entity.m_7755_().getString());
            });
        } catch (Exception e) {
            // Errors are ignored
        }
    }

    /**
     * Unlike despawnHost12, it sends no leave line, only the tab-list removal, before removing
     * Host13 from the world.
     */
    private static void despawnHost13(Host12Data data) {
        try {
            ServerLevel level = data.host13Entity.m_284548_();
            
            // Send remove packet
            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                java.util.List.of(data.host13Entity.m_20148_())
            );
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(removePacket);
            }
            
            data.host13Entity.m_146870_();

            System.out.println("[Unknown Host] Host13 (from transform) despawned");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error despawning Host13 (from transform):");
            e.printStackTrace();
        }
    }

    /**
     * True from the end of a successful startHost12Transform until tick drops the entry.
     */
    public static boolean isActive(UUID playerUUID) {
        return activeHost12.containsKey(playerUUID);
    }
}
