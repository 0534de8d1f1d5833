/*
 * Plays the MUSIC1 sound to one player on the master channel at volume and pitch 1.0, logging the
 * start and success to standard output.
 */
package com.miritia;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/**
 * Manages playback of Music1
 */
public class Music1Manager {

    /**
     * Starts playing Music1 for the given player
     */
    public static void startMusic1(ServerPlayer player) {
        // Exceptions are printed to standard error and not rethrown.
        try {
            System.out.println("[Unknown Host] Starting Music1 for " + player.m_7755_().getString());
            
            // Play the music sound
            player.m_6330_(
                ModSounds.MUSIC1.get(),
                SoundSource.MASTER,
                1.0F,
                1.0F
            );
            
            System.out.println("[Unknown Host] Music1 started successfully!");
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error starting Music1:");
            e.printStackTrace();
        }
    }
}
