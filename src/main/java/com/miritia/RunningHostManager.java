/*
 * Spawns a fake player at a distance from a target player, moves it toward that player each server
 * tick on a zigzag path, and removes it once it gets close or has run too long. A static map links
 * each target player's UUID to a RunningHostData record. startRunningHost picks a ground-level
 * spawn point and hands it to startRunningHostAtPosition, which builds the entity, announces it to
 * every connected client and stores the record. tick must be called repeatedly to advance every
 * record, and removeRunningHost and isActive let other code cancel or query a player's host.
 */
package com.miritia;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class RunningHostManager {
    /**
     * Keyed by the target player's UUID, so each player has at most one tracked host. A second
     * spawn for the same player removes the earlier host and replaces the entry.
     */
    private static final Map<UUID, RunningHostData> activeRunningHosts = new HashMap<>();
    /**
     * Every host uses this same profile name; what tells hosts apart is the random UUID each one
     * gets.
     */
    private static final String HOST_NAME = "Host13";

    /**
     * Mutable state for one host; tick reads and updates it, and the record lives only as long as
     * its map entry.
     */
    public static class RunningHostData {
        public ServerPlayer hostEntity;
        public ServerPlayer targetPlayer;
        public Vec3 startPosition;
        /**
         * Goes up by one at the start of each tick pass, so the first pass sees 1; it drives the
         * 10-tick zigzag flips and the 200-tick limit.
         */
        public int ticksActive;
        /**
         * Set by scareAndDespawn; tick treats a set flag as finished and drops the record without
         * sending anything.
         */
        public boolean exploded;
        public double zigzagOffset;
        /**
         * True means the host leans +0.5 along the perpendicular. It starts true and first flips
         * when ticksActive reaches 10, so ticks 1–9 lean one way and ticks 10–19 the other.
         */
        public boolean zigzagDirection;

        public RunningHostData(ServerPlayer hostEntity, ServerPlayer targetPlayer, Vec3 startPosition) {
            this.hostEntity = hostEntity;
            this.targetPlayer = targetPlayer;
            this.startPosition = startPosition;
            this.ticksActive = 0;
            this.exploded = false;
            this.zigzagOffset = 0;
            this.zigzagDirection = true;
        }
    }

    /**
     * Only the x and z parts of lookAngle are scaled by 70, and y is given as 0. For example,
     * lookAngle x 0.6 and z 0.8 give an offset of (42, 0, 56); the heightmap lookup then replaces
     * the height.
     */
    public static void startRunningHost(ServerPlayer player) {
        try {
            ServerLevel level = player.m_284548_();
            
            // Spawn 70 blocks in front of player
            Vec3 playerPos = player.m_20182_();
            Vec3 lookAngle = player.m_20154_();
            Vec3 spawnPos = playerPos.m_82520_(lookAngle.f_82479_ * 70, 0, lookAngle.f_82481_ * 70);
            
            // Find ground level at spawn position
            int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 
                Mth.m_14107_(spawnPos.f_82479_), Mth.m_14107_(spawnPos.f_82481_));
            // The column's MOTION_BLOCKING_NO_LEAVES height becomes the y value, while x and z
            // keep their fractional parts.
            spawnPos = new Vec3(spawnPos.f_82479_, groundY, spawnPos.f_82481_);
            
            // Any exception from here or from the lookup is printed and caught, so the caller
            // never sees a failure.
            startRunningHostAtPosition(player, spawnPos);
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning running Host13:");
            e.printStackTrace();
        }
    }

    /**
     * Builds a ServerPlayer with a fresh profile and skin and gives it a packet listener. It then
     * places it at spawnPos facing the target, tells every connected client about it, adds it to
     * the level and stores its record under the target's UUID.
     */
    public static void startRunningHostAtPosition(ServerPlayer player, Vec3 spawnPos) {
        try {
            ServerLevel level = player.m_284548_();
            
            Vec3 playerPos = player.m_20182_();

            // Each host gets its own id: the level refuses a second entity with an id it already
            // holds, and a tab-list removal names only this host.
            GameProfile hostProfile = new GameProfile(UUID.randomUUID(), HOST_NAME);

            // The properties are emptied so the profile holds only what applySkinToProfile adds.
            hostProfile.getProperties().clear();
            SkinUtil.applySkinToProfile(hostProfile, "host13");

            ServerPlayer hostPlayer = new ServerPlayer(player.m_20194_(), level, hostProfile);
            
            // Fake player needs a packet listener backed by an unconnected connection
            Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
            hostPlayer.f_8906_ = new ServerGamePacketListenerImpl(
                player.m_20194_(), fakeConnection, hostPlayer);
            
            hostPlayer.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            hostPlayer.m_6853_(true);
            
            // The yaw is atan2(z, x) of the unit vector from spawn to player, in degrees, minus
            // 90. A player due +z gives atan2(1, 0) = 90 and a yaw of 0. A player due -x gives 180
            // and a yaw of 90.
            Vec3 direction = playerPos.m_82546_(spawnPos).m_82541_();
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180 / Math.PI) - 90F;
            // The same yaw goes to all three setters so they hold one facing.
            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);

            hostPlayer.m_20331_(true);
            
            // Both packets go to the players online at this moment; anyone who joins later gets
            // neither from this method.
            ClientboundPlayerInfoUpdatePacket addPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, hostPlayer);
            ClientboundPlayerInfoUpdatePacket updateListedPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED, hostPlayer);
                
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.f_8906_.m_9829_(addPacket);
                onlinePlayer.f_8906_.m_9829_(updateListedPacket);
            }

            HostServerHandler.refreshHostSkin(hostPlayer, level);
            
            // The entity joins the level only after the packets and the skin refresh have been
            // sent.
            level.m_7967_(hostPlayer);
            
            // An earlier host of this player would no longer be ticked, so it is removed first.
            removeRunningHost(player.m_20148_());
            // The key is the target player's UUID, not the host's, which is why isActive and
            // removeRunningHost take the player's id.
            activeRunningHosts.put(player.m_20148_(), new RunningHostData(hostPlayer, player, spawnPos));

            System.out.println("[Unknown Host] Running Host13 spawned for " + player.m_7755_().getString() + 
                             " at " + spawnPos);
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning running Host13:");
            e.printStackTrace();
        }
    }


    /**
     * Does one pass over all records. removeIf drops an entry whenever the lambda returns true, so
     * each exit below either keeps the host for another tick or ends it.
     */
    public static void tick() {
        activeRunningHosts.entrySet().removeIf(entry -> {
            RunningHostData data = entry.getValue();
            
            if (data.hostEntity == null || data.hostEntity.m_213877_() || data.exploded) {
                return true;
            }

            data.ticksActive++;
            
            Vec3 hostPos = data.hostEntity.m_20182_();
            Vec3 playerPos = data.targetPlayer.m_20182_();
            // This is a full 3D distance, so height difference counts toward the 3-block reach as
            // well.
            double distance = hostPos.m_82554_(playerPos);
            
            if (distance <= 3.0) {
                scareAndDespawn(data);
                return true;
            }
            
            // This unit vector still has its vertical part, but only its x and z feed the
            // velocity. A target far above or below therefore slows the horizontal run.
            Vec3 direction = playerPos.m_82546_(hostPos).m_82541_();
            
            // Switch zigzag side every 10 ticks
            if (data.ticksActive % 10 == 0) {
                data.zigzagDirection = !data.zigzagDirection;
            }
            
            // Turns the horizontal part of direction a quarter turn, so (1, 0, 0) becomes (0, 0,
            // 1).
            Vec3 perpendicular = new Vec3(-direction.f_82481_, 0, direction.f_82479_).m_82541_();
            double zigzagAmount = data.zigzagDirection ? 0.5 : -0.5;
            // For direction (1, 0, 0) and +0.5, this gives (1, 0, 0.5) normalized to about (0.894,
            // 0, 0.447), roughly 27 degrees off the straight line.
            Vec3 zigzagDirection = direction.m_82549_(perpendicular.m_82490_(zigzagAmount)).m_82541_();
            
            checkAndOpenDoors(data.hostEntity, zigzagDirection);
            
            ServerLevel level = data.hostEntity.m_284548_();
            // The probe is two blocks ahead along the zigzag, at the host's own height. It also
            // checks the block above, and the path counts as blocked if either block state fails
            // m_60795_.
            Vec3 checkPos = hostPos.m_82549_(zigzagDirection.m_82490_(2.0));
            BlockPos blockPos = BlockPos.m_274561_(checkPos.f_82479_, hostPos.f_82480_, checkPos.f_82481_);
            
            BlockPos blockPosAbove = blockPos.m_7494_();
            boolean isBlocked = !level.m_8055_(blockPos).m_60795_() || 
                              !level.m_8055_(blockPosAbove).m_60795_();

            // Run straight at the player when the zigzag path is obstructed
            Vec3 finalDirection = isBlocked ? direction : zigzagDirection;
            
            // The horizontal velocity is 1.5 times the chosen direction and the vertical velocity
            // is fixed at -0.5. Both are applied through the move call two lines below on this
            // same tick.
            data.hostEntity.m_20334_(finalDirection.f_82479_ * 1.5, -0.5, finalDirection.f_82481_ * 1.5);
            
            data.hostEntity.f_19864_ = true;
            data.hostEntity.m_6478_(MoverType.SELF, data.hostEntity.m_20184_());
            
            // The yaw comes from the straight direction to the player, not the zigzag one, so the
            // host keeps facing the player while it weaves.
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180 / Math.PI) - 90F;
            data.hostEntity.m_146922_(yaw);
            data.hostEntity.m_5616_(yaw);
            data.hostEntity.m_5618_(yaw);

            // The check runs after movement, so the host still moves on its 201st tick before it
            // is despawned. The removal packet goes out through the player list rather than
            // through a loop over each player.
            if (data.ticksActive > 200) {
                level.m_7654_().m_6846_().m_11268_(
                    new ClientboundPlayerInfoRemovePacket(List.of(data.hostEntity.m_20148_())));
                data.hostEntity.m_146870_();
                return true;
            }
            return false;
        });
    }

    /**
     * The caller drops the record right after this returns, and an exception inside is only
     * printed here, so the record ends either way.
     */
    private static void scareAndDespawn(RunningHostData data) {
        try {
            data.exploded = true;
            
            ServerLevel level = data.hostEntity.m_284548_();
            Vec3 pos = data.hostEntity.m_20182_();

            // The sound plays at the host's position with volume 45 and pitch 1.
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    ModSounds.HOST_SCREAM1.get(), SoundSource.MASTER, 45.0F, 1.0F);
            
            // Places 100 particles, each offset by up to 1.5 on each axis around a point one block
            // above the host's position.
            for (int i = 0; i < 100; i++) {
                double offsetX = (Math.random() - 0.5) * 3.0;
                double offsetY = (Math.random() - 0.5) * 3.0;
                double offsetZ = (Math.random() - 0.5) * 3.0;

                level.m_8767_(ParticleTypes.f_123755_, 
                    pos.f_82479_ + offsetX, pos.f_82480_ + 1 + offsetY, pos.f_82481_ + offsetZ, 
                    1, 0, 0, 0, 0.1);
            }
            
            System.out.println("[Unknown Host] Running Host13 scared player: " + 
                             data.targetPlayer.m_7755_().getString());

            level.m_7654_().m_6846_().m_11268_(
                new ClientboundPlayerInfoRemovePacket(List.of(data.hostEntity.m_20148_())));
            data.hostEntity.m_146870_();
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error scaring player:");
            e.printStackTrace();
        }
    }
    
    /**
     * True from the moment a host is stored until the tick pass or removeRunningHost drops its
     * entry.
     */
    public static boolean isActive(UUID playerUUID) {
        return activeRunningHosts.containsKey(playerUUID);
    }

    public static void removeRunningHost(UUID playerUUID) {
        RunningHostData data = activeRunningHosts.get(playerUUID);
        // The removal packet and despawn are sent only for a live entity. The map entry is deleted
        // in every case, so an unknown UUID just causes a remove that does nothing.
        if (data != null && data.hostEntity != null && !data.hostEntity.m_213877_()) {
            System.out.println("[Unknown Host] Manually removing running Host13 for player " + playerUUID);
            
            ServerLevel level = data.hostEntity.m_284548_();
            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                List.of(data.hostEntity.m_20148_()));
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(removePacket);
            }
            
            data.hostEntity.m_146870_();
        }
        activeRunningHosts.remove(playerUUID);
    }
    
    /**
     * Scans a 3×3×3 box of 27 positions. It is centred two blocks ahead along direction
     * horizontally and runs from the host's height up two blocks. It sets f_61446_ to true on any
     * door, fence gate or trapdoor where it is false and sends a level event for each one it
     * changes. An exception ends the scan for this tick without any message, and the next tick
     * scans again.
     */
    private static void checkAndOpenDoors(ServerPlayer hostEntity, Vec3 direction) {
        try {
            ServerLevel level = hostEntity.m_284548_();
            Vec3 pos = hostEntity.m_20182_();
            
            for (int x = -1; x <= 1; x++) {
                for (int y = 0; y <= 2; y++) {
                    for (int z = -1; z <= 1; z++) {
                        BlockPos checkPos = BlockPos.m_274561_(
                            pos.f_82479_ + direction.f_82479_ * 2 + x,
                            pos.f_82480_ + y,
                            pos.f_82481_ + direction.f_82481_ * 2 + z
                        );
                        
                        BlockState state = level.m_8055_(checkPos);
                        Block block = state.m_60734_();
                        
                        if (block instanceof DoorBlock) {
                            if (!state.m_61143_(BlockStateProperties.f_61446_)) {
                                level.m_7731_(checkPos, 
                                    state.m_61124_(BlockStateProperties.f_61446_, true), 3);
                                level.m_5898_(null, 1006, checkPos, 0);
                            }
                        } else if (block instanceof FenceGateBlock) {
                            if (!state.m_61143_(BlockStateProperties.f_61446_)) {
                                level.m_7731_(checkPos,
                                    state.m_61124_(BlockStateProperties.f_61446_, true), 3);
                                level.m_5898_(null, 1008, checkPos, 0);
                            }
                        } else if (block instanceof TrapDoorBlock) {
                            if (!state.m_61143_(BlockStateProperties.f_61446_)) {
                                level.m_7731_(checkPos,
                                    state.m_61124_(BlockStateProperties.f_61446_, true), 3);
                                level.m_5898_(null, 1007, checkPos, 0);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
