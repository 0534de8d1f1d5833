/*
 * Tracks buried players in one static map keyed by UUID, shared by every caller in the process.
 * bury checks that a server player is eligible, moves them seven blocks straight down, zeroes
 * their motion and fall distance, records the destination and plays a sound. isBuried lets other
 * code skip players already in the map. Entries leave the map only through release, the logout
 * handler or clear, and tick does no work.
 */
package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RealityBreakBurialManager {
    /**
     * Maps each player UUID to the destination chosen at burial. isBuried tests only whether a key
     * is present.
     */
    private static final Map<UUID, Vec3> buried = new HashMap<>();

    private RealityBreakBurialManager() {}

    public static boolean isBuried(UUID uuid) {
        return buried.containsKey(uuid);
    }

    public static void bury(ServerPlayer player) {
        // Returns with nothing changed unless m_6084_ is true and m_7500_ and m_5833_ are false.
        // It also returns if the player is already in the map, so a second bury never moves
        // someone who is already buried.
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_() || isBuried(player.m_20148_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 surface = player.m_20182_();
        // Only the height changes: a player at y=64.0 gets a target at y=57.0, with x and z kept.
        Vec3 target = surface.m_82520_(0.0D, -7.0D, 0.0D);
        BlockPos targetPos = BlockPos.m_274446_(target);
        // Refuses the burial when the target block is at or below the level's m_141937_ value, so
        // no entry is recorded and the player stays put.
        if (targetPos.m_123342_() <= level.m_141937_()) {
            return;
        }

        player.m_8127_(); // Dismount
        
        // Hard teleport the player underground
        player.f_8906_.m_9774_(target.f_82479_, target.f_82480_, target.f_82481_, player.m_146908_(), player.m_146909_());
        player.m_20256_(Vec3.f_82478_); // Reset momentum
        player.f_19789_ = 0.0F; // Reset fall distance
        
        // The entry is written only after the teleport succeeds past every early return, so
        // rejected players never count as buried.
        buried.put(player.m_20148_(), target);
        player.m_6330_(SoundEvents.f_215780_, SoundSource.HOSTILE, 1.0F, 0.7F);

        System.out.println("[Unknown Host] Reality Break: Buried player " + player.m_7755_().getString() + " at " + target);
    }

    public static void tick(MinecraftServer server) {
        // No per-tick work; burial state is removed through release, logout and clear.
    }

    /**
     * Drops the entry on logout so a returning player starts unburied. RealityBreakManager's
     * logout handler also calls release, and removing a missing key does nothing.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            buried.remove(player.m_20148_());
        }
    }

    /**
     * Only forgets the entry. The player is not moved back to the surface.
     */
    public static void release(ServerPlayer player) {
        buried.remove(player.m_20148_());
    }

    public static void clear(MinecraftServer server) {
        buried.clear();
    }
}
