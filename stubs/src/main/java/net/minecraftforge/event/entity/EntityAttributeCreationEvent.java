// Stand-in of the host (Minecraft 1.20.1 / Forge 47): collects the attributes of the mod's living entity types (mod bus); each type keeps its own.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier attributes) {
        if (type.standinAttributes != null) throw new IllegalStateException("Duplicate attributes for " + type);
        type.standinAttributes = attributes;
    }
}
