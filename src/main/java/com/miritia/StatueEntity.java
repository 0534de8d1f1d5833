/*
 * Defines an entity that turns a little each tick toward the nearest player, and calls m_146870_
 * when its lifetime runs out, when m_45930_ finds no player, or when that player comes within a
 * set horizontal radius. Most behaviour hooks are overridden to return a constant. lifeTicks is
 * the only state it keeps, and it is written to and read from the tag under "StatueLife".
 * StatueManager creates one per player event through ModEntities.
 */
package com.miritia;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class StatueEntity extends Entity {

    /**
     * Besides naming the height, this also sets the horizontal radius and part of the vertical
     * reach of the box built in m_6921_.
     */
    public static final float STATUE_HEIGHT = 30.0f;

    private static final float TURN_SPEED = 0.35f;
    private static final double VANISH_DISTANCE = 14.0D;
    /**
     * 20 * 40 = 800 ticks. Because the check uses >, the end comes on the 801st counted tick.
     */
    private static final int MAX_LIFETIME = 20 * 40;

    /**
     * Saved and loaded through the tag, so a reloaded statue keeps counting from where it stopped
     * instead of starting over.
     */
    private int lifeTicks = 0;

    public StatueEntity(EntityType<? extends StatueEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20331_(true);
    }

    @Override
    protected void m_8097_() {
        // no synced data needed
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The counting, distance check and turning below all run only when f_46443_ is false.
        if (this.m_9236_().f_46443_) {
            return;
        }

        lifeTicks++;
        if (lifeTicks > MAX_LIFETIME) {
            this.m_146870_();
            return;
        }

        Player nearest = this.m_9236_().m_45930_(this, -1.0D);
        if (nearest == null) {
            this.m_146870_();
            return;
        }

        // The distance is measured on X and Z only, so height differences are ignored. For
        // example, a player 10 blocks off on both axes is at sqrt(200) ≈ 14.14, which is past 14,
        // so the statue stays; at 9 and 9 the distance is ≈ 12.73, so it vanishes.
        double horizontalDistance = Math.sqrt(
                Math.pow(nearest.m_20185_() - this.m_20185_(), 2) +
                        Math.pow(nearest.m_20189_() - this.m_20189_(), 2)
        );

        if (horizontalDistance <= VANISH_DISTANCE) {
            ModLog.info("Statue vanished: player got too close");
            this.m_146870_();
            return;
        }

        // atan2 takes dx first and dz second, so the angle is measured from +Z. A player straight
        // along +X gives atan2(1, 0) = 90 degrees. StatueManager sets the spawn yaw with the same
        // formula.
        float targetYaw = (float) Math.toDegrees(Math.atan2(
                nearest.m_20185_() - this.m_20185_(),
                nearest.m_20189_() - this.m_20189_()
        ));

        // The yaw difference is passed through m_14177_ and then bounded to ±TURN_SPEED by
        // m_14036_. A 90-degree turn therefore takes about 90 / 0.35 ≈ 258 ticks.
        float delta = Mth.m_14177_(targetYaw - this.m_146908_());
        this.m_146922_(this.m_146908_() + Mth.m_14036_(delta, -TURN_SPEED, TURN_SPEED));
    }

    @Override
    public AABB m_6921_() {
        // The box is 30 to each side horizontally and runs from 4 below the position to 60 above
        // it (STATUE_HEIGHT + 30), giving 60 × 64 × 60.
        double radius = STATUE_HEIGHT;
        return new AABB(
                this.m_20185_() - radius,
                this.m_20186_() - 4,
                this.m_20189_() - radius,
                this.m_20185_() + radius,
                this.m_20186_() + STATUE_HEIGHT + 30,
                this.m_20189_() + radius
        );
    }

    @Override
    public boolean m_6783_(double distance) {
        return true;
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
    public boolean m_6469_(DamageSource damageSource, float amount) {
        return false;
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("StatueLife", lifeTicks);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        lifeTicks = tag.m_128451_("StatueLife");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
