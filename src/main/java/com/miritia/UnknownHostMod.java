/*
 * Forge entry point for the "unknownhost" mod: the constructor hands the mod event bus to each
 * registry helper, hooks commonSetup, and puts this instance and ColorInversionManager on the
 * global Forge bus. Packet registration waits until common setup and runs through enqueueWork,
 * commands are added when RegisterCommandsEvent fires, and a static helper sends a
 * CameraLockPacket to one player.
 */
package com.miritia;

import com.mojang.logging.LogUtils;
import com.miritia.commands.JumpscareCommand;
import com.miritia.network.CameraLockPacket;
import com.miritia.network.ModPackets;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("unknownhost")
public class UnknownHostMod {
    
    public static final String MODID = "unknownhost";
    private static final Logger LOGGER = LogUtils.getLogger();
    
    public UnknownHostMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        // Register sounds
        ModSounds.register(modEventBus);
        
        // Register items
        ModItems.register(modEventBus);
        
        // Register blocks
        ModBlocks.BLOCKS.register(modEventBus);
        
        // Register entities
        ModEntities.register(modEventBus);
        
        // Register dimensions
        ModDimensions.register(modEventBus);
        
        // Register setup events
        modEventBus.addListener(this::commonSetup);
        
        // Register event handlers
        MinecraftForge.EVENT_BUS.register(this);
        // Registering a Class rather than an instance means only its static @SubscribeEvent
        // methods receive events.
        MinecraftForge.EVENT_BUS.register(ColorInversionManager.class);
        
        LOGGER.info("Unknown Host mod initialized. Host13 is waiting...");
    }
    
    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers packet registration to the main thread after the parallel setup
        // phase, so packets exist before any send.
        event.enqueueWork(() -> {
            ModPackets.register();
            LOGGER.info("Network packets registered");
        });
    }
    
    /**
     * Called only because the constructor registered this instance on MinecraftForge.EVENT_BUS;
     * the command tree is rebuilt each time the event fires.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        JumpscareCommand.register(event.getDispatcher());
        LOGGER.info("Commands registered");
    }
    
    /**
     * Sends a camera lock packet to the player.
     */
    public static void sendCameraLockPacket(ServerPlayer player, UUID targetEntityUUID, int ticks) {
        // The tick count and target entity UUID go into the packet unchanged; this method does no
        // range checking.
        ModPackets.sendToPlayer(
            new CameraLockPacket(true, targetEntityUUID, ticks),
            player
        );
        System.out.println("[Unknown Host] Sent camera lock packet to " + player.m_7755_().getString() + " for " + ticks + " ticks");
    }
}
