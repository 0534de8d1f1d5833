package com.miritia.client;

import com.miritia.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class JumpscareHandler {
    // Client-side tick handler for jumpscare effects
    private static int soundDelayTicks = 0;
    private static boolean soundPlayed = false;
    private static final int SOUND_DELAY = 0; // No delay - instant sound!
    /**
     * An empty string matches none of the cases below, so it selects the default HOST_JUMPSCARE.
     */
    private static String currentJumpscareType = "";
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        // Update jumpscare screen
        JumpscareScreen.tick();
        
        // Play sound after delay (only once)
        if (JumpscareScreen.isActive() && !soundPlayed) {
            // The counter increments before the comparison, so with SOUND_DELAY 0 the sound plays
            // on the first END tick where the screen is active.
            soundDelayTicks++;
            if (soundDelayTicks >= SOUND_DELAY) {
                Minecraft mc = Minecraft.m_91087_();
                // With no player, soundPlayed stays false and the sound is retried on each later
                // tick while the screen stays active.
                if (mc.f_91074_ != null) {
                    // MAXIMUM VOLUME - 45.0 for INSANE VOLUME!
                    SoundEvent sound = ModSounds.HOST_JUMPSCARE.get(); // Default asset1
                    
                    // Use different sounds based on jumpscare type
                    if (currentJumpscareType.equals("asset2")) {
                        // "asset2" uses HOST_JUMPSCARE2, and "asset3" or "bed_house" use
                        // HOST_JUMPSCARE3. Any other type, including "ban_jumpscare", keeps
                        // HOST_JUMPSCARE, in addition to the sound JumpscareScreen.show plays for
                        // that type.
                        sound = ModSounds.HOST_JUMPSCARE2.get();
                    } else if (currentJumpscareType.equals("asset3") || currentJumpscareType.equals("bed_house")) {
                        sound = ModSounds.HOST_JUMPSCARE3.get();
                    }
                    
                    mc.f_91074_.m_5496_(sound, 45.0F, 1.0F);
                    // Setting this flag stops later ticks of the same jumpscare from replaying the
                    // sound.
                    soundPlayed = true;
                    System.out.println("[Unknown Host] MAXIMUM LOUD jumpscare sound played for type: " + currentJumpscareType);
                }
            }
        }
        
        // Reset when jumpscare ends
        if (!JumpscareScreen.isActive() && soundPlayed) {
            // This reset runs only after a sound has played. If the screen ends before that, the
            // counters stay as they are until the next triggerJumpscare resets them.
            soundDelayTicks = 0;
            soundPlayed = false;
            currentJumpscareType = "";
        }
    }
    
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        // RenderGuiEvent.Post is posted once a frame, after the whole HUD, so the full-screen
        // image is drawn once, on top.
        if (JumpscareScreen.isActive()) {
            Minecraft mc = Minecraft.m_91087_();
            JumpscareScreen.render(event.getGuiGraphics(), 
                mc.m_91268_().m_85445_(), 
                mc.m_91268_().m_85446_());
        }
    }
    
    public static void triggerJumpscare(String jumpscareType) {
        // The type is stored even for control types that show() handles without activating the
        // screen. Those play no sound, but the stored value remains until the next trigger.
        currentJumpscareType = jumpscareType;
        JumpscareScreen.show(jumpscareType);
        // Reset sound timer
        soundDelayTicks = 0;
        soundPlayed = false;
        System.out.println("[Unknown Host] Jumpscare triggered: " + jumpscareType);
    }
}
