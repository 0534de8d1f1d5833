package com.miritia;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Host13ChatHandler {
    /** One daemon thread for every delayed reply; each task hands its work to the server thread. */
    private static final Timer TIMER = new Timer(true);
    
    /**
     * Lower-cases with Locale.ROOT so matching does not depend on the server's default locale,
     * then turns each run of non-letters and non-digits into one space. "Who are you?!" becomes
     * "who are you", and "can-you  see me" becomes "can you see me". null gives "", which matches
     * no phrase.
     */
    private static String normalize(String raw) {
        if (raw == null) return "";
        String s = raw.toLowerCase(Locale.ROOT);
        // keep letters and digits across scripts; replace everything else (punct, symbols) with spaces
        s = s.replaceAll("[^\\p{L}\\p{N}]+", " ");
        return s.trim();
    }
    @SubscribeEvent
    public static void onPlayerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String message = normalize(event.getMessage().getString());
        
        // Check if player said a greeting
        if (message.equals("hello") || message.equals("hi")) {
            respondToPlayerDelayed(player, "<Host13> §4He§rll§ko");
        } 
        // Who are you?
        else if (message.equals("who are you")) {
            respondToPlayerDelayed(player, "<Host13> 13.13.13.13");
        }
        // Who is host11?
        else if (message.equals("who is host11")) {
            respondToPlayerDelayed(player, "<Host13> fad§ked");
        }
        // Can you see me?
        else if (message.equals("can you see me")) {
            // The int cast truncates toward zero, so x = -3.7 is shown as -3, not -4.
            int x = (int) player.m_20185_();
            int y = (int) player.m_20186_();
            int z = (int) player.m_20189_();
            // Build the response manually to control color codes
            String coords = "§4" + x + " " + y + " " + z;
            respondToPlayerDelayed(player, "<Host13> " + coords);
        }
        // Where is host12?
        else if (message.equals("where is host12")) {
            // Create a message with actual formatting codes, not text representation
            respondToPlayerDelayed(player, "<Host13> n§4§ko§fb§4§ko§fdy is h§4§ke§fre");
        }
        // Can we be friends?
        else if (message.equals("can we be friends")) {
            respondToPlayerDelayed(player, "<Host13> world.closed.");
        }
        // I am not afraid
        else if (message.equals("i am not afraid")) {
            System.out.println("[Unknown Host] Player typed 'I am not afraid' - starting timer");
            // Captured on the chat thread now; the anger increase and the spawn happen 2000 ms
            // later on the server thread.
            ServerLevel level = player.m_284548_();
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    level.m_7654_().execute(() -> {
                        System.out.println("[Unknown Host] Timer fired for 'I am not afraid'");
                        // Notify anger system
                        Host13AngerManager angerManager = Host13AngerManager.get(level);
                        angerManager.onNotAfraidMessage(player);
                        
                        // Spawn afraid host
                        AfraidHost13Manager.startAfraidHost13(player);
                    });
                }
            }, 2000);
        }
        // Get out!
        else if (message.equals("get out")) {
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    player.m_20194_().execute(() -> {
                        ServerLevel level = player.m_284548_();
                        // Notify anger system
                        Host13AngerManager angerManager = Host13AngerManager.get(level);
                        angerManager.onGetOutMessage(player);
                        
                        // Kick player with an empty reason
                        player.f_8906_.m_9942_(Component.m_237119_());
                    });
                }
            }, 2000);
        }
        // Shut up!
        else if (message.equals("shut up")) {
            ServerLevel level = player.m_284548_();
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    level.m_7654_().execute(() -> {
                        // Notify anger system - increases anger significantly
                        Host13AngerManager angerManager = Host13AngerManager.get(level);
                        // 30 is the largest single increase in these handlers; "shut up" followed by
                        // "get out" gives 45, the 40 to 79 band.
                        angerManager.increaseAnger(player.m_20148_(), 30);
                        
                        triggerShutUpResponse(player);
                    });
                }
            }, 2000);
        }
    }
    

    
    /**
     * The delay is 2000 ms of wall-clock time, not server ticks, so it does not stretch when the
     * server lags; the reply itself is sent on the server thread. The reply goes to every online player, not just the sender.
     */
    private static void respondToPlayerDelayed(ServerPlayer player, String response) {
        // Schedule with timer after 2 seconds
        ServerLevel level = player.m_284548_();
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                level.m_7654_().execute(() -> {
                    // Send message to all players
                    Component message = Component.m_237113_(response);
                    for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                        p.m_213846_(message);
                    }
                    
                    // Play sound at the player (louder)
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                        SoundEvents.f_11689_.m_203334_(), SoundSource.MASTER, 2.0F, 
                        0.5F + level.f_46441_.m_188501_() * 0.5F);
                    
                    System.out.println("[Unknown Host] Host13 responded to player: " + response);
                });
            }
        }, 2000);
    }
    
    private static void triggerAfraidResponse(ServerPlayer player) {
        System.out.println("[Unknown Host] Player said 'I am not afraid' - triggering afraid punishment!");
        
        // Spawn afraid Host13 immediately
        AfraidHost13Manager.startAfraidHost13(player);
        System.out.println("[Unknown Host] Afraid Host13 spawned");
    }
    
    private static void triggerShutUpResponse(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        System.out.println("[Unknown Host] Player said 'Shut up' - triggering punishment!");
        
        // Change to night FIRST
        long currentTime = level.m_46468_();
        // Snaps to 18000 within the current 24000-tick day, so 30500 becomes 42000. A time already
        // past that point, such as 44000, also becomes 42000, so the clock can move back.
        long currentDay = currentTime / 24000L;
        long nightTime = currentDay * 24000L + 18000L; // Midnight
        level.m_8615_(nightTime);
        
        // Then force rain AND thunder for 5 minutes (6000 ticks)
        level.m_8606_(0, 6000, true, true);
        
        // Finally spawn angry Host13 immediately
        AngryHost13Manager.startAngryHost13(player);
        System.out.println("[Unknown Host] Night and storm triggered, Angry Host13 spawned");
    }
}
