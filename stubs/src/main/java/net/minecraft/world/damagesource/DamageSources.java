// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the damage sources of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", false, "died"), magic = new DamageSource("magic", false, "was killed by magic"),
            kill = new DamageSource("kill", true, "was killed");

    public DamageSource m_269425_() { return generic; } // generic
    public DamageSource m_269264_() { return magic; } // magic
    public DamageSource standinKill() { return kill; }
}
