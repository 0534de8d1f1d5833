/*
 * Declares the mod's entity types in one deferred register under the "unknownhost" namespace, each
 * built from a constructor reference with a hitbox size, client tracking range and update
 * interval. register(eventBus) must be called from mod setup so Forge creates the types during its
 * registry events. Because the class is a mod-bus subscriber, onAttributeCreation is invoked by
 * Forge without any explicit call, and it attaches attribute sets only to PHANTOM_PLAYER and
 * HOLLOW_CHASER. Every other type here gets no attributes from this class.
 */
package com.miritia;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod entities for Unknown Host horror mod
 * Handles registration of all custom entities
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {

    /**
     * Each registration below only stores a supplier, and the builder lambdas run when the
     * registry event fires, so a field's get() returns a type only after register(eventBus) has
     * attached this register and that event has run.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "unknownhost");

    /**
     * Phantom Player
     */
    public static final RegistryObject<EntityType<PhantomPlayerEntity>> PHANTOM_PLAYER =
        ENTITY_TYPES.register("phantom_player",
            () -> EntityType.Builder.m_20704_(PhantomPlayerEntity::new, MobCategory.MISC)
                .m_20699_(0.6F, 1.8F) // Player-sized hitbox
                .m_20702_(10) // Client tracking range
                .m_20717_(2) // Update interval
                .m_20712_("phantom_player"));

    /**
     * Anomaly Tumbler
     */
    public static final RegistryObject<EntityType<AnomalyTumblerEntity>> ANOMALY_TUMBLER =
        ENTITY_TYPES.register("anomaly_tumbler",
            () -> EntityType.Builder.m_20704_(AnomalyTumblerEntity::new, MobCategory.MISC)
                .m_20699_(0.9F, 0.9F)
                .m_20702_(12) // Client tracking range
                .m_20717_(1) // Update interval
                .m_20712_("anomaly_tumbler"));

    /**
     * The Framewalker
     */
    public static final RegistryObject<EntityType<FramewalkerEntity>> FRAMEWALKER =
        ENTITY_TYPES.register("framewalker",
            () -> EntityType.Builder.m_20704_(FramewalkerEntity::new, MobCategory.MISC)
                .m_20699_(0.9F, 2.4F) // Tall, thin hitbox
                .m_20702_(12)         // Client tracking range
                .m_20717_(1)          // Update interval
                .m_20712_("framewalker"));

    /**
     * The Giant Head
     */
    public static final RegistryObject<EntityType<GiantHeadEntity>> GIANT_HEAD =
        ENTITY_TYPES.register("giant_head",
            () -> EntityType.Builder.m_20704_(GiantHeadEntity::new, MobCategory.MISC)
                .m_20699_(4.0F, 4.0F) // 4x4 hitbox
                .m_20702_(16) // It should be seen from a distance
                .m_20717_(1)
                .m_20719_()
                .m_20712_("giant_head"));

    /**
     * The Statue
     */
    public static final RegistryObject<EntityType<StatueEntity>> STATUE =
        ENTITY_TYPES.register("statue",
            () -> EntityType.Builder.m_20704_(StatueEntity::new, MobCategory.MISC)
                .m_20699_(6.0F, 30.0F)
                .m_20702_(16)
                .m_20717_(4)
                .m_20719_()
                .m_20712_("statue"));

    /**
     * Hollow Chaser
     */
    public static final RegistryObject<EntityType<HollowChaserEntity>> HOLLOW_CHASER =
        ENTITY_TYPES.register("hollow_chaser",
            () -> EntityType.Builder.m_20704_(HollowChaserEntity::new, MobCategory.MISC)
                .m_20699_(0.6F, 1.8F) // Player-sized hitbox
                .m_20702_(12)
                .m_20717_(1)
                .m_20719_()
                .m_20712_("hollow_chaser"));

    /**
     * Reality-Break Tentacle
     */
    public static final RegistryObject<EntityType<RealityBreakTentacleEntity>> REALITY_BREAK_TENTACLE =
        ENTITY_TYPES.register("reality_break_tentacle",
            () -> EntityType.Builder.m_20704_(RealityBreakTentacleEntity::new, MobCategory.MISC)
                .m_20699_(1.5F, 1.0F)
                .m_20716_()
                .m_20702_(12)
                .m_20717_(1)
                .m_20719_()
                .m_20712_("reality_break_tentacle"));

    /**
     * Register entity attributes
     */
    @SubscribeEvent
    public static void onAttributeCreation(EntityAttributeCreationEvent event) {
        // get() works here because the attribute creation event fires on the mod bus after the
        // entity registry is filled; the builder returned by createAttributes is finished with
        // m_22265_ and stored against the type.
        event.put(PHANTOM_PLAYER.get(), PhantomPlayerEntity.createAttributes().m_22265_());
        // A type added to this file that needs attributes must get its own put here, following the
        // same pattern.
        event.put(HOLLOW_CHASER.get(), HollowChaserEntity.createAttributes().m_22265_());
    }

    /**
     * Register all entity types - must be called from main mod class
     */
    public static void register(IEventBus eventBus) {
        // Without this call no type above is created, and the get() calls in onAttributeCreation
        // would have nothing to resolve.
        ENTITY_TYPES.register(eventBus);
    }
}
