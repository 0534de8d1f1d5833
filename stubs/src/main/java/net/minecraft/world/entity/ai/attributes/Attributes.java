// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the attributes the mod sets.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0); // MAX_HEALTH
    public static final Attribute f_22277_ = new Attribute("generic.follow_range", 32.0); // FOLLOW_RANGE
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0.0); // KNOCKBACK_RESISTANCE
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.1); // MOVEMENT_SPEED
}
