/*
 * Counts client ticks after the player enters a world and, once the countdown ends, runs a
 * one-time spawn hook that only writes a log line. The three static flags form a small state
 * machine driven by onClientTick: a tick with no level or no local player clears all of them, the
 * first tick with both present arms the countdown, and hostSpawned stops further counting until
 * the next reset. As a result, each world join fires the hook at most once.
 */
package com.miritia;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class HostEventHandler {

    private static final String HOST_NAME = "Host13";
    private static final int SPAWN_DELAY_TICKS = 200; // ~10 seconds after world loads
    
    private static int tickCounter = 0;
    private static boolean hostSpawned = false;
    private static boolean worldLoaded = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in both a START and an END phase, so filtering to END makes the counter
        // advance once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft mc = Minecraft.m_91087_();
        
        // Client-side only - world must be loaded
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Reset when leaving world
            worldLoaded = false;
            tickCounter = 0;
            hostSpawned = false;
            return;
        }
        
        // Just mark world as loaded
        if (!worldLoaded) {
            worldLoaded = true;
            tickCounter = 0;
            hostSpawned = false;
        }
        
        // Wait for the countdown before spawning
        if (!hostSpawned && worldLoaded) {
            tickCounter++;
            // Using >= fires the hook on the tick where the counter reaches exactly 200, and
            // setting hostSpawned right after keeps it from running again.
            if (tickCounter >= SPAWN_DELAY_TICKS) {
                spawnHostClient(mc);
                hostSpawned = true;
            }
        }
    }
    
    private static void spawnHostClient(Minecraft mc) {
        try {
            System.out.println("[Unknown Host] Host13 is spawning (client side)...");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning host:");
            e.printStackTrace();
        }
    }
}
