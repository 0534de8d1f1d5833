/*
 * Registers a renderer for each of the mod's seven entity types when the client's renderer
 * registration event fires on the mod bus. Dist.CLIENT limits the subscriber to the client side.
 */
package com.miritia.client;

import com.miritia.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client set-up on the mod bus: the renderer of each of the mod's entities.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each renderer is passed as a constructor reference that the event calls later. A new
        // entity type needs its own line here before it can be drawn; the tests look for these
        // renderer names in frame descriptions.
        event.registerEntityRenderer(ModEntities.ANOMALY_TUMBLER.get(), AnomalyTumblerRenderer::new);
        event.registerEntityRenderer(ModEntities.FRAMEWALKER.get(), FramewalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.GIANT_HEAD.get(), GiantHeadRenderer::new);
        event.registerEntityRenderer(ModEntities.STATUE.get(), StatueRenderer::new);
        event.registerEntityRenderer(ModEntities.HOLLOW_CHASER.get(), HollowChaserRenderer::new);
        event.registerEntityRenderer(ModEntities.REALITY_BREAK_TENTACLE.get(), RealityBreakTentacleRenderer::new);
        event.registerEntityRenderer(ModEntities.PHANTOM_PLAYER.get(), PhantomPlayerRenderer::new);
        // This goes to standard output once, when the registration event has finished adding the
        // seven renderers.
        System.out.println("[Unknown Host] Entity renderers registered");
    }
}
