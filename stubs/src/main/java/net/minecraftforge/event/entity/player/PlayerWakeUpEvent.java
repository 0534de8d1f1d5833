// Stand-in of the host (Minecraft 1.20.1 / Forge 47): posted when a sleeping player wakes up.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    public PlayerWakeUpEvent(Player player) { super(player); }
}
