/*
 * Implements a player-like mob whose server-side tick counts its life and makes it vanish once any
 * player is within VANISH_DISTANCE blocks or the count passes MAX_LIFETIME. Otherwise one
 * behaviour runs per tick: CHOPPING walks to the nearest block in the BlockTags.f_13106_ tag,
 * swings at it and breaks it without drops; WALKING heads to random surface points 10 to 25 blocks
 * away; STANDING stays put and turns now and then. The slim flag is synced entity data and is
 * saved along with the behaviour and life count.
 */
package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class PhantomPlayerEntity extends PathfinderMob {

    public static final double VANISH_DISTANCE = 5.0;
    private static final int MAX_LIFETIME = 1800;
    /**
     * Synced slim flag, given its false default in the synced data setup below.
     */
    private static final EntityDataAccessor<Boolean> SLIM =
            SynchedEntityData.m_135353_(PhantomPlayerEntity.class, EntityDataSerializers.f_135035_);

    //states
    public enum Behavior { STANDING, WALKING, CHOPPING }

    private Behavior behavior = Behavior.STANDING;
    private int lifeTicks = 0;
    /**
     * Block being worked on in CHOPPING, or null when none is chosen; it is not saved, so a
     * reloaded entity searches again.
     */
    private BlockPos targetLog = null;
    /**
     * Ticks spent in reach of the current target block; reset to 0 when the block breaks or stops
     * matching the tag.
     */
    private int chopTicks = 0;
    private Vec3 walkTarget = null;
    /**
     * Shared by CHOPPING and WALKING; the post-decrement check issues a move on the tick it
     * reaches 0 and then sets it to 20, so a move is reissued every 21 ticks.
     */
    private int repathCooldown = 0;
    private int nextHeadTurn = 0;


    public PhantomPlayerEntity(EntityType<? extends PhantomPlayerEntity> type, Level level) {
        super(type, level);
        this.m_20331_(true);
        this.m_21530_();
        this.m_20340_(true);
    }

    // Attributes 
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22277_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    // Synced data 
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SLIM, false);
    }

    // No goals: behaviour is driven from the tick method
    @Override
    protected void m_8099_() {
    }

   
    public boolean isSlim() {
        return this.f_19804_.m_135370_(SLIM);
    }

    public void setSlim(boolean slim) {
        this.f_19804_.m_135381_(SLIM, slim);
    }

    public Behavior getBehavior() {
        return behavior;
    }

    /**
     * CHOPPING equips the main-hand item and searches at once; a null result makes the first
     * chopping tick switch to WALKING. Other behaviours keep the held item and target.
     */
    public void setBehavior(Behavior behavior) {
        this.behavior = behavior;
        if (behavior == Behavior.CHOPPING) {
            this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42386_));
            this.targetLog = findNearbyLog();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client-side copies stop here, so lifetime, vanishing and behaviour run only on the
        // server.
        if (m_9236_().f_46443_) return;

        // Counted before the checks, so with MAX_LIFETIME 1800 the entity vanishes on its 1801st
        // server tick unless a player came near first.
        lifeTicks++;

        // instant vanish if player is close 
        Player nearby = m_9236_().m_45930_(this, VANISH_DISTANCE);
        if (nearby != null) {
            vanish();
            return;
        }

        // Vanish once the lifetime runs out
        if (lifeTicks > MAX_LIFETIME) {
            vanish();
            return;
        }

        switch (behavior) {
            case CHOPPING -> tickChopping();
            case WALKING  -> tickWalking();
            case STANDING -> tickStanding();
        }
    }


    private void tickChopping() {
        // Find / refresh target log
        if (targetLog == null) {
            targetLog = findNearbyLog();
            // With no block in range the entity switches to WALKING, and only setBehavior moves it
            // off that again.
            if (targetLog == null) {
                // No logs nearby, walk around instead
                behavior = Behavior.WALKING;
                return;
            }
        }

        // Validate target log
        if (!m_9236_().m_8055_(targetLog).m_204336_(BlockTags.f_13106_)) {            
            // The block no longer carries the tag, for example after it was broken: the search
            // restarts and progress resets, and a null result leads to WALKING next tick.
            targetLog = findNearbyLog();
            chopTicks = 0;
            return;
        }

        double distToLog = this.m_20182_().m_82554_(Vec3.m_82512_(targetLog));
        if (distToLog > 3.0) {
            // Re-path once a second while walking to the log
            if (repathCooldown-- <= 0) {
                this.m_21573_().m_26519_(targetLog.m_123341_() + 0.5, targetLog.m_123342_(), targetLog.m_123343_() + 0.5, 1.0);
                repathCooldown = 20;
            }
            return;
        }

        // In range: face log and swing
        this.m_21573_().m_26573_();
        faceBlock(targetLog);
        chopTicks++;

        // A swing and a block sound every 8 ticks at pitch 0.9 to 1.1; over the 100 ticks to a
        // break that is 12 swings, at ticks 8 through 96.
        if (chopTicks % 8 == 0) {
            this.m_6674_(InteractionHand.MAIN_HAND);
            m_9236_().m_6263_(null, targetLog.m_123341_() + 0.5, targetLog.m_123342_() + 0.5, targetLog.m_123343_() + 0.5,
                    SoundEvents.f_12634_, SoundSource.BLOCKS, 0.6F, 0.9F + f_19796_.m_188501_() * 0.2F);
        }

        if (chopTicks >= 100) {
            // Break the log without drops
            m_9236_().m_46961_(targetLog, false);
            chopTicks = 0;
            targetLog = findNearbyLog();
        }
    }


    private void tickWalking() {
        // A new target is picked when there is none, when within 2 blocks of it, or when the
        // navigator's m_26571_ check is true; a null pick issues no move and is retried next tick.
        if (walkTarget == null || this.m_20182_().m_82554_(walkTarget) < 2.0 || this.m_21573_().m_26571_()) {
            walkTarget = pickWalkTarget();
        }
        if (walkTarget != null && repathCooldown-- <= 0) {
            this.m_21573_().m_26519_(walkTarget.f_82479_, walkTarget.f_82480_, walkTarget.f_82481_, 1.0);
            repathCooldown = 20;
        }
    }

 
    private void tickStanding() {
        this.m_21573_().m_26573_();

        if (nextHeadTurn-- <= 0) {
            // Random yaw in 0 to 360 applied to all three rotations; the next turn waits 80 plus 0
            // to 119 ticks, so 80 to 199.
            float newYaw = f_19796_.m_188501_() * 360.0F;
            this.m_146922_(newYaw);
            this.m_5616_(newYaw);
            this.m_5618_(newYaw);
            // Subtle turns every 4 - 10 seconds 
            nextHeadTurn = 80 + f_19796_.m_188503_(120);
        }
    }


    private void vanish() {
        this.m_146870_();
    }

    /**
     * Scans dx and dz from -12 to 12 and dy from -3 to 6, 6250 positions, keeping the tagged one
     * with the smallest squared distance; ties keep the first found, and null means none.
     */
    private BlockPos findNearbyLog() {
        BlockPos origin = this.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Cheap 25x25x10 scan
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                for (int dy = -3; dy <= 6; dy++) {
                    BlockPos check = origin.m_7918_(dx, dy, dz);
                    if (m_9236_().m_8055_(check).m_204336_(BlockTags.f_13106_)) {
                        double dist = check.m_123331_(origin);
                        if (dist < bestDist) {
                            bestDist = dist;
                            best = check.m_7949_();
                        }
                    }
                }
            }
        }
        return best;
    }

    private Vec3 pickWalkTarget() {
        // Up to 8 tries at a random angle and 10 to 25 blocks out, y from the heightmap, kept when
        // that block passes m_60795_; from x 100, z 50 at angle 0 and distance 10 the try is x
        // 110, z 50.
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = f_19796_.m_188500_() * 2 * Math.PI;
            double dist = 10 + f_19796_.m_188500_() * 15;
            int x = (int)(this.m_20185_() + Math.cos(angle) * dist);
            int z = (int)(this.m_20189_() + Math.sin(angle) * dist);
            int y = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos candidate = new BlockPos(x, y, z);
            if (m_9236_().m_8055_(candidate).m_60795_()) return new Vec3(x + 0.5, y, z + 0.5);
        }
        return null;
    }

    private void faceBlock(BlockPos pos) {
        Vec3 direction = Vec3.m_82512_(pos).m_82546_(this.m_20182_()).m_82541_();
        // atan2 of z over x in degrees minus 90: a block straight along +z gives 90 - 90 = 0, one
        // along +x gives -90.
        float yaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * (180 / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.m_5616_(yaw);
        this.m_5618_(yaw);
    }


    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false; // Immortal obviously
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * All three SoundEvent hooks return null, so none of them supplies a sound event.
     */
    @Override
    protected SoundEvent m_7515_() {
        return null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Override
    protected SoundEvent m_5592_() {
        return null;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public boolean m_6052_() {
        return true;
    }

    /**
     * Saves only the slim flag, behaviour name and life count; target block, walk target, chop
     * progress and timers start fresh after a load.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PhantomSlim", this.isSlim());
        tag.m_128359_("PhantomBehavior", behavior.name());
        tag.m_128405_("PhantomLife", lifeTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setSlim(tag.m_128471_("PhantomSlim"));
        this.lifeTicks = tag.m_128451_("PhantomLife");
        try {
            // An unknown behaviour name makes valueOf throw, which falls back to STANDING.
            this.behavior = Behavior.valueOf(tag.m_128461_("PhantomBehavior"));
        } catch (IllegalArgumentException ignored) {
            this.behavior = Behavior.STANDING;
        }
    }
}
