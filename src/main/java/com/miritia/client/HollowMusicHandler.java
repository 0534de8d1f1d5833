package com.miritia.client;

import com.miritia.HollowDimensionManager;
import com.miritia.ModLog;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HollowMusicHandler – starts / stops the Hollow dimension music whenever
 * the player enters or leaves the hollow_dimension level.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class HollowMusicHandler {
    private HollowMusicHandler() {}

    /** Reference to the currently playing music instance (null = not playing). */
    private static HollowMusicSound currentMusic = null;
    /** How often (ticks) we silence vanilla music while hollow music plays. */
    private static final int VANILLA_MUSIC_SUPPRESS_INTERVAL = 40; // 2 seconds
    /**
     * Counts down only while the player is in the hollow level. startIfNeeded sets it to 40, so
     * vanilla music is silenced again every 40 ticks (2 s at 20 ticks/s) after a start.
     */
    private static int suppressTimer = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both START and END phases. Acting only on END runs this logic
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();

        boolean inHollow = mc.f_91073_ != null && mc.f_91074_ != null
                && mc.f_91073_.m_46472_().equals(HollowDimensionManager.HOLLOW_DIMENSION);

        if (inHollow) {
            startIfNeeded(mc);
            // Ensure vanilla music doesn't cut our track
            suppressVanillaMusic(mc);
        } else {
            stopIfPlaying(mc);
        }
    }

    private static void startIfNeeded(Minecraft mc) {
        // A new instance is created only when there is none or the current one reports m_7801_.
        // Otherwise the running track is left untouched.
        if (currentMusic != null && !currentMusic.m_7801_()) return; // already playing

        currentMusic = new HollowMusicSound();
        mc.m_91106_().m_120367_(currentMusic);
        // Silence vanilla background music while hollow music plays
        mc.m_91397_().m_120186_();
        suppressTimer = VANILLA_MUSIC_SUPPRESS_INTERVAL;
        ModLog.info("Hollow dimension music started");
    }

    private static void stopIfPlaying(Minecraft mc) {
        if (currentMusic == null) return;
        mc.m_91106_().m_120399_(currentMusic);
        // Clearing the reference lets startIfNeeded build a fresh instance on the next entry.
        currentMusic = null;
        ModLog.info("Hollow dimension music stopped");
    }

    /** Force-stop vanilla music every 2 seconds to prevent it from playing. */
    private static void suppressVanillaMusic(Minecraft mc) {
        // This is a pre-decrement, so after a reset to 40 the silencing call runs on the 40th
        // following tick.
        if (--suppressTimer > 0) return;
        suppressTimer = VANILLA_MUSIC_SUPPRESS_INTERVAL;
        mc.m_91397_().m_120186_();
    }
}
