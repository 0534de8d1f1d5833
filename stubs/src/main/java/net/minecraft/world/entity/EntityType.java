// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a kind of entity: its factory, category and box size.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); } // create

    public static final EntityType<LightningBolt> f_20465_ = vanilla(LightningBolt::new, 0.0F, 0.0F, "lightning_bolt"); // LIGHTNING_BOLT
    public static final EntityType<ItemEntity> ITEM = vanilla(ItemEntity::new, 0.25F, 0.25F, "item");
    public static final EntityType<Player> PLAYER = vanilla(null, 0.6F, 1.8F, "player");
    public static final EntityType<Mob> ZOMBIE = vanilla((t, l) -> new Mob(t, l) {}, 0.6F, 1.95F, "zombie"); // a plain mob for the launcher's summon

    private static <T extends Entity> EntityType<T> vanilla(EntityFactory<T> factory, float w, float h, String name) {
        // Every vanilla type here gets MobCategory.MISC and no fire immunity, unlike the host,
        // where the zombie is a MONSTER.
        EntityType<T> type = new EntityType<>(factory, MobCategory.MISC, w, h, false, name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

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
        public Builder<T> m_20716_() { return this; } // a flag the stand-in does not use
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, width, height, fireImmune, name); } // build
    }
}
