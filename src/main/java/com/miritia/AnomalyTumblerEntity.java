/*
 * Drives a non-living rolling cube from its server-side tick: each tick applies gravity or a small
 * bounce, pushes the entity at a fixed speed along a unit course set by setDrift, and counts ticks
 * spent against a wall. Long blocks rotate the course through deflectCourse, and too many
 * rotations, old age, falling far below the level, or the m_20069_ check remove it. Distance
 * travelled becomes a synced ROLL angle, and if setUnfolding gave a positive tick the cube
 * replaces itself with a FramewalkerEntity through unfold. Course and counter state is written to
 * and read back from NBT.
 */
package com.miritia;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A cube that rolls past the player along a fixed course, turning aside when blocked,
 * and may unfold into a framewalker after a set number of ticks.
 */
public class AnomalyTumblerEntity extends Entity {
    /**
     * Synced float holding the total roll in degrees; only the tick adds to it, and getRoll reads
     * it back.
     */
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.m_135353_(AnomalyTumblerEntity.class, EntityDataSerializers.f_135029_);

    /**
     * 400 ticks; once lifeTicks goes above this the cube is removed.
     */
    private static final int MAX_LIFETIME = 20 * 20;
    /**
     * Horizontal blocks per tick along the course; each tick overwrites the horizontal velocity
     * with course * SPEED.
     */
    private static final double SPEED = 0.34;
    private static final double GRAVITY = 0.045;
    private static final float STEP_HEIGHT = 1.05f;
    // Small upward bounce applied whenever the cube touches the ground.
    private static final double IDLE_BOUNCE = 0.13;
    /**
     * Upward velocity used when hopping at a wall, on the first blocked tick and on every tenth.
     */
    private static final double OBSTACLE_HOP = 0.47;
    // After this many ticks blocked by a wall, turn aside to find a way around.
    private static final int BLOCKED_TICKS_BEFORE_DEFLECT = 18;
    /**
     * Three turns are allowed; the fourth completed blocked streak removes the cube.
     */
    private static final int MAX_DEFLECTIONS = 3;
    /**
     * Roll added per block moved; a full-speed tick of 0.34 adds 34 degrees.
     */
    private static final double DEGREES_PER_BLOCK = 100.0;

    private int lifeTicks = 0;
    /**
     * Unit course vector; it stays +X until setDrift or a saved value replaces it.
     */
    private double courseX = 1.0;
    private double courseZ = 0.0;
    /**
     * Consecutive ticks with f_19862_ set; reset to 0 when it clears or after a deflection.
     */
    private int blockedTicks = 0;
    private int deflections = 0;
    /**
     * -1 means no unfolding; only values above 0 are acted on.
     */
    private int unfoldAtTick = -1;

    public AnomalyTumblerEntity(EntityType<? extends AnomalyTumblerEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.m_20331_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(ROLL, 0.0f);
    }

    @Override
    public float m_274421_() {
        return STEP_HEIGHT;
    }

    public float getRoll() {
        return this.f_19804_.m_135370_(ROLL);
    }

    public void setDrift(double x, double z) {
        // Normalized so SPEED alone sets the pace: drift (3, 0, 4) becomes (0.6, 0, 0.8).
        Vec3 normalized = new Vec3(x, 0.0, z).m_82541_();
        this.courseX = normalized.f_82479_;
        this.courseZ = normalized.f_82481_;
        // Yaw in degrees from atan2(z, x); for (0.6, 0.8) that is about 53.1.
        this.m_146922_((float) (Math.atan2(normalized.f_82481_, normalized.f_82479_) * 180.0 / Math.PI));
    }

    public void setUnfolding(int afterTicks) {
        // Compared with lifeTicks, so the value counts ticks since creation; 0 or less disables
        // unfolding.
        this.unfoldAtTick = afterTicks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The rest of the tick runs only when f_46443_ is false; ROLL changes made there are
        // shared through the synced data.
        if (this.m_9236_().f_46443_) {
            return;
        }

        this.lifeTicks++;
        if (this.lifeTicks > MAX_LIFETIME) {
            this.m_146870_();
            return;
        }
        // Removes the cube once it is more than 8 below the m_141937_ bound, or when m_20069_ is
        // true.
        if (this.m_20186_() < this.m_9236_().m_141937_() - 8 || this.m_20069_()) {
            this.m_146870_();
            return;
        }

        double previousX = this.m_20185_();
        double previousZ = this.m_20189_();

        // Fall with gravity; a grounded cube bounces slightly.
        double velocityY = this.m_20184_().f_82480_ - GRAVITY;
        if (this.m_20096_()) {
            velocityY = IDLE_BOUNCE;
        }
        // A wall in front of the cube: hop at it repeatedly while blocked.
        if (this.f_19862_) {
            this.blockedTicks++;
            // Trace of one blocked streak: hops on ticks 1 and 10, and on tick 18 the deflection
            // below resets the counter, so tick 20 is never reached.
            if (this.blockedTicks == 1 || this.blockedTicks % 10 == 0) {
                velocityY = OBSTACLE_HOP;
            }
        } else {
            this.blockedTicks = 0;
        }
        // Horizontal velocity is rebuilt from the course every tick, so leftover sideways motion
        // does not carry over.
        this.m_20334_(this.courseX * SPEED, velocityY, this.courseZ * SPEED);
        // The actual displacement can differ from the velocity, so the roll below uses the
        // measured change in position.
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // Persistent collision: after pushing into a wall for a while, turn to a new angle;
        // give up after too many turns.
        if (this.blockedTicks >= BLOCKED_TICKS_BEFORE_DEFLECT) {
            this.blockedTicks = 0;
            this.deflections++;
            // deflections is checked after incrementing, so turns 1 to 3 deflect and the fourth
            // streak removes the cube.
            if (this.deflections > MAX_DEFLECTIONS) {
                this.m_146870_();
                return;
            }
            this.deflectCourse();
        }

        double movedX = this.m_20185_() - previousX;
        double movedZ = this.m_20189_() - previousZ;
        double moved = Math.sqrt(movedX * movedX + movedZ * movedZ);
        // Near-zero moves are ignored, so a stuck cube leaves ROLL unchanged.
        if (moved > 0.0001) {
            this.f_19804_.m_135381_(ROLL, (float) (this.getRoll() + moved * DEGREES_PER_BLOCK));
        }

        // Grounded ticks play the sound when a roll falls below 0.18, at volume 0.22 and pitch 0.4
        // plus 0.15 times another roll.
        if (this.m_20096_() && this.f_19796_.m_188501_() < 0.18f) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12640_, SoundSource.AMBIENT,
                    0.22f, 0.4f + this.f_19796_.m_188501_() * 0.15f);
        }

        // Checked after movement, so the walker appears where the cube ended this tick; unfold
        // removes the cube, so it fires once.
        if (this.unfoldAtTick > 0 && this.lifeTicks >= this.unfoldAtTick) {
            this.unfold();
        }
    }

    private void deflectCourse() {
        // Turn of 40 degrees plus a random share of 30, to either side; a roll of 0.5 gives 55
        // degrees.
        double angle = Math.toRadians(40.0 + this.f_19796_.m_188500_() * 30.0);
        if (this.f_19796_.m_188499_()) {
            angle = -angle;
        }
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        // A plain 2D rotation keeps the course at unit length: (1, 0) turned by 55 degrees becomes
        // about (0.574, 0.819).
        double rotatedX = this.courseX * cos - this.courseZ * sin;
        double rotatedZ = this.courseX * sin + this.courseZ * cos;
        this.courseX = rotatedX;
        this.courseZ = rotatedZ;
        this.m_146922_((float) (Math.atan2(this.courseZ, this.courseX) * 180.0 / Math.PI));
    }

    // Replaces the cube with a framewalker at the same spot.
    private void unfold() {
        // If the walker cannot be created, the cube is still removed below, so nothing takes its
        // place.
        FramewalkerEntity walker = ModEntities.FRAMEWALKER.get().m_20615_(this.m_9236_());
        if (walker != null) {
            walker.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            walker.faceNearestPlayer();
            this.m_9236_().m_7967_(walker);
            ModLog.info("Tumbler unfolded into a framewalker at "
                    + (int) this.m_20185_() + " " + (int) this.m_20186_() + " " + (int) this.m_20189_());
        }
        this.m_146870_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * Returns false for every damage source without changing any state.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    protected void m_5841_() {
    }

    @Override
    public void m_7334_(Entity entity) {
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Keys mirror m_7380_; the counters resume where they were saved, so a reloaded cube keeps
        // its age, deflection count and unfold tick.
        this.lifeTicks = tag.m_128451_("AnomalyLife");
        this.courseX = tag.m_128459_("AnomalyCourseX");
        this.courseZ = tag.m_128459_("AnomalyCourseZ");
        this.blockedTicks = tag.m_128451_("AnomalyBlocked");
        this.deflections = tag.m_128451_("AnomalyDeflections");
        this.unfoldAtTick = tag.m_128451_("AnomalyUnfold");
        // A near-zero course, such as both stored values being 0, falls back to +X so movement
        // keeps a direction.
        if (this.courseX * this.courseX + this.courseZ * this.courseZ < 1.0e-6) {
            this.courseX = 1.0;
            this.courseZ = 0.0;
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("AnomalyLife", this.lifeTicks);
        tag.m_128347_("AnomalyCourseX", this.courseX);
        tag.m_128347_("AnomalyCourseZ", this.courseZ);
        tag.m_128405_("AnomalyBlocked", this.blockedTicks);
        tag.m_128405_("AnomalyDeflections", this.deflections);
        // -1 is stored as is, so a cube without unfolding stays that way after reload.
        tag.m_128405_("AnomalyUnfold", this.unfoldAtTick);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge NetworkHooks spawn packet so clients can create this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
