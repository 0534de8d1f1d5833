package com.miritia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side lifecycle tracker for the reality-break effect.
 *
 * <p>Stops the effect when the level changes, the player dies, after a hard
 * tick cap, and when the player quits / disconnects.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class RealityBreakClientHandler {

    /** Hard cap — 32 s at 20 TPS. */
    private static final int MAX_EFFECT_TICKS = 640;

    private static boolean effectActive = false;
    private static int ticksActive = 0;
    /**
     * The level is compared by reference, so any replacement of the client level counts as a
     * change.
     */
    private static ClientLevel effectLevel = null;

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logging out also drops the stored level so it is not held after leaving.
        stopEffect();
    }

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    /** Call when the reality-break sequence starts. */
    public static void startEffect() {
        effectActive = true;
        ticksActive = 0;
        // If no level exists here, the first tick sees null and stops the effect.
        effectLevel = Minecraft.m_91087_().f_91073_;
        System.out.println("[Unknown Host] Reality Break client effect started");
    }

    /** Call when the reality-break sequence should end. */
    public static void stopEffect() {
        // Calling this while inactive only resets the state again and logs.
        effectActive = false;
        ticksActive = 0;
        effectLevel = null;
        System.out.println("[Unknown Host] Reality Break client effect stopped");
    }

    public static boolean isActive() {
        return effectActive;
    }

    // -----------------------------------------------------------------------
    // Tick — clean up when level or player becomes invalid
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Nothing is counted or checked while the effect is inactive.
        if (event.phase != TickEvent.Phase.END || !effectActive) return;

        Minecraft mc = Minecraft.m_91087_();

        // Auto-stop if level changed or player is missing or dead
        if (mc.f_91073_ == null || mc.f_91073_ != effectLevel
                || mc.f_91074_ == null || !mc.f_91074_.m_6084_()) {
            stopEffect();
            return;
        }

        // The validity checks above still run on ticks where this returns early. Only the cap
        // counter is held.
        if (mc.m_91104_()) return;

        ticksActive++;
        // 640 counted ticks is 32 s at 20 ticks/s. stopEffect resets the counter to 0.
        if (ticksActive >= MAX_EFFECT_TICKS) {
            stopEffect();
        }
    }
}
