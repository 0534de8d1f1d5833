// Stand-in of the host (Minecraft 1.20.1 / Forge 47): posted when a player tries to sleep in a bed; a set result status (a problem, e.g. "not possible now") stops it.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
    private final BlockPos pos;
    private String result;

    public PlayerSleepInBedEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }
    public String getResultStatus() { return result; }
    public void setResult(String problem) { result = problem; }
}
