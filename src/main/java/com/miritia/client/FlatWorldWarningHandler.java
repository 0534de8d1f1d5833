package com.miritia.client;

import com.miritia.ModLog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side holder for the superflat world warning. A queued warning waits
 * until the world is loaded and no other screen is open, then shows
 * {@link FlatWorldWarningScreen} once. It is dropped if the player dies,
 * leaves the world, or the screen never becomes free.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class FlatWorldWarningHandler {

    /** About one minute; gives up and drops the warning if the screen is never free. */
    private static final int MAX_WAIT_TICKS = 1200;

    /**
     * pending is set only by queue() and cleared on every exit path, so one queue() call shows the
     * screen at most once.
     */
    private static boolean pending = false;
    private static int waitTicks = 0;

    private FlatWorldWarningHandler() {}

    public static void queue() {
        pending = true;
        // Re-queuing restarts the wait, giving a fresh MAX_WAIT_TICKS window.
        waitTicks = 0;
        ModLog.info("Flat world warning queued on client, waiting for the world to finish loading");
    }

    public static void reset() {
        pending = false;
        waitTicks = 0;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        if (pending) {
            ModLog.info("Flat world warning dropped: the player left the world");
        }
        // Reset even when nothing is pending, so the wait counter starts at zero next time.
        reset();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase, and only while a warning is pending.
        if (event.phase != TickEvent.Phase.END || !pending) return;
        Minecraft mc = Minecraft.m_91087_();
        // A dead player is headed for the death screen; popping up over it
        // would only hide it, so drop the queued warning.
        if (mc.f_91074_ != null && !mc.f_91074_.m_6084_()) {
            ModLog.info("Flat world warning dropped: the player died before it could be shown");
            reset();
            return;
        }
        if (mc.f_91080_ instanceof DeathScreen) {
            ModLog.info("Flat world warning dropped: the death screen is open");
            reset();
            return;
        }
        // Only take over the screen once the world is actually on screen.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null) {
            waitTicks++;
            // The check is strict, so the warning is dropped on the 1201st waiting tick. That is
            // about a minute at 20 ticks per second.
            if (waitTicks > MAX_WAIT_TICKS) {
                ModLog.warn("Flat world warning dropped: the screen never became free");
                reset();
            }
            return;
        }
        // Cleared before the screen is set, so a later tick cannot open it a second time.
        reset();
        mc.m_91152_(new FlatWorldWarningScreen());
        ModLog.info("Flat world warning shown");
    }
}
