// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a thing in a level with a position, rotation, motion, a box
// from its type's size, plain block collision in move(), gravity, names and removal from its level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED }

    private static final AtomicInteger IDS = new AtomicInteger();
    private static final double GRAVITY = 0.08;
    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    public float f_19859_, f_19860_; // yRotO, xRotO
    public boolean f_19862_; // horizontalCollision
    public boolean f_19794_; // noPhysics
    public boolean f_19850_ = true; // blocksBuilding
    public boolean f_19864_; // hasImpulse
    public float f_19789_; // fallDistance
    public int f_19797_; // tickCount
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    protected final SynchedEntityData f_19804_; // entityData
    private boolean onGround, invulnerable, insideCheck;
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    protected abstract void m_8097_(); // defineSynchedData
    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData
    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    public EntityType<?> m_6095_() { return type; } // getType
    public Level m_9236_() { return level; } // level
    public void standinSetLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level instanceof net.minecraft.server.level.ServerLevel s ? s.m_7654_() : null; } // getServer
    public int m_19879_() { return id; } // getId
    public UUID m_20148_() { return uuid; } // getUUID
    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources

    // position and rotation
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); } // blockPosition
    public int m_146903_() { return (int) Math.floor(x); } // getBlockX
    public int m_146904_() { return (int) Math.floor(y); } // getBlockY
    public int m_146907_() { return (int) Math.floor(z); } // getBlockZ
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; } // setPos
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); } // moveTo
    public void m_7678_(double x, double y, double z, float yaw, float pitch) { m_6034_(x, y, z); m_146922_(yaw); m_146926_(pitch); f_19859_ = yaw; f_19860_ = pitch; } // moveTo
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float yaw) { if (Float.isFinite(yaw)) yRot = yaw % 360.0F; } // setYRot
    public void m_146926_(float pitch) { if (Float.isFinite(pitch)) xRot = Math.max(-90, Math.min(90, pitch % 360.0F)); } // setXRot
    public float m_20192_() { return type.height * 0.85F; } // getEyeHeight
    public double m_20188_() { return y + m_20192_(); } // getEyeY
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); } // getEyePosition
    public Vec3 m_20154_() { // getLookAngle: yaw 0 faces +z, yaw 90 faces -x, pitch 90 faces down
        double p = Math.toRadians(xRot), w = Math.toRadians(yRot);
        return new Vec3(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public double m_20270_(Entity e) { return Math.sqrt(m_20280_(e)); } // distanceTo
    public double m_20280_(Entity e) { return m_20182_().m_82557_(e.m_20182_()); } // distanceToSqr
    public AABB m_20191_() { // getBoundingBox
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }
    public AABB m_6921_() { return m_20191_(); } // getBoundingBoxForCulling
    /**
     * This uses a fixed 128-block range, unlike the host, which scales 64 by the box's average
     * edge length and the view scale.
     */
    public boolean m_6783_(double distSqr) { return distSqr < 64 * 64 * 4; } // shouldRenderAtSqrDistance

    // motion
    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20256_(Vec3 v) { deltaMovement = v; } // setDeltaMovement
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); } // setDeltaMovement
    public boolean m_20096_() { return onGround; } // onGround
    public void m_6853_(boolean onGround) { this.onGround = onGround; } // setOnGround
    /**
     * This gives 0.6 for every entity, unlike the host, where a plain entity steps 0 and only
     * living entities step 0.6. Here the step in move also lifts items and bolts.
     */
    public float m_274421_() { return 0.6F; } // maxUpStep
    /**
     * This is always false in this stub, unlike the host, which reads the synched flag that
     * setNoGravity sets. So every entity falls in standinTravel unless noPhysics is set.
     */
    public boolean m_20068_() { return false; } // isNoGravity
    public void m_183634_() { f_19789_ = 0; } // resetFallDistance
    public void m_8127_() {} // stopRiding: nothing rides here

    /** move: adds the motion, stopping at blocks whose collision shape is not empty (axis by axis, y first),
     *  stepping up by maxUpStep when a wall stops it on the ground. */
    public void m_6478_(MoverType mover, Vec3 motion) {
        if (f_19794_) { m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_); return; }
        double w = type.width / 2, h = type.height;
        double[] p = {x, y, z};
        double dy = clip(p, 1, motion.f_82480_, w, h);
        boolean down = motion.f_82480_ < 0 && dy != motion.f_82480_;
        p[1] += dy;
        double[] flat = p.clone();
        double dx = clip(p, 0, motion.f_82479_, w, h); p[0] += dx;
        double dz = clip(p, 2, motion.f_82481_, w, h); p[2] += dz;
        boolean blocked = dx != motion.f_82479_ || dz != motion.f_82481_;
        if (blocked && (down || onGround) && m_274421_() > 0) { // try the step
            double[] s = flat.clone();
            s[1] += clip(s, 1, m_274421_(), w, h);
            double sx = clip(s, 0, motion.f_82479_, w, h); s[0] += sx;
            double sz = clip(s, 2, motion.f_82481_, w, h); s[2] += sz;
            s[1] += clip(s, 1, flat[1] - s[1], w, h);
            if (sx * sx + sz * sz > dx * dx + dz * dz) { p = s; dx = sx; dz = sz; blocked = sx != motion.f_82479_ || sz != motion.f_82481_; }
        }
        f_19862_ = blocked;
        onGround = down || (motion.f_82480_ <= 0 && !fits(p[0], p[1] - 0.01, p[2], w, h));
        if (onGround) f_19789_ = 0; else if (p[1] < y) f_19789_ += (float) (y - p[1]);
        deltaMovement = new Vec3(dx != motion.f_82479_ ? 0 : deltaMovement.f_82479_, dy != motion.f_82480_ ? 0 : deltaMovement.f_82480_, dz != motion.f_82481_ ? 0 : deltaMovement.f_82481_);
        m_6034_(p[0], p[1], p[2]);
        standinCheckInsideBlocks();
    }

    /**
     * Any block whose collision shape is not empty counts as a whole cube here, unlike the host,
     * which collides against the shape itself. So slabs and fences stop a box at the face of their
     * cell.
     */
    private boolean solid(int bx, int by, int bz) {
        BlockPos pos = new BlockPos(bx, by, bz);
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    private boolean fits(double px, double py, double pz, double w, double h) {
        int x0 = (int) Math.floor(px - w + 1e-7), x1 = (int) Math.floor(px + w - 1e-7);
        int y0 = (int) Math.floor(py + 1e-7), y1 = (int) Math.floor(py + h - 1e-7);
        int z0 = (int) Math.floor(pz - w + 1e-7), z1 = (int) Math.floor(pz + w - 1e-7);
        for (int bx = x0; bx <= x1; bx++) for (int by = y0; by <= y1; by++) for (int bz = z0; bz <= z1; bz++)
            if (solid(bx, by, bz)) return false;
        return true;
    }

    /** How far the box at p may go along axis (0 x, 1 y, 2 z) up to d before a full block stops it. */
    private double clip(double[] p, int axis, double d, double w, double h) {
        if (d == 0) return 0;
        double lo = axis == 1 ? p[1] : p[axis] - w, hi = axis == 1 ? p[1] + h : p[axis] + w;
        double step = Math.signum(d);
        double edge = d > 0 ? hi : lo;
        int cell = d > 0 ? (int) Math.floor(edge - 1e-7) + 1 : (int) Math.floor(edge + 1e-7) - 1;
        double[] q = p.clone();
        // Only the first 64 cells along the axis are checked. A longer move goes its full length
        // past solid blocks beyond them, where the host would stop it.
        for (int n = 0; n < 64; n++, cell += (int) step) {
            double toFace = d > 0 ? cell - edge : (cell + 1) - edge; // distance to that cell's near face
            if (Math.abs(toFace) >= Math.abs(d)) return d;
            q[axis] = p[axis] + toFace + step * 1e-4;
            if (!fits(q[0], q[1], q[2], w, h)) return Math.abs(toFace) < 1e-7 ? 0 : toFace;
        }
        return d;
    }

    /** The host calls entityInside (m_7892_) of every block the box overlaps, after a move or a teleport. */
    public void standinCheckInsideBlocks() {
        if (insideCheck || level == null || level.f_46443_ || m_213877_()) return;
        insideCheck = true;
        try {
            double w = type.width / 2;
            Level at = level;
            for (int bx = (int) Math.floor(x - w); bx <= (int) Math.floor(x + w - 1e-7); bx++)
                for (int by = (int) Math.floor(y); by <= (int) Math.floor(y + type.height - 1e-7); by++)
                    for (int bz = (int) Math.floor(z - w); bz <= (int) Math.floor(z + w - 1e-7); bz++) {
                        if (level != at || m_213877_()) return;
                        BlockPos pos = new BlockPos(bx, by, bz);
                        BlockState state = level.m_8055_(pos);
                        if (!state.m_60795_()) state.m_60734_().m_7892_(state, level, pos, this);
                    }
        } finally { insideCheck = false; }
    }

    public boolean m_20069_() { // isInWater
        double w = type.width / 2;
        for (int bx = (int) Math.floor(x - w); bx <= (int) Math.floor(x + w); bx++)
            for (int by = (int) Math.floor(y); by <= (int) Math.floor(y + type.height); by++)
                for (int bz = (int) Math.floor(z - w); bz <= (int) Math.floor(z + w); bz++)
                    if (level.m_8055_(new BlockPos(bx, by, bz)).m_60713_(Blocks.f_49990_)) return true;
        return false;
    }

    /** tick: the base tick (counters, fire). Subclasses move themselves or through LivingEntity's physics. */
    public void m_8119_() {
        f_19797_++;
        f_19859_ = yRot;
        f_19860_ = xRot;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    /** Plain physics for entities the host moves itself: gravity unless no gravity, then move. */
    protected void standinTravel() {
        if (!m_20068_() && !f_19794_) deltaMovement = deltaMovement.m_82520_(0, -GRAVITY, 0);
        m_6478_(MoverType.SELF, deltaMovement);
        deltaMovement = deltaMovement.m_82542_(onGround ? 0.6 : 0.91, 0.98, onGround ? 0.6 : 0.91);
    }

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; } // getSoundSource
    public void m_5496_(SoundEvent sound, float volume, float pitch) { level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch); } // playSound

    public void m_20254_(int seconds) { if (!m_5825_()) remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); } // setSecondsOnFire
    public boolean m_6060_() { return remainingFireTicks > 0; } // isOnFire

    // removal
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard
    public void m_142687_(RemovalReason reason) { // remove: out of its level's entity list
        if (removalReason == null) removalReason = reason;
        if (level != null) level.standinRemoveEntity(this);
    }
    public void standinUnremove() { removalReason = null; }
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public boolean m_6084_() { return !m_213877_(); } // isAlive
    /**
     * This returns true for any vulnerable entity still in its level. The host's base hurt only
     * marks the entity hurt and returns false.
     */
    public boolean m_6469_(DamageSource source, float amount) { return !m_20147_() && !m_213877_(); } // hurt
    public boolean m_20147_() { return invulnerable; } // isInvulnerable
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; } // setInvulnerable

    // names
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.name); } // getName
    public void m_6593_(Component name) { customName = name; } // setCustomName
    public boolean m_8077_() { return customName != null; } // hasCustomName
    public void m_20340_(boolean visible) { customNameVisible = visible; } // setCustomNameVisible
    public boolean m_6052_() { return customNameVisible && customName != null; } // shouldShowName

    // hooks the mod's entities override; the stand-in has no pushing, picking or fall damage
    public boolean m_6087_() { return false; } // isPickable
    public boolean m_6094_() { return false; } // isPushable
    public boolean m_5829_() { return false; } // canBeCollidedWith
    public boolean m_5825_() { return type.fireImmune; } // fireImmune
    public boolean m_6097_() { return true; } // isAttackable
    public boolean m_6051_() { return false; }
    protected void m_5841_() {}
    public void m_7334_(Entity other) {} // push
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; } // causeFallDamage
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); } // getAddEntityPacket

    @Override
    public String toString() {
        return String.format("%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), m_7755_().getString(), id, x, y, z);
    }
}
