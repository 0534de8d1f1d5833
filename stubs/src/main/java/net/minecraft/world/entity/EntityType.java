// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a kind of entity: its factory, category and box size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); } // create

    public static final EntityType<LightningBolt> f_20465_ = new EntityType<>(LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, false, "lightning_bolt"); // LIGHTNING_BOLT
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, false, "item");
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, false, "player");

    private final EntityFactory<T> factory;
    public final MobCategory category;
    public final float width, height;
    public final boolean fireImmune;
    public final String name;
    /** Set by EntityAttributeCreationEvent.put for living types. */
    public AttributeSupplier standinAttributes;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune, String name) {
        this.factory = factory; this.category = category; this.width = width; this.height = height; this.fireImmune = fireImmune; this.name = name;
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); } // create

    @Override public String toString() { return name; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; } // sized
        public Builder<T> m_20702_(int range) { return this; } // clientTrackingRange: one process, all tracked
        public Builder<T> m_20717_(int ticks) { return this; } // updateInterval: one process, always current
        public Builder<T> m_20719_() { fireImmune = true; return this; } // fireImmune
        public Builder<T> m_20716_() { return this; } // no saving here: the stand-in keeps no entities on disk
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, width, height, fireImmune, name); } // build
    }
}
