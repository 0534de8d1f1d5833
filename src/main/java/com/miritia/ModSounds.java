/*
 * Registers the mod's sound events under the "unknownhost" namespace through one deferred
 * register, with each field passing its name to registerSoundEvent. register(eventBus) must be
 * called from mod setup before any field's get() can return a sound.
 */
package com.miritia;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound events for Unknown Host mod
 */
public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "unknownhost");

    /**
     * Static fields initialize in source order, so these must stay below SOUND_EVENTS; moved above
     * it, registerSoundEvent would find the register still null.
     */
    public static final RegistryObject<SoundEvent> HOST_SPAWN = registerSoundEvent("host.spawn");
    public static final RegistryObject<SoundEvent> HOST_JUMPSCARE = registerSoundEvent("host.jumpscare");
    public static final RegistryObject<SoundEvent> HOST_JUMPSCARE2 = registerSoundEvent("host.jumpscare2");
    public static final RegistryObject<SoundEvent> HOST_JUMPSCARE3 = registerSoundEvent("host.jumpscare3");
    public static final RegistryObject<SoundEvent> HOST_SCREAM1 = registerSoundEvent("host.scream1");
    public static final RegistryObject<SoundEvent> AFRAID_SOUND = registerSoundEvent("afraid");
    public static final RegistryObject<SoundEvent> CURSED_VISION = registerSoundEvent("cursed_vision");
    public static final RegistryObject<SoundEvent> MUSIC1 = registerSoundEvent("music1");
    public static final RegistryObject<SoundEvent> MUSIC2 = registerSoundEvent("music2");
    public static final RegistryObject<SoundEvent> BAN_JUMPSCARE = registerSoundEvent("ban_jumpscare");

    /**
     * The same name serves as registry path and sound id, so "host.scream1" becomes
     * unknownhost:host.scream1 in both places.
     */
    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        ResourceLocation id = new ResourceLocation("unknownhost", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    public static void register(IEventBus eventBus) {
        // Attaches the register to the mod event bus, after which Forge runs each stored supplier.
        SOUND_EVENTS.register(eventBus);
    }
}
