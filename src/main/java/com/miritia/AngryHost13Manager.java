/*
 * Runs an "angry" chase event. startAngryHost13 builds a server-side player profile named Host13
 * with a skin and places it 20 blocks along the target's look direction, on the ground. It
 * announces Host13 in every online player's tab list and chat, adds it to the level, and records
 * it in a static map keyed by the target's UUID. tick() has to be called repeatedly; each call
 * moves every Host13 toward its target. An entry ends when either entity is gone, when Host13
 * comes within 2 blocks (kick, then despawn), or after 1200 counted ticks (despawn).
 */
package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Gestione evento "angry" di Host13:
 * 1. Spawn Host13 a 20 blocchi davanti al player
 * 2. Chase player
 * 3. Se abbastanza vicino: kick player
 * 4. Rimuove Host13
 */
public class AngryHost13Manager {
    private static final String HOST13_NAME = "Host13";
    /**
     * Compared with the full 3D distance between the two positions, so a height difference counts
     * toward it.
     */
    private static final double KICK_DISTANCE = 2.0;
    /**
     * Multiplies the x and z of a 3D unit vector, so a vertical gap slows the horizontal chase:
     * with the target 3 up and 4 east, direction is (0.8, 0.6, 0) and the x speed is 0.28.
     */
    private static final double CHASE_SPEED = 0.35;  // velocità lenta ma costante
    
    // Player con Host13 angry attivo: UUID → dati evento
    private static final Map<UUID, AngryHost13Data> activeAngryHost13 = new HashMap<>();
    
    /**
     * Pairs a Host13 with the player it chases; in the shown code tick only changes ticksActive.
     */
    public static class AngryHost13Data {
        public ServerPlayer host13Entity;
        public ServerPlayer targetPlayer;
        /**
         * Counts only the tick calls that get past both removal checks.
         */
        public int ticksActive = 0;
        
        public AngryHost13Data(ServerPlayer host13Entity, ServerPlayer targetPlayer) {
            this.host13Entity = host13Entity;
            this.targetPlayer = targetPlayer;
        }
    }
    
    /**
     * Avvia evento angry Host13 su player
     */
    public static void startAngryHost13(ServerPlayer player) {
        // Exceptions are printed and not rethrown; the map entry is written last, so it exists
        // only when every earlier step completed.
        try {
            // Check se gia attivo
            if (activeAngryHost13.containsKey(player.m_20148_())) {
                // One event per target UUID, so a second call while one is running spawns nothing.
                System.out.println("[Unknown Host] Player already has active angry Host13");
                return;
            }
            
            ServerLevel level = player.m_284548_();
            Vec3 playerPos = player.m_20182_();
            
            // Spawn a 20 blocchi davanti al player
            Vec3 lookAngle = player.m_20154_();
            // Only the x and z of the look vector are used, so looking steeply down shortens the
            // distance: a look vector of (0, -0.8, 0.6) gives an offset of (0, 0, 12).
            Vec3 spawnPos = playerPos.m_82520_(
                lookAngle.f_82479_ * 20,  // 20 blocchi davanti
                0,
                lookAngle.f_82481_ * 20
            );
            
            // Trova superficie
            int groundY = level.m_6924_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(spawnPos.f_82479_),
                Mth.m_14107_(spawnPos.f_82481_)
            );
            // Y becomes the heightmap height at the floored column, ignoring leaves, so Host13
            // stands on top of the surface and not at the player's height.
            spawnPos = new Vec3(spawnPos.f_82479_, groundY, spawnPos.f_82481_);
            
            System.out.println("[Unknown Host] Spawning angry Host13 at: " + spawnPos);
            
            // Crea Host13 player
            com.mojang.authlib.GameProfile host13Profile = 
                new com.mojang.authlib.GameProfile(UUID.randomUUID(), HOST13_NAME);
            // The profile's property map is emptied before the skin is applied to it.
            host13Profile.getProperties().clear();
            SkinUtil.applySkinToProfile(host13Profile, "host13");
            
            // Its own UUID, so the level accepts it beside any other Host13, and its removal
            // clears only its own tab entry.
            ServerPlayer host13Player = new ServerPlayer(
                level.m_7654_(),
                level,
                host13Profile
            );
            
            // The CLIENTBOUND connection gives the packet listener an object to wrap, so code that
            // sends packets to this player has something to call; no client is attached to it
            // here.
            net.minecraft.network.Connection fakeConnection = 
                new net.minecraft.network.Connection(net.minecraft.network.protocol.PacketFlow.CLIENTBOUND);
            
            host13Player.f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl(
                level.m_7654_(),
                fakeConnection,
                host13Player
            );
            
            host13Player.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            host13Player.m_20331_(true);
            host13Player.m_6853_(true);
            
            // Guarda verso player
            Vec3 direction = playerPos.m_82546_(spawnPos).m_82541_();
            // atan2(z, x) in degrees minus 90 gives a yaw where 0 faces +z: direction (0, 0, 1)
            // gives 90 - 90 = 0, and (-1, 0, 0) gives 180 - 90 = 90.
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            host13Player.m_146922_(yaw);
            host13Player.m_5616_(yaw);
            host13Player.m_5618_(yaw);

            // Aggiungi to TAB
            net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket addPacket = 
                new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(
                    net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                    host13Player
                );
            // Sent after ADD_PLAYER so the new entry is also marked as listed in the tab list.
            net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket updateListedPacket = 
                new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(
                    net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED,
                    host13Player
                );
            
            // Goes to every player on the server's list, not only to those in this level.
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.f_8906_.m_9829_(addPacket);
                onlinePlayer.f_8906_.m_9829_(updateListedPacket);
            }

            HostServerHandler.refreshHostSkin(host13Player, level);

            // From here on the level holds the entity; tick ends the event once it reports itself
            // removed.
            level.m_7967_(host13Player);
            
            // Messaggio join
            net.minecraft.network.chat.Component joinMessage = 
                net.minecraft.network.chat.Component.m_237110_(
                    "multiplayer.player.joined",
                    net.minecraft.network.chat.Component.m_237113_(HOST13_NAME)
                ).m_130938_(style -> style.m_178520_(0xFFFF55));
            
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.m_213846_(joinMessage);
            }
            
            // Suono spawn
            level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 
                ModSounds.HOST_SCREAM1.get(), net.minecraft.sounds.SoundSource.MASTER, 
                10.0f, 1.0f);
            
            // Salva dati evento
            activeAngryHost13.put(player.m_20148_(), new AngryHost13Data(host13Player, player));
            
            System.out.println("[Unknown Host] Angry Host13 spawned successfully!");
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning angry Host13:");
            e.printStackTrace();
        }
    }
    
    /**
     * Tick: gestisce chase e kick
     */
    public static void tick() {
        if (activeAngryHost13.isEmpty()) return;
        
        // Aggiorna tutti i Host13 angry attivi
        activeAngryHost13.entrySet().removeIf(entry -> {
            // removeIf drops the entry whenever the lambda returns true, which is how every end
            // path below leaves the map.
            AngryHost13Data data = entry.getValue();
            
            // This path returns without despawnHost13, so no tab removal or leave message is sent
            // for this Host13.
            if (data.host13Entity == null || data.host13Entity.m_213877_()) {
                System.out.println("[Unknown Host] Angry Host13 removed or null");
                return true;
            }
            
            // Host13 is checked first, so despawnHost13 here always has a non-null Host13 to read
            // its level from.
            if (data.targetPlayer == null || data.targetPlayer.m_213877_()) {
                System.out.println("[Unknown Host] Target player removed");
                despawnHost13(data);
                return true;
            }
            
            // Counted before the distance check, so a catch on the same tick wins over the
            // timeout.
            data.ticksActive++;
            
            Vec3 host13Pos = data.host13Entity.m_20182_();
            Vec3 playerPos = data.targetPlayer.m_20182_();
            double distance = host13Pos.m_82554_(playerPos);
            
            // Se abbastanza vicino → kicka
            if (distance <= KICK_DISTANCE) {
                // kickPlayer already calls despawnHost13, so returning true only drops the map
                // entry.
                kickPlayer(data);
                return true;
            }
            
            // Movimento verso player con fisica (come afraid)
            Vec3 direction = playerPos.m_82546_(host13Pos).m_82541_();
            
            // Usa fisica reale di Minecraft per movimento
            data.host13Entity.m_20334_(direction.f_82479_ * CHASE_SPEED, -0.5, direction.f_82481_ * CHASE_SPEED);
            data.host13Entity.f_19864_ = true;
            // Moves by its own velocity: the constant -0.5 vertical part keeps it pressed down,
            // and the horizontal part follows the chase direction.
            data.host13Entity.m_6478_(net.minecraft.world.entity.MoverType.SELF, data.host13Entity.m_20184_());
            
            // Guarda verso player
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            // The same yaw conversion as at spawn, recomputed each tick from the current
            // direction.
            data.host13Entity.m_146922_(yaw);
            data.host13Entity.m_5616_(yaw);
            data.host13Entity.m_5618_(yaw);
            
            // Particelle
            if (data.ticksActive % 5 == 0) {
                // Every fifth counted tick, at the position read before this tick's move.
                ServerLevel level = data.host13Entity.m_284548_();
                level.m_8767_(ParticleTypes.f_123755_, 
                    host13Pos.f_82479_, host13Pos.f_82480_ + 1, host13Pos.f_82481_,
                    3, 0.3, 0.5, 0.3, 0.02);
            }
            
            // Timeout se troppo lungo (60 secondi max)
            if (data.ticksActive > 1200) {
                // At 20 ticks a second, 1200 ticks is 60 seconds; with ">" the timeout fires on
                // the 1201st counted tick.
                System.out.println("[Unknown Host] Angry Host13 timeout");
                despawnHost13(data);
                return true;
            }
            
            return false;
        });
    }
    
    /**
     * Kicka il player e rimuove Host13
     */
    private static void kickPlayer(AngryHost13Data data) {
        try {
            ServerLevel level = data.host13Entity.m_284548_();
            Vec3 pos = data.host13Entity.m_20182_();
            
            System.out.println("[Unknown Host] Angry Host13 caught player, kicking...");
            
            // Suono attack
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, 
                ModSounds.HOST_SCREAM1.get(), net.minecraft.sounds.SoundSource.MASTER, 
                50.0f, 0.8f);
            
            // Particelle
            for (int i = 0; i < 100; i++) {
                // Each offset is uniform in [-1.5, 1.5), spreading 100 particles through a 3-block
                // cube centred one block above Host13.
                double offsetX = (Math.random() - 0.5) * 3;
                double offsetY = (Math.random() - 0.5) * 3;
                double offsetZ = (Math.random() - 0.5) * 3;
                // Count 1 with zero spread places each particle exactly at its random point, with
                // speed 0.2.
                level.m_8767_(ParticleTypes.f_123755_,
                    pos.f_82479_ + offsetX, pos.f_82480_ + 1 + offsetY, pos.f_82481_ + offsetZ,
                    1, 0, 0, 0, 0.2);
            }
            
            // Kicka player
            data.targetPlayer.f_8906_.m_9942_(net.minecraft.network.chat.Component.m_237119_());
            
            System.out.println("[Unknown Host] Player kicked: " + data.targetPlayer.m_7755_().getString());
            
            // Remove Host13
            despawnHost13(data);
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error kicking player:");
            e.printStackTrace();
        }
    }
    
    /**
     * Rimuove angry Host13
     */
    private static void despawnHost13(AngryHost13Data data) {
        try {
            // The level only gives access to the server, whose player list receives the packets.
            ServerLevel level = data.host13Entity.m_284548_();
            
            // Remove from TAB
            net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket removePacket = 
                new net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket(
                    java.util.List.of(data.host13Entity.m_20148_())
                );
            
            // The remove packet names Host13's own random UUID, so only this Host13's tab entry is
            // cleared.
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.f_8906_.m_9829_(removePacket);
            }
            
            // Messaggio leave
            net.minecraft.network.chat.Component leaveMessage = 
                net.minecraft.network.chat.Component.m_237110_(
                    "multiplayer.player.left",
                    net.minecraft.network.chat.Component.m_237113_(HOST13_NAME)
                ).m_130938_(style -> style.m_178520_(0xFFFF55));
            
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.m_213846_(leaveMessage);
            }
            
            // Runs after the packets are sent, so clients learn of the removal from the tab list
            // before the entity leaves the level.
            data.host13Entity.m_146870_();
            
            System.out.println("[Unknown Host] Angry Host13 despawned");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error despawning angry Host13:");
            e.printStackTrace();
        }
    }
    
    /**
     * Check se player ha evento angry attivo
     */
    public static boolean isActive(UUID playerUUID) {
        // True from the moment startAngryHost13 stores the entry until tick drops it; during setup
        // it is still false.
        return activeAngryHost13.containsKey(playerUUID);
    }
}
