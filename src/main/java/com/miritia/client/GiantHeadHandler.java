package com.miritia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side handler for the Giant Head anomaly.
 *
 * While the event is active, background and world sounds are silenced on
 * the client.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GiantHeadHandler {

    /** True while the giant head event is active. */
    private static boolean active = false;

    public static void handlePacket(boolean enable) {
        // Takes the sent value as is, so repeated packets with the same value change nothing.
        active = enable;
    }

    /** Clears the flag; also done once the client has no level, so it cannot leak into the next world. */
    public static void reset() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Resets only while active, so with mc.f_91073_ null the flag is cleared once and then
        // left alone.
        if (mc.f_91073_ == null && active) reset();
    }

    /** While active, music, records, ambience, weather and hostile/neutral
     *  mob sounds are suppressed on the client. */
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        // A null sound has nothing to filter and passes through.
        if (!active || event.getSound() == null) return;
        SoundSource source = event.getSound().m_8070_();
        if (source == SoundSource.MUSIC
                || source == SoundSource.RECORDS
                || source == SoundSource.AMBIENT
                || source == SoundSource.WEATHER
                || source == SoundSource.HOSTILE
                || source == SoundSource.NEUTRAL) {
            // A null sound does not play. Sources not listed, such as players, blocks and voice,
            // still play.
            event.setSound(null);
        }
    }
}
