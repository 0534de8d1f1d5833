// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the vanilla sound events the mod plays, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only these sounds exist here, unlike the host, whose SoundEvents holds every vanilla sound.
 */
public class SoundEvents {
    /** A registered sound held by reference; m_203334_ is value(). */
    public static final class Ref {
        private final SoundEvent value;
        Ref(SoundEvent value) { this.value = value; }
        public SoundEvent m_203334_() { return value; } // value
    }

    public static final Ref f_11689_ = new Ref(of("ambient.cave"));
    public static final SoundEvent f_11913_ = of("entity.generic.explode");
    public static final SoundEvent f_12090_ = of("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12286_ = of("block.portal.ambient");
    public static final SoundEvent f_12316_ = of("entity.player.hurt");
    public static final SoundEvent f_12442_ = of("block.stone.break");
    public static final SoundEvent f_12447_ = of("block.stone.place");
    public static final SoundEvent f_12563_ = of("entity.wither.spawn");
    public static final SoundEvent f_12634_ = of("block.wood.hit");
    public static final SoundEvent f_12640_ = of("block.wool.step");
    public static final SoundEvent f_215778_ = of("entity.warden.attack_impact");
    public static final SoundEvent f_215780_ = of("entity.warden.dig");
    public static final SoundEvent f_215781_ = of("entity.warden.emerge");

    private static SoundEvent of(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent e = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, e);
        return e;
    }
}
