// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an entity with health, attributes, effects, hands, head rotation and sleep.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;
    private float yHeadRot, yBodyRot;
    protected boolean standinDead;
    private boolean swinging;
    private BlockPos sleepingPos;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.m_128457_("Health"); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    public double standinAttribute(Attribute attribute) {
        AttributeSupplier s = m_6095_().standinAttributes;
        return s != null ? s.value(attribute) : attribute.defaultValue();
    }

    // health and death
    public float m_21223_() { return health; } // getHealth
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); } // setHealth
    public float m_21233_() { return (float) standinAttribute(Attributes.f_22276_); } // getMaxHealth
    public boolean m_21224_() { return standinDead || health <= 0; } // isDeadOrDying
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; } // isAlive

    /** hurt: invulnerable entities and the dead take nothing; health falls by the amount; at 0 the entity dies. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || m_21224_() || (m_20147_() && !source.standinBypassesInvulnerability()) || amount <= 0) return false;
        if (m_5803_()) m_5796_();
        m_21153_(health - amount);
        if (health <= 0) m_6667_(source);
        return true;
    }

    public void m_6074_() { m_6469_(m_269291_().standinKill(), Float.MAX_VALUE); } // kill

    /** die: the dead mob leaves its level (players stay, dead, in theirs). */
    public void m_6667_(DamageSource source) {
        if (standinDead) return;
        standinDead = true;
        health = 0;
        if (!(this instanceof net.minecraft.world.entity.player.Player)) m_142687_(RemovalReason.KILLED);
    }

    // rotation of head and body
    public float m_6080_() { return yHeadRot; } // getYHeadRot
    public void m_5616_(float yaw) { yHeadRot = yaw; } // setYHeadRot
    public void m_5618_(float yaw) { yBodyRot = yaw; } // setYBodyRot

    // effects
    public boolean m_7292_(MobEffectInstance effect) { effects.put(effect.m_19544_(), effect); return true; } // addEffect
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; } // removeEffect
    public java.util.Collection<MobEffectInstance> standinEffects() { return effects.values(); } // for the launcher's status

    // hands
    public ItemStack m_21120_(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.f_41583_); } // getItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); } // setItemInHand
    public void m_6674_(InteractionHand hand) { swinging = true; } // swing

    // sleep
    public boolean m_5803_() { return sleepingPos != null; } // isSleeping
    public void standinStartSleeping(BlockPos bed) { sleepingPos = bed; m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6875, bed.m_123343_() + 0.5); }
    public void m_5796_() { // stopSleeping: up and standing on the bed
        if (sleepingPos != null) m_6034_(sleepingPos.m_123341_() + 0.5, sleepingPos.m_123342_() + 1, sleepingPos.m_123343_() + 0.5);
        sleepingPos = null;
    }

    protected void m_7324_(Entity entity) {} // doPush: no pushing here
    protected SoundEvent m_7975_(DamageSource source) { return null; } // getHurtSound
    protected SoundEvent m_5592_() { return null; } // getDeathSound

    @Override
    public void m_8119_() {
        super.m_8119_();
        swinging = false;
        effects.values().removeIf(MobEffectInstance::standinTick);
        if (!m_9236_().f_46443_ && m_6084_() && standinHasPhysics()) standinTravel();
    }

    /** Whether the host moves this entity each tick (gravity, motion). */
    protected boolean standinHasPhysics() { return true; }
}
