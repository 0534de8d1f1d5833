// Stand-in of the host (Minecraft 1.20.1 / Forge 47): posted when a player throws an item out (cancel keeps it).
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Event;

public class ItemTossEvent extends Event {
    private final ItemEntity entity;

    public ItemTossEvent(ItemEntity entity) { this.entity = entity; }

    public ItemEntity getEntity() { return entity; }
}
