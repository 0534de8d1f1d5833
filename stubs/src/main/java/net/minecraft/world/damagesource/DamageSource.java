// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a cause of damage: its id, whether it gets past invulnerability, its death text.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId, deathText;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, boolean bypassesInvulnerability, String deathText) { this.msgId = msgId; this.bypassesInvulnerability = bypassesInvulnerability; this.deathText = deathText; }

    public boolean standinBypassesInvulnerability() { return bypassesInvulnerability; }
    public String standinDeathText() { return deathText; }
    @Override public String toString() { return "DamageSource(" + msgId + ")"; }
}
