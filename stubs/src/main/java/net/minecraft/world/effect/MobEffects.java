// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the status effects the mod gives.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19610_ = new MobEffect("f_19610_");
}
