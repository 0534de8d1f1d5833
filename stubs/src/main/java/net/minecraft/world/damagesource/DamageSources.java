// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the damage sources of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource generic = new DamageSource("m_269425_", false), magic = new DamageSource("m_269264_", false),
            kill = new DamageSource("kill", true);

    public DamageSource m_269425_() { return generic; }
    public DamageSource m_269264_() { return magic; }
    public DamageSource standinKill() { return kill; }
}
