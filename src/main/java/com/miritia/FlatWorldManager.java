package com.miritia;

import com.miritia.network.FlatWorldWarningPacket;
import com.miritia.network.ModPackets;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.FlatLevelSource;

/**
 * Checks whether the overworld's chunk generator is a flat one. If so, on the first check for a
 * player in that save, it sends a FlatWorldWarningPacket 20 ticks later. The seen flag lives in
 * the HorrorManager taken from m_129783_ and is set before the delay starts, so a player who
 * leaves during the delay still counts as warned. forceWarning sends the packet at once and skips
 * both the flat check and the flag.
 */
public class FlatWorldManager {
    // Delay before sending the warning packet
    private static final int WARNING_DELAY_TICKS = 20; // 1 second

    private FlatWorldManager() {
    }

    public static boolean isFlatWorld(ServerLevel level) {
        if (level == null) {
            return false;
        }
        // Only the generator's class decides, so any subclass of FlatLevelSource also counts as
        // flat.
        return level.m_7726_().m_8481_() instanceof FlatLevelSource;
    }

    public static void forceWarning(ServerPlayer player) {
        ModPackets.sendToPlayer(new FlatWorldWarningPacket(), player);
        ModLog.info("Flat world warning forced for " + player.m_7755_().getString());
    }

    public static boolean isFlatOverworld(ServerPlayer player) {
        if (player.m_20194_() == null) {
            return false;
        }
        // Checks the overworld's generator, regardless of the player's dimension
        return isFlatWorld(player.m_20194_().m_129880_(Level.f_46428_));
    }

    public static void sendWarningIfFlat(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        if (!isFlatOverworld(player)) {
            return;
        }

        // Show the warning only once per player in this world
        HorrorManager manager = HorrorManager.get(server.m_129783_());
        if (manager.hasSeenFlatWarning(player.m_20148_())) {
            ModLog.info("Flat world warning skipped for " + player.m_7755_().getString() + ": already shown in this world");
            return;
        }

        // Mark as seen on the overworld HorrorManager
        manager.markFlatWarningShown(player.m_20148_());

        // Delay the warning packet by WARNING_DELAY_TICKS so it isn't instant
        HostServerHandler.runLater(server, WARNING_DELAY_TICKS, () -> {
            // Checks again inside the task because the player may have been removed or lost their
            // connection during the delay. The seen flag stays set either way.
            if (!player.m_213877_() && player.f_8906_ != null) {
                ModPackets.sendToPlayer(new FlatWorldWarningPacket(), player);
                ModLog.info("Flat world warning packet sent to " + player.m_7755_().getString());
            }
        });

        ModLog.info("Flat world detected for " + player.m_7755_().getString() + " (first visit, warning scheduled)");
    }
}
