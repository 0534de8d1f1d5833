/*
 * A giant floating head that the server turns slowly toward the nearest player and discards after
 * 900 ticks. Its scale sits in synced data so the value set by GiantHeadManager reaches clients,
 * and scale and life count are saved so a reload continues the same lifetime.
 */
package com.miritia;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class GiantHeadEntity extends Entity {
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(GiantHeadEntity.class, EntityDataSerializers.f_135029_);

    private static final float TURN_SPEED = 1.4F; // max degrees turned per tick
    private static final int MAX_LIFETIME = 900; // 45 seconds
    private int lifeTicks = 0;

    public GiantHeadEntity(EntityType<? extends GiantHeadEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20331_(true);
    }

    @Override
    protected void m_8097_() {
        // 70 is the middle of the manager's 60–80 range; a head loaded without HeadScale keeps it.
        this.f_19804_.m_135372_(SCALE, 70.0F);
    }

    public float getHeadScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public void setHeadScale(float s) {
        this.f_19804_.m_135381_(SCALE, s);
    }

    /**
     * Writes the yaw into both the current rotation and f_19859_, so the head starts already
     * facing the player rather than turning at TURN_SPEED.
     */
    public void snapToPlayer(Player player) {
        float yaw = yawTowards(player);
        m_146922_(yaw);
        this.f_19859_ = yaw;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        lifeTicks++;
        // Removal comes on the 901st counted tick.
        if (lifeTicks > MAX_LIFETIME) {
            m_146870_();
            return;
        }

        Player player = m_9236_().m_45930_(this, -1.0);
        if (player == null) return;

        float target = yawTowards(player);
        float delta = Mth.m_14177_(target - m_146908_());
        // Clamping caps the turn at 1.4 degrees per tick, so a 90-degree gap takes 65 ticks to
        // close.
        delta = Mth.m_14036_(delta, -TURN_SPEED, TURN_SPEED);
        m_146922_(m_146908_() + delta);
    }

    private float yawTowards(Player player) {
        double dx = player.m_20185_() - m_20185_();
        // A player 10 blocks due +x gives atan2(-10, 0) = -90, the same yaw FriendlyHost12Manager
        // computes for that direction.
        double dz = player.m_20189_() - m_20189_();
        // Yaw 0 faces +z and yaw 90 faces -x, so the x offset enters negated.
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    @Override
    public AABB m_6921_() {
        // The default scale 70 gives a half-size of 43, a box 86 blocks across centred on the
        // entity.
        double size = getHeadScale() * 0.5 + 8.0; // rendered head is oversized
        return new AABB(m_20185_() - size, m_20186_() - size, m_20189_() - size,
                m_20185_() + size, m_20186_() + size, m_20189_() + size);
    }

    @Override
    public boolean m_6783_(double distance) {
        return true; // render at any distance
    }

    @Override
    public boolean m_6087_() {
        return false;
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
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_20068_() {
        return true; // no gravity
    }

    @Override
    public boolean m_5825_() {
        return true; // fire immune
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("HeadScale", getHeadScale());
        tag.m_128405_("HeadLife", lifeTicks);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("HeadScale")) setHeadScale(tag.m_128457_("HeadScale"));
        // HeadLife is read without a presence check, unlike HeadScale.
        this.lifeTicks = tag.m_128451_("HeadLife");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
