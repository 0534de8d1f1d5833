// Stand-in of the host (Minecraft 1.20.1 / Forge 47): posted when a player tries to sleep in a bed.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
    private final BlockPos pos;

    public PlayerSleepInBedEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }
    /** The problem a handler set to refuse the sleep: none here, as nothing sets one. */
    public String getResultStatus() { return null; }
}
