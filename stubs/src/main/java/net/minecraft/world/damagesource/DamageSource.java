// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a cause of damage: its id, whether it gets past invulnerability, its death text.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, boolean bypassesInvulnerability) { this.msgId = msgId; this.bypassesInvulnerability = bypassesInvulnerability; }

    public boolean standinBypassesInvulnerability() { return bypassesInvulnerability; }
    public String standinDeathText() { return "died"; }
    @Override public String toString() { return "DamageSource(" + msgId + ")"; }
}
