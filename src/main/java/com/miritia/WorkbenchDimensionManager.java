/*
 * Moves a player into the workbench dimension and back to the overworld, and remembers where they
 * left the overworld. On entry it saves the player's overworld position, yaw and pitch under their
 * UUID. It then moves them with a custom ITeleporter to a fixed block and has
 * WorkbenchPortalFeature build exits around that block. On exit, triggered by
 * WorkbenchPortalBlock, it reads those saved values with fallbacks, moves the player to the
 * overworld and then removes the entries. Both methods catch any exception and only log it, so
 * callers never see a failure.
 */
package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

public class WorkbenchDimensionManager {
    /**
     * The key is built from namespace unknownhost and path workbench_dimension. The spawn
     * listeners and the entry lookup both compare against it, so it has to match the dimension the
     * server knows, or the lookup returns null.
     */
    public static final ResourceKey<Level> WORKBENCH_DIMENSION = ResourceKey.m_135785_(
        Registries.f_256858_,
        new ResourceLocation("unknownhost", "workbench_dimension")
    );

    /**
     * These are filled on entry from the overworld and read and removed on exit. Entering again
     * from the overworld before leaving overwrites the earlier entry.
     */
    private static final Map<UUID, BlockPos> lastOverworldPosition = new HashMap<>();
    /**
     * Yaw and pitch sit in separate maps under the same UUID keys as the position. All three are
     * written together on entry and removed together on exit.
     */
    private static final Map<UUID, Float> lastOverworldYaw = new HashMap<>();

    @SuppressWarnings("null")
    private static final Map<UUID, Float> lastOverworldPitch = new HashMap<>();

    /**
     * Logs and returns without moving the player when the server or the workbench level cannot be
     * found.
     */
    public static void teleportToWorkbenchDimension(ServerPlayer player) {
        try {
            MinecraftServer server = player.f_8924_;
            if (server == null) {
                ModLog.error("Workbench teleport failed: server is null");
                return;
            }

            System.out.println("[Unknown Host] Attempting to get workbench dimension...");
            @SuppressWarnings("null")
            ServerLevel workbenchLevel = server.m_129880_(WORKBENCH_DIMENSION);
            
            // The Nether lookup only chooses which error is logged; either way the method returns
            // without moving the player.
            if (workbenchLevel == null) {
                System.err.println("[Unknown Host] Workbench dimension not found! Trying alternate method...");
                ServerLevel netherLevel = server.m_129880_(Level.f_46429_);
                if (netherLevel != null) {
                    ModLog.error("Workbench dimension is not registered - world restart required");
                } else {
                    ModLog.error("Dimension system failure: even Nether is null");
                }
                return;
            }

            // This is saved before changeDimension so the return trip can restore position and
            // facing. The return goes to the overworld, so only an overworld position is saved.
            if (player.m_9236_().m_46472_().equals(Level.f_46428_)) {
                // Entering from any other level saves nothing, so an entry left from an earlier
                // overworld visit stays in place.
                lastOverworldPosition.put(player.m_20148_(), player.m_20183_());
                lastOverworldYaw.put(player.m_20148_(), player.m_146908_());
                lastOverworldPitch.put(player.m_20148_(), player.m_146909_());
            }

            System.out.println("[Unknown Host] Teleporting " + player.m_7755_().getString() + " to Workbench Dimension");

            // This is the fixed arrival block. The teleporter below centres the player on it at
            // (6.5, 64, 6.5), and the exit search rings are measured from it.
            BlockPos spawnPos = new BlockPos(6, 64, 6);
            System.out.println("[Unknown Host] Target position: " + spawnPos);
            
            player.changeDimension(workbenchLevel, new ITeleporter() {
                @Override
                @SuppressWarnings("null")
                public PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                    // Yaw and pitch are read from the player when the teleporter runs, so the
                    // player keeps their facing on arrival.
                    return new PortalInfo(
                        new Vec3(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5),
                        Vec3.f_82478_,
                        player.m_146908_(),
                        player.m_146909_()
                    );
                }
            });
            
            // Runs on every successful entry, after the move, so each visit can add further exits
            // around the same arrival block.
            WorkbenchPortalFeature.generatePortalsAroundPlayer(workbenchLevel, spawnPos);

            System.out.println("[Unknown Host] Player teleported to Workbench Dimension successfully");
        } catch (Exception e) {
            ModLog.error("Error teleporting to Workbench Dimension", e);
        }
    }

    public static void teleportFromWorkbenchDimension(ServerPlayer player) {
        try {
            MinecraftServer server = player.f_8924_;
            if (server == null) {
                System.err.println("[Unknown Host] Server is null!");
                return;
            }

            @SuppressWarnings("null")
            ServerLevel overworld = server.m_129880_(Level.f_46428_);
            if (overworld == null) {
                System.err.println("[Unknown Host] Overworld not found!");
                return;
            }

            // Without a saved entry the player.m_8961_() value is used when it lies in the
            // overworld. If that is null or elsewhere, overworld.m_220360_() is used instead.
            BlockPos returnPos = lastOverworldPosition.getOrDefault(player.m_20148_(),
                    player.m_8963_().equals(Level.f_46428_) ? player.m_8961_() : null);
            if (returnPos == null) {
                returnPos = overworld.m_220360_();
            }

            // Without saved entries the player arrives facing yaw 0 and pitch 0.
            Float yaw = lastOverworldYaw.getOrDefault(player.m_20148_(), 0.0F);
            Float pitch = lastOverworldPitch.getOrDefault(player.m_20148_(), 0.0F);

            System.out.println("[Unknown Host] Teleporting " + player.m_7755_().getString() + " back to Overworld at " + returnPos);
            
            // An anonymous class may only capture effectively final locals. returnPos is
            // reassigned above, so the teleporter reads this copy instead.
            BlockPos finalReturnPos = returnPos;

            player.changeDimension(overworld, new ITeleporter() {
                @Override
                public PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                    return new PortalInfo(
                        new Vec3(finalReturnPos.m_123341_() + 0.5, finalReturnPos.m_123342_(), finalReturnPos.m_123343_() + 0.5),
                        Vec3.f_82478_,
                        yaw,
                        pitch
                    );
                }
            });
            
            // Removal comes after changeDimension. If that call throws, the catch runs first and
            // the saved entries survive for the next attempt.
            lastOverworldPosition.remove(player.m_20148_());
            lastOverworldYaw.remove(player.m_20148_());
            lastOverworldPitch.remove(player.m_20148_());
            
            System.out.println("[Unknown Host] Player teleported back to Overworld successfully");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error teleporting from Workbench Dimension:");
            e.printStackTrace();
        }
    }
}
