/*
 * Moves server players between the level keyed by VOID_DIMENSION and the overworld. Entering the
 * void level puts the player at block (0, 2, 0), then writes a 201 by 201 square of blocks around
 * that point and passes the same point to VoidPortalFeature to scatter portal blocks. Leaving goes
 * to the overworld's shared spawn, or through teleportToPlayerSpawn to the player's respawn point
 * when that is in the overworld. The only shared state is the constant key, and every method
 * except isInVoidDimension catches Exception and just prints it.
 */
package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class VoidDimensionManager {

    /**
     * Used for the server lookup in every void teleport and for the equality test in
     * isInVoidDimension; when the server returns null for this key, teleportToVoidDimension
     * returns without moving the player.
     */
    public static final ResourceKey<Level> VOID_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("unknownhost", "void_dimension")
    );

    /**
     * The player is moved first, and only then are the platform and portals written; both run on
     * every call, so each entry rewrites the same square and adds another two to four portals at
     * new random spots.
     */
    public static void teleportToVoidDimension(ServerPlayer player) {
        try {
            ServerLevel voidLevel = player.m_20194_().m_129880_(VOID_DIMENSION);

            if (voidLevel == null) {
                ModLog.error("Void teleport failed: dimension not loaded");
                return;
            }

            // Use fixed spawn point (0, 2, 0)
            BlockPos spawnPos = new BlockPos(0, 2, 0);

            // In the move below, x and z get 0.5 added and y is used as is, so block (0, 2, 0)
            // becomes the point 0.5, 2.0, 0.5, the centre of that block column.
            System.out.println("[Unknown Host] Teleporting " + player.m_7755_().getString() + " to Void Dimension");

            // Teleport player
            player.m_8999_(
                    voidLevel,
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    player.m_146908_(),
                    player.m_146909_()
            );

            // Generate the void platform structure
            generateVoidStructure(voidLevel, spawnPos);

            // Generate portals around player spawn
            VoidPortalFeature.generatePortalsAroundPlayer(voidLevel, spawnPos);

            // Reached even when block writes failed, because generateVoidStructure and
            // VoidPortalFeature catch and print exceptions from their own writes.
            System.out.println("[Unknown Host] Player teleported to Void Dimension successfully");
        } catch (Exception e) {
            // Nothing is rethrown and nothing is returned, so a caller cannot tell a failed
            // teleport from a successful one.
            System.err.println("[Unknown Host] Error teleporting to Void Dimension:");
            e.printStackTrace();
        }
    }

    /**
     * The chosen position is always applied in the overworld level, so the player's respawn
     * position is used only when it lies in the overworld; otherwise the world spawn is used.
     */
    public static void teleportToPlayerSpawn(ServerPlayer player) {
        try {
            ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);

            if (overworld == null) {
                System.err.println("[Unknown Host] Overworld not found!");
                return;
            }

            // Get the player's respawn position, if it is in the overworld
            BlockPos spawnPos = player.m_8963_().equals(Level.f_46428_) ? player.m_8961_() : null;
            // spawnPos is null either from the else branch, when m_8963_() is not the overworld
            // key, or from m_8961_() itself; both cases fall back to the overworld's shared spawn
            // from m_220360_().
            if (spawnPos == null) {
                // No overworld spawn point set, use world spawn
                spawnPos = overworld.m_220360_();
            }

            System.out.println("[Unknown Host] Teleporting " + player.m_7755_().getString() + " to spawn at " + spawnPos);

            // Teleport player into the overworld at that position
            player.m_8999_(
                    overworld,
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    player.m_146908_(),
                    player.m_146909_()
            );

            System.out.println("[Unknown Host] Player returned to spawn");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error teleporting to spawn:");
            e.printStackTrace();
        }
    }

    /**
     * Unlike teleportToPlayerSpawn, this ignores any respawn point, and it does not check which
     * level the player is in, so it moves a player from any level.
     */
    public static void teleportFromVoidDimension(ServerPlayer player) {
        try {
            ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);

            if (overworld == null) {
                System.err.println("[Unknown Host] Overworld not found!");
                return;
            }

            // Return to the world spawn
            BlockPos spawnPos = overworld.m_220360_();

            System.out.println("[Unknown Host] Teleporting " + player.m_7755_().getString() + " back to Overworld");

            player.m_8999_(
                    overworld,
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    player.m_146908_(),
                    player.m_146909_()
            );

            System.out.println("[Unknown Host] Player returned to Overworld");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error teleporting from Void Dimension:");
            e.printStackTrace();
        }
    }

    /**
     * Both loops run from -100 to 100 inclusive, 201 values each, so one call makes 40401 columns
     * times two writes, 80802 block writes with flag 3.
     */
    private static void generateVoidStructure(ServerLevel level, BlockPos center) {
        try {
            System.out.println("[Unknown Host] Generating Void Dimension structure");

            // Generate a platform under spawn for safety
            int radius = 100;

            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.m_7918_(x, -2, z);
                    level.m_7731_(pos, Blocks.f_50259_.m_49966_(), 3);
                    level.m_7731_(pos.m_7494_(), Blocks.f_49990_.m_49966_(), 3);
                }
            }

            System.out.println("[Unknown Host] Void platform generated. Portals will spawn randomly in chunks.");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error generating Void structure:");
            e.printStackTrace();
        }
    }

    /**
     * Exact key equality, stricter than checkAndRescuePlayer, which accepts any level whose
     * identifier text merely contains void_dimension.
     */
    public static boolean isInVoidDimension(ServerPlayer player) {
        return player.m_9236_().m_46472_().equals(VOID_DIMENSION);
    }

    /**
     * Acts only when the level identifier text contains void_dimension and the VOID_DIMENSION
     * lookup is null; if the overworld lookup is null too, nothing is moved or logged. The last
     * two move arguments are 0 here, not the player's own values.
     */
    public static void checkAndRescuePlayer(ServerPlayer player) {
        try {
            // If player is in void dimension but it's not accessible, rescue them
            if (player.m_9236_().m_46472_().m_135782_().toString().contains("void_dimension")) {
                ServerLevel voidLevel = player.m_20194_().m_129880_(VOID_DIMENSION);

                if (voidLevel == null) {
                    ModLog.warn("Player stuck in unloaded Void Dimension - rescuing to spawn");
                    // Force teleport to spawn
                    ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
                    if (overworld != null) {
                        BlockPos spawnPos = overworld.m_220360_();
                        player.m_8999_(overworld, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0, 0);
                        System.out.println("[Unknown Host] Player rescued from broken dimension");
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error checking player dimension:");
            e.printStackTrace();
        }
    }
}
