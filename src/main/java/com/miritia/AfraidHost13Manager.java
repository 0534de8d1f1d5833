package com.miritia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Gestione evento "afraid" di Host13:
 * 1. Spawn Host13 a 20 blocchi dietro al player
 * 2. Chase + attack per 2 secondi
 * 3. Kick player (Host13 resta nel world e nella TAB)
 * 4. Se player rientra: viene killato
 */
public class AfraidHost13Manager {
    /**
     * Measured in blocks; ATTACK_DISTANCE is compared with a distance that includes y, so a target
     * standing on a ledge above can stay out of reach.
     */
    private static final String HOST13_NAME = "Host13";
    private static final double ATTACK_DISTANCE = 2.0;
    /**
     * Blocks per tick on x and z. At 20 ticks a second that is at most 11 blocks a second, and
     * less when the target is above or below, since direction is normalized with its y part.
     */
    private static final double CHASE_SPEED = 0.55;
    /**
     * Counted in attackTicks, so only ticks spent within ATTACK_DISTANCE count toward the kick.
     */
    private static final int ATTACK_DURATION = 40; // 2 secondi
    
    // Player con Host13 attivo: UUID → dati evento
    private static final Map<UUID, AfraidHost13Data> activeAfraidHost13 = new HashMap<>();
    
    // Player kickati dall'afraid: se rientrano, vengono killati
    private static final Set<UUID> kickedPlayers = new HashSet<>();
    
    /**
     * One record per running event; tick() changes it in place and drops it when the event ends.
     */
    public static class AfraidHost13Data {
        public ServerPlayer host13Entity;
        public ServerPlayer targetPlayer;
        public int ticksActive = 0;
        public int attackTicks = 0;
        public boolean isAttacking = false;
        
        public AfraidHost13Data(ServerPlayer host13Entity, ServerPlayer targetPlayer) {
            this.host13Entity = host13Entity;
            this.targetPlayer = targetPlayer;
        }
    }
    
    /**
     * Avvia evento afraid Host13 su player
     */
    public static void startAfraidHost13(ServerPlayer player) {
        // The map and set are a plain HashMap and HashSet with no locking, so this method, tick()
        // and checkPlayerOnJoin must run on one thread. If anything throws before the put at the
        // end, no event is recorded and a later call can start over.
        try {
            // Check se gia attivo
            if (activeAfraidHost13.containsKey(player.m_20148_())) {
                System.out.println("[Unknown Host] Player already has active afraid Host13");
                return;
            }
            
            ServerLevel level = player.m_284548_();
            Vec3 playerPos = player.m_20182_();
            
            // Spawn a 20 blocchi dietro al player
            Vec3 lookAngle = player.m_20154_();
            // Only the x and z parts of lookAngle are used, scaled by -20. The spawn is a full 20
            // blocks behind only when lookAngle is flat; an x/z length of 0.5 gives 10 blocks.
            Vec3 spawnPos = playerPos.m_82520_(
                -lookAngle.f_82479_ * 20,
                0,
                -lookAngle.f_82481_ * 20
            );
            
            // Trova superficie
            int groundY = level.m_6924_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(spawnPos.f_82479_),
                Mth.m_14107_(spawnPos.f_82481_)
            );
            // The player's own y is dropped, so Host13 stands on top of that column, which can be
            // far above or below the target.
            spawnPos = new Vec3(spawnPos.f_82479_, groundY, spawnPos.f_82481_);
            
            System.out.println("[Unknown Host] Spawning afraid Host13 at: " + spawnPos);
            
            // Crea Host13 player
            com.mojang.authlib.GameProfile host13Profile = 
                new com.mojang.authlib.GameProfile(UUID.randomUUID(), HOST13_NAME);
            // Emptied first so the profile holds only what applySkinToProfile adds.
            host13Profile.getProperties().clear();
            SkinUtil.applySkinToProfile(host13Profile, "host13");
            
            // Each Host13 gets its own UUID, so the level accepts it beside a Host13 left from an
            // earlier kick or another event, and each has its own tab entry and remove packet.
            ServerPlayer host13Player = new ServerPlayer(
                level.m_7654_(),
                level,
                host13Profile
            );
            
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
            // atan2(z, x) in degrees minus 90. Direction (0, 0, 1) gives 90 - 90 = 0, and (1, 0,
            // 0) gives -90. The same value goes to all three setters so none keeps an older angle.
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
            net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket updateListedPacket = 
                new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(
                    net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED,
                    host13Player
                );
            
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.f_8906_.m_9829_(addPacket);
                onlinePlayer.f_8906_.m_9829_(updateListedPacket);
            }

            HostServerHandler.refreshHostSkin(host13Player, level);

            // Added only after the info packets and the skin refresh, so clients already hold the
            // profile when the entity reaches them.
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
            level.m_6263_(null, playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_, 
                ModSounds.AFRAID_SOUND.get(), net.minecraft.sounds.SoundSource.MASTER, 
                10.0f, 1.0f);
            
            // 999999 ticks is about 13.9 hours at 20 ticks a second. It is removed when the event
            // ends by a timeout or a removal, not at the kick.
            player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19610_,
                999999,
                10,
                false,
                false,
                false
            ));
            
            // Salva dati evento
            activeAfraidHost13.put(player.m_20148_(), new AfraidHost13Data(host13Player, player));
            
            System.out.println("[Unknown Host] Afraid Host13 spawned successfully!");
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning afraid Host13:");
            e.printStackTrace();
        }
    }
    
    /**
     * Tick: gestisce chase, attack e kick
     */
    public static void tick() {
        // Every timing here counts calls to tick(), so the 2-second and 60-second figures assume
        // 20 calls a second.
        if (activeAfraidHost13.isEmpty()) return;
        
        // Aggiorna tutti i Host13 attivi
        activeAfraidHost13.entrySet().removeIf(entry -> {
            // Returning true drops the entry through removeIf. Nothing called from this lambda may
            // add to or remove from activeAfraidHost13 directly, or the fail-fast iteration
            // breaks.
            AfraidHost13Data data = entry.getValue();
            
            // An entity that is already gone is dropped without despawnHost13, so no tab removal
            // or leave message is sent for it; only the blindness is lifted.
            if (data.host13Entity == null || data.host13Entity.m_213877_()) {
                System.out.println("[Unknown Host] Afraid Host13 removed or null");
                data.targetPlayer.m_21195_(net.minecraft.world.effect.MobEffects.f_19610_);
                return true;
            }
            
            if (data.targetPlayer == null || data.targetPlayer.m_213877_()) {
                System.out.println("[Unknown Host] Target player removed");
                despawnHost13(data);
                return true;
            }
            
            data.ticksActive++;
            
            Vec3 host13Pos = data.host13Entity.m_20182_();
            Vec3 playerPos = data.targetPlayer.m_20182_();
            // Positions are read once, before any movement, so the distance test and the particles
            // below both use where Host13 stood at the start of the tick.
            double distance = host13Pos.m_82554_(playerPos);
            
            // Se abbastanza vicino → attacca
            if (distance <= ATTACK_DISTANCE) {
                // isAttacking is never cleared, so attackTicks is not reset when the target steps
                // out of range and back. The 40 ticks need not be in a row.
                if (!data.isAttacking) {
                    data.isAttacking = true;
                    data.attackTicks = 0;
                    System.out.println("[Unknown Host] Afraid Host13 started attacking!");
                }
                
                // Host13 does not move while in range; only the chase branch moves it.
                data.attackTicks++;
                
                // Ogni 10 tick fa 2 cuori di danno (1 cuore = 2 HP)
                if (data.attackTicks % 10 == 0) {
                    // The hit is checked before the kick, so tick 40 both hits and kicks. Hits at
                    // 10, 20, 30 and 40 add up to 16.0 damage.
                    data.targetPlayer.m_6469_(
                        data.targetPlayer.m_269291_().m_269425_(),
                        4.0f
                    );
                    System.out.println("[Unknown Host] Afraid Host13 hit player!");
                }
                
                // Dopo 2 secondi → kicka player
                if (data.attackTicks >= ATTACK_DURATION) {
                    // The entry is dropped without despawnHost13. Host13 stays in the world and
                    // the tab, and because tick() no longer sees it, it neither moves nor times
                    // out from then on.
                    kickPlayer(data);
                    return true;
                }
            }
            // Altrimenti chase con fisica
            else {
                // distance is above ATTACK_DISTANCE here, so direction is never taken from a zero
                // vector.
                Vec3 direction = playerPos.m_82546_(host13Pos).m_82541_();
                
                // Controlla se c'è un ostacolo (blocco o ringhiera) davanti
                Vec3 nextPos = host13Pos.m_82520_(direction.f_82479_ * CHASE_SPEED, 0, direction.f_82481_ * CHASE_SPEED);
                ServerLevel level = data.host13Entity.m_284548_();
                
                boolean shouldJump = false;
                
                // Controlla blocchi ad altezza h, h+1, h+2 nella direzione di movimento
                // (per rilevare blocchi alti, jack-o-lantern, ringhiere, ecc.)
                for (int checkY = 0; checkY <= 2; checkY++) {
                    // Only the single column at nextPos, up to 0.55 blocks ahead, is probed, so a
                    // block beside that column does not trigger a jump.
                    BlockPos checkPos = new BlockPos(
                        Mth.m_14107_(nextPos.f_82479_),
                        Mth.m_14107_(host13Pos.f_82480_) + checkY,
                        Mth.m_14107_(nextPos.f_82481_)
                    );
                    
                    // Se c'è un blocco ad altezza h+checkY che non è aria, salta
                    if (!level.m_8055_(checkPos).m_60795_()) {
                        shouldJump = true;
                        break;
                    }
                }
                
                // Simula fisica con velocity (come ServerPlayer vero)
                double yMotion = shouldJump ? 0.5 : -0.5;
                // +0.5 is reapplied on every tick the probe hits, so Host13 keeps rising while the
                // obstacle is in front; otherwise -0.5 presses it down each tick.
                data.host13Entity.m_20334_(direction.f_82479_ * CHASE_SPEED, yMotion, direction.f_82481_ * CHASE_SPEED);
                
                // Usa fisica reale di Minecraft (lascia che gli passi tramite livello)
                data.host13Entity.f_19864_ = true;
                data.host13Entity.m_6478_(net.minecraft.world.entity.MoverType.SELF, data.host13Entity.m_20184_());
                
                // Guarda verso player
                float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
                data.host13Entity.m_146922_(yaw);
                data.host13Entity.m_5616_(yaw);
                data.host13Entity.m_5618_(yaw);
            }
            
            // Particelle
            if (data.ticksActive % 5 == 0) {
                // Every 5 ticks means 4 bursts a second, 3 particles each.
                ServerLevel level = data.host13Entity.m_284548_();
                level.m_8767_(ParticleTypes.f_123755_, 
                    host13Pos.f_82479_, host13Pos.f_82480_ + 1, host13Pos.f_82481_,
                    3, 0.3, 0.5, 0.3, 0.02);
            }
            
            // Timeout se troppo lungo (60 secondi max)
            if (data.ticksActive > 1200) {
                // Checked after movement; it fires on the tick ticksActive reaches 1201, just past
                // 60 seconds.
                System.out.println("[Unknown Host] Afraid Host13 timeout");
                despawnHost13(data);
                return true;
            }
            
            return false;
        });
    }
    
    /**
     * Kicka il player dopo l'evento
     * Se rientra: killato al join
     */
    private static void kickPlayer(AfraidHost13Data data) {
        // If any step throws, the catch skips the kickedPlayers mark, yet tick() still drops the
        // event because it returns true regardless.
        try {
            ServerLevel level = data.host13Entity.m_284548_();
            Vec3 pos = data.host13Entity.m_20182_();
            
            System.out.println("[Unknown Host] Afraid Host13 finished attacking, kicking player...");
            
            // Suono scream
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, 
                ModSounds.HOST_SCREAM1.get(), net.minecraft.sounds.SoundSource.MASTER, 
                50.0f, 0.8f);
            
            // Particelle
            for (int i = 0; i < 100; i++) {
                // Each offset is uniform in -1.5 to 1.5, so the 100 particles fill a 3-block cube
                // centred one block above Host13's position.
                double offsetX = (Math.random() - 0.5) * 3;
                double offsetY = (Math.random() - 0.5) * 3;
                double offsetZ = (Math.random() - 0.5) * 3;
                level.m_8767_(ParticleTypes.f_123755_,
                    pos.f_82479_ + offsetX, pos.f_82480_ + 1 + offsetY, pos.f_82481_ + offsetZ,
                    1, 0, 0, 0, 0.2);
            }
            
            // Kicka player
            UUID playerUUID = data.targetPlayer.m_20148_();
            data.targetPlayer.f_8906_.m_9942_(net.minecraft.network.chat.Component.m_237119_());
            
            // Marca player come kickato (se rientra lo killa)
            kickedPlayers.add(playerUUID);
            
            System.out.println("[Unknown Host] Player kicked: " + data.targetPlayer.m_7755_().getString() 
                + ", marked for death on rejoin");
            
            // Host13 rimane in world e nella TAB
            System.out.println("[Unknown Host] Afraid Host13 stays in world and TAB - he lives here");
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error kicking player:");
            e.printStackTrace();
        }
    }
    
    /**
     * Rimuove afraid Host13
     */
    private static void despawnHost13(AfraidHost13Data data) {
        try {
            // If anything throws, m_146870_ at the end is skipped and the entity stays, even
            // though tick() drops the entry.
            ServerLevel level = data.host13Entity.m_284548_();
            
            // Lift the event's blindness
            data.targetPlayer.m_21195_(net.minecraft.world.effect.MobEffects.f_19610_);
            
            // Remove from TAB
            net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket removePacket = 
                new net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket(
                    java.util.List.of(data.host13Entity.m_20148_())
                );
            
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
            
            data.host13Entity.m_146870_();
            
            System.out.println("[Unknown Host] Afraid Host13 despawned");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error despawning afraid Host13:");
            e.printStackTrace();
        }
    }
    
    /**
     * Check se player ha evento afraid attivo
     */
    public static boolean isActive(UUID playerUUID) {
        // True only while the event runs. After the kick the entry is gone, although Host13 stays
        // in the world.
        return activeAfraidHost13.containsKey(playerUUID);
    }
    
    /**
     * Check se player è stato kickato dall'afraid
     * Se è rientrato dopo il kick, lo killa
     */
    public static void checkPlayerOnJoin(ServerPlayer player) {
        UUID playerUUID = player.m_20148_();
        
        // kickedPlayers lives only in memory, so a mark does not survive a server restart. It is
        // removed on the first rejoin, so only that one rejoin is affected.
        if (kickedPlayers.contains(playerUUID)) {
            System.out.println("[Unknown Host] Player " + player.m_7755_().getString() 
                + " rejoined after afraid kick - killing...");
            
            // Killa il player
            player.m_6074_();
            
            // Rimuovi dalla lista kickati
            kickedPlayers.remove(playerUUID);
            
            System.out.println("[Unknown Host] Player killed on rejoin");
        }
    }
}
