package com.miritia;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Iterator;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Mining Host13 manager
 *
 * Runs a mining attack:
 * - Spawns in a dark room about 40 blocks from the player
 * - Mines through blocks towards the player
 * - Stops if it encounters lava
 * - Explodes and kills the player when it reaches them
 */
public class MiningHostManager {

    /**
     * Keyed by the target player's UUID, so each player has at most one entry and a second start
     * replaces the stored data and removes the earlier host. The map is static, so tickAll walks
     * every entry whichever level it is given.
     */
    private static final Map<UUID, MiningHostData> activeMiningHosts = new HashMap<>();
    private static final String HOST_NAME = "Host13";

    /**
     * Mining Host13 data
     */
    public static class MiningHostData {
        public ServerPlayer hostEntity;         // The Mining Host13 player entity
        public ServerPlayer targetPlayer;       // The player being targeted
        public Vec3 startPosition;              // Starting position (dark room)
        /**
         * Counts tickAll passes for this host. It drives the 1200-tick expiry and mining on every
         * fifth tick.
         */
        public int ticksActive;                 // How long it's been active
        /**
         * Set both when the host reaches the player and when mineBlock stops it. tickAll drops the
         * entry on the next pass once this is true.
         */
        public boolean exploded;                // Whether it has exploded
        /**
         * Checked before each increment, so the mining sound plays on the 1st, 4th, 7th block and
         * so on.
         */
        public int blocksBroken;                // Total blocks mined

        public MiningHostData(ServerPlayer hostEntity, ServerPlayer targetPlayer, Vec3 startPosition) {
            this.hostEntity = hostEntity;
            this.targetPlayer = targetPlayer;
            this.startPosition = startPosition;
            this.ticksActive = 0;
            this.exploded = false;
            this.blocksBroken = 0;
        }
    }

    /**
     * Start Mining Host13 attack on a player
     * Spawns in a dark room 40 blocks away, then mines towards the player
     */
    public static boolean startMiningHost(ServerPlayer player) {
        // Any exception returns false. The map entry is stored last, so a failure leaves no entry,
        // though the room blocks may already be changed.
        try {
            ServerLevel level = player.m_284548_();
            RandomSource random = level.f_46441_;

            // Checked before anything in the world is touched.
            if (FlatWorldManager.isFlatWorld(player.m_284548_())) {
                ModLog.info("Mining Host13 skipped: flat world has no underground");
                return false;
            }

            System.out.println("[Unknown Host] Starting Mining Host13 for " + player.m_7755_().getString());

            // Spawn 40 blocks away from player
            int spawnDistance = 40;
            int roomRadius = 1; // 3x3x3 room

            // Random direction from player
            Vec3 playerPos = player.m_20182_();
            // The host starts 40 blocks out along one axis, plus a -1..1 offset on X and Z.
            // Example: dir 2 with offsets (1, -1) gives (+41, -1), about 41.01 blocks
            // horizontally.
            int dir = random.m_188503_(4); // 0=N, 1=S, 2=E, 3=W
            int dirX = 0, dirZ = 0;

            if (dir == 0) dirZ = -1; // North
            else if (dir == 1) dirZ = 1; // South
            else if (dir == 2) dirX = 1; // East
            else dirX = -1; // West

            // Calculate spawn position in dark room
            int roomOffsetX = -1 + random.m_188503_(3); // -1, 0, or 1
            int roomOffsetZ = -1 + random.m_188503_(3);

            // Y here is only a placeholder; it is replaced once the surface height is known.
            Vec3 spawnPos = new Vec3(
                playerPos.f_82479_ + dirX * spawnDistance + roomOffsetX,
                playerPos.f_82480_,
                playerPos.f_82481_ + dirZ * spawnDistance + roomOffsetZ
            );

            // Place on the surface
            int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, Mth.m_14107_(spawnPos.f_82479_), Mth.m_14107_(spawnPos.f_82481_));
            int groundY = surfaceY; // Spawn ON the surface, not above it

            // If player is underground, spawn near their level
            double playerY = player.m_20186_();
            // Compares the player's Y with the surface at the spawn column, not at the player's
            // column. Example: surface 70, player at 61 gives the underground branch; at 62 the
            // host spawns on the surface.
            if (playerY < surfaceY - 8) {
                // Player is deep underground, spawn at their level nearby
                groundY = Mth.m_14107_(playerY);
            }

            // X and Z keep their fractional part; only Y snaps to a whole block.
            spawnPos = new Vec3(spawnPos.f_82479_, groundY, spawnPos.f_82481_);

            // Create a dark room at the spawn level
            BlockPos centerPos = BlockPos.m_274561_(spawnPos.f_82479_, groundY, spawnPos.f_82481_);

            // Create 3x3x3 dark room
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    // Clears three blocks upward from groundY over the 3x3 footprint, so the
                    // host's own space is always open.
                    for (int y = 0; y <= 2; y++) {
                        BlockPos clearPos = centerPos.m_7918_(x, y, z);
                        level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 3); // Air
                    }
                    // Floor
                    BlockPos floorPos = centerPos.m_7918_(x, -1, z);
                    // The floor is filled only where the block below is air; existing blocks are
                    // kept.
                    if (level.m_8055_(floorPos).m_60795_()) {
                        level.m_7731_(floorPos, Blocks.f_50069_.m_49966_(), 3); // Stone
                    }
                }
            }

            // Create Mining Host13 fake player
            // Each host gets its own id: the level refuses a second entity with an id it already
            // holds, and a tab-list removal names only this host.
            GameProfile hostProfile = new GameProfile(UUID.randomUUID(), HOST_NAME);
            // Properties are cleared first so only what applySkinToProfile adds remains on the
            // profile.
            hostProfile.getProperties().clear();
            SkinUtil.applySkinToProfile(hostProfile, "host13");

            ServerPlayer hostPlayer = new ServerPlayer(player.m_20194_(), level, hostProfile);

            // The host gets its own packet listener, built on a connection that belongs to no
            // client.
            Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
            hostPlayer.f_8906_ = new ServerGamePacketListenerImpl(player.m_20194_(), fakeConnection, hostPlayer);

            // Spawn in dark room
            hostPlayer.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);

            // Face the player
            Vec3 direction = playerPos.m_82546_(spawnPos).m_82541_();
            // Yaw is atan2(z, x) in degrees minus 90. Example: direction (0, 0, 1) gives 90 - 90 =
            // 0; direction (1, 0, 0) gives -90. Y does not affect it.
            float yaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);

            // Give a tool for mining
            hostPlayer.m_150109_().m_6836_(0, new ItemStack(Items.f_42385_));

            hostPlayer.m_20331_(true); // Invulnerable

            // Send tablist packet
            ClientboundPlayerInfoUpdatePacket addPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, hostPlayer);
            // The info packet goes to every player on the server, before the skin refresh and
            // before the entity joins the level.
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                p.f_8906_.m_9829_(addPacket);
            }

            // Apply skin
            HostServerHandler.refreshHostSkin(hostPlayer, level);

            // Spawn in world
            level.m_7967_(hostPlayer);

            // Store data
            MiningHostData data = new MiningHostData(hostPlayer, player, spawnPos);
            // Stored only after every earlier step has succeeded. An earlier host of this player is
            // removed, since it would no longer be ticked.
            MiningHostData old = activeMiningHosts.put(player.m_20148_(), data);
            if (old != null && !old.hostEntity.m_213877_()) {
                old.hostEntity.m_146870_();
                level.m_7654_().m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(old.hostEntity.m_20148_())));
            }

            System.out.println("[Unknown Host] Mining Host13 spawned at " + spawnPos + " (distance: " +
                             (int)spawnPos.m_82554_(playerPos) + " blocks)");

            return true;

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Mining Host13:");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tick all active Mining Hosts - make them mine towards players
     */
    public static void tickAll(ServerLevel level) {
        if (activeMiningHosts.isEmpty()) {
            return;
        }

        // An explicit iterator lets entries be removed during the loop.
        Iterator<Map.Entry<UUID, MiningHostData>> iterator = activeMiningHosts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, MiningHostData> entry = iterator.next();
            MiningHostData data = entry.getValue();

            // This also catches a host that mineBlock discarded and marked exploded on an earlier
            // tick.
            if (data.hostEntity == null || data.hostEntity.m_213877_() || data.exploded) {
                iterator.remove();
                continue;
            }

            // A target that logged out, respawned (a new player object) or changed dimension ends
            // the hunt.
            if (data.targetPlayer.m_213877_() || data.targetPlayer.m_9236_() != data.hostEntity.m_9236_()) {
                data.hostEntity.m_146870_();
                level.m_7654_().m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(data.hostEntity.m_20148_())));
                iterator.remove();
                continue;
            }

            data.ticksActive++;

            // Despawn after 1 minute if still not reached
            if (data.ticksActive > 1200) { // 60 seconds * 20 ticks
                data.hostEntity.m_146870_(); // m_146870_() is discard() equivalent for Entity
                level.m_7654_().m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(data.hostEntity.m_20148_())));
                iterator.remove();
                System.out.println("[Unknown Host] Mining Host13 expired");
                continue;
            }

            Vec3 hostPos = data.hostEntity.m_20182_();
            Vec3 playerPos = data.targetPlayer.m_20182_();
            // Straight-line 3D distance, so a height difference also keeps the host from
            // triggering.
            double distance = hostPos.m_82554_(playerPos);

            // Keep chunks loaded around host
            BlockPos hostBlockPos = data.hostEntity.m_20183_();
            // The shift floors toward negative infinity. Example: x = -1 gives chunk -1, and x =
            // 17 gives chunk 1.
            int chunkX = hostBlockPos.m_123341_() >> 4;
            int chunkZ = hostBlockPos.m_123343_() >> 4;
            // 11 x 11 = 121 chunks are requested around the host on every tick.
            for (int dx = -5; dx <= 5; dx++) {
                for (int dz = -5; dz <= 5; dz++) {
                    level.m_6325_(chunkX + dx, chunkZ + dz);
                }
            }

            // Within 1 block of player - EXPLODE and kill!
            if (distance <= 1.0) {
                // Runs before mining and movement, so it uses the position from the previous
                // tick's move.
                explodeAndKillPlayer(data);
                iterator.remove();
                continue;
            }

            // Mine through blocks towards player (every 5 ticks)
            if (data.ticksActive % 5 == 0) {
                // Runs on ticks 5, 10, 15 and so on. If mineBlock stops the host here, this tick's
                // movement still runs, and the entry is removed on the next pass.
                mineTowardsPlayer(data, level);
            }

            // Fast movement towards player - MUST chase them!
            Vec3 direction = playerPos.m_82546_(hostPos).m_82541_();

            // 1.0 blocks per tick
            double speed = 1.0;

            // Force movement - set velocity directly
            data.hostEntity.m_20334_(
                direction.f_82479_ * speed,
                direction.f_82480_ * speed,
                direction.f_82481_ * speed
            );

            // Force the entity to actually move
            data.hostEntity.f_19864_ = true; // Mark as moved
            // Distance is above 1 here, so the normalized direction always has unit length. The
            // host moves up to one block per tick on all three axes.
            data.hostEntity.m_6478_(MoverType.SELF, data.hostEntity.m_20184_()); // Apply velocity

            // Face the player
            float yaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            data.hostEntity.m_146922_(yaw);
            data.hostEntity.m_5616_(yaw);
            data.hostEntity.m_5618_(yaw);
        }
    }

    /**
     * Mine a tunnel towards the player
     */
    private static void mineTowardsPlayer(MiningHostData data, ServerLevel level) {
        BlockPos hostBlockPos = data.hostEntity.m_20183_();
        BlockPos playerBlockPos = data.targetPlayer.m_20183_();

        // Direction to player
        int deltaX = playerBlockPos.m_123341_() - hostBlockPos.m_123341_();
        int deltaZ = playerBlockPos.m_123343_() - hostBlockPos.m_123343_();

        // Each step is -1, 0 or 1.
        int stepX = Integer.compare(deltaX, 0);
        int stepZ = Integer.compare(deltaZ, 0);

        // Move in primary direction
        if (Math.abs(deltaX) >= Math.abs(deltaZ)) {
            stepZ = 0;
        } else {
            stepX = 0;
        }

        // Mine horizontally at the host's level
        int forward = 1;
        // Two anchors: the host's block and the next one along the step. Their 3x3x3 cubes share
        // 18 positions, so at most 36 distinct blocks are mined. The dy range also takes the layer
        // below the host's feet.
        for (int i = 0; i <= forward; i++) {
            BlockPos anchor = hostBlockPos.m_7918_(stepX * i, 0, stepZ * i);

            // Mine in 3x3x3 around the path
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos blockPos = anchor.m_7918_(dx, dy, dz);
                        mineBlock(blockPos, data, level);
                    }
                }
            }
        }
    }

    /**
     * Mine a single block - removes it without dropping items
     */
    private static void mineBlock(BlockPos blockPos, MiningHostData data, ServerLevel level) {
        // Air returns first so it never counts toward blocksBroken.
        if (level.m_8055_(blockPos).m_60795_()) {
            return; // Already air
        }

        // This stops the attack for good: the host is discarded and marked exploded. Later
        // mineBlock calls in the same pass can still break blocks.
        if (level.m_8055_(blockPos).m_60734_() == Blocks.f_49991_) {
            System.out.println("[Unknown Host] Mining Host13 detected lava, stopping!");
            data.exploded = true;
            data.hostEntity.m_146870_();
            level.m_7654_().m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(data.hostEntity.m_20148_())));
            return;
        }

        if (level.m_8055_(blockPos).m_60734_() == Blocks.f_50752_) {
            // Skip bedrock
            return;
        }

        // A negative value from this check is treated as unbreakable and left in place.
        if (level.m_8055_(blockPos).m_60800_(level, blockPos) < 0) {
            return; // Unbreakable block
        }

        // Break block without drops
        level.m_8767_(
            ParticleTypes.f_123762_,
            blockPos.m_123341_() + 0.5,
            blockPos.m_123342_() + 0.5,
            blockPos.m_123343_() + 0.5,
            3,
            0.2, 0.2, 0.2,
            0.05
        );

        // Mining sound on every third block
        if (data.blocksBroken % 3 == 0) {
            level.m_5594_(null, blockPos, SoundEvents.f_12442_,
                          SoundSource.BLOCKS, 0.3f, 1.0f);
        }

        // Replace with air
        level.m_7731_(blockPos, Blocks.f_50016_.m_49966_(), 3);

        // Counted only after the block is actually replaced.
        data.blocksBroken++;
    }

    /**
     * Explode and kill the player
     */
    private static void explodeAndKillPlayer(MiningHostData data) {
        try {
            // Set before anything that can throw. tickAll removes the entry after this call in any
            // case.
            data.exploded = true;
            ServerLevel level = data.hostEntity.m_284548_();
            Vec3 pos = data.hostEntity.m_20182_();

            // Scream sound
            System.out.println("[Unknown Host] Mining Host13 reached player! EXPLOSION!");
            level.m_6263_(
                null,
                pos.f_82479_,
                pos.f_82480_,
                pos.f_82481_,
                ModSounds.HOST_SCREAM1.get(),
                SoundSource.MASTER,
                45.0f, // Volume
                1.0f
            );

            // Burst of particles
            for (int i = 0; i < 50; i++) {
                // Each offset lies in [-1, 1), centred one block above the host's feet.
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

            // Remove Mining Host13
            data.hostEntity.m_146870_();
            level.m_7654_().m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(data.hostEntity.m_20148_())));

            System.out.println("[Unknown Host] Mining Host13 killed player!");

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error in Mining Host13 explosion:");
            e.printStackTrace();
        }
    }

    /**
     * Check if Mining Host13 is active for a player
     */
    public static boolean isActive(UUID playerUUID) {
        // Stays true until tickAll runs after the host is gone, not at the moment it is discarded.
        return activeMiningHosts.containsKey(playerUUID);
    }
}
