package com.miritia;

import com.miritia.network.AnomalyTearPacket;
import com.miritia.network.ModPackets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A server-driven entity that follows the nearest player, either keeping its distance or charging.
 * When passive, it dissolves once within 7 blocks of the player and holds still while looked at.
 * Otherwise, every 60 to 139 unseen ticks, it jumps to a surface spot 14 to 26 blocks away outside
 * the player's view. When aggressive, it moves 0.42 blocks a tick toward the player, and on
 * reaching them deals 3 damage, sends an AnomalyTearPacket and dissolves. It also dissolves after
 * 600 ticks or when no player is within 96 blocks. The mode flag is synced to clients and saved
 * along with the life counter.
 */
public class FramewalkerEntity extends Entity {
    /**
     * Synced mode flag, false (passive) by default. It is changed through setAggressive and
     * restored from the save.
     */
    private static final EntityDataAccessor<Boolean> AGGRESSIVE = SynchedEntityData.m_135353_(
            FramewalkerEntity.class, EntityDataSerializers.f_135035_
    );

    private static final int MAX_LIFETIME = 600;
    private static final double VANISH_DISTANCE = 7.0;
    private static final double AGGRO_SPEED = 0.42;
    private static final double AGGRO_HIT_DISTANCE = 1.3;
    private static final float AGGRO_DAMAGE = 3.0F;
    /**
     * Threshold for the dot product of the player's look vector and the unit direction to a point.
     * A value above 0.35, about 69.5 degrees from the view direction, counts as seen.
     */
    private static final double OUT_OF_VIEW_DOT = 0.35;

    private int lifeTicks = 0;
    /**
     * Starts at 40, so a new walker waits through 40 unseen passive ticks and jumps on the 41st.
     */
    private int repositionCooldown = 40;

    public FramewalkerEntity(EntityType<? extends FramewalkerEntity> type, Level level) {
        super(type, level);
        this.m_20331_(true);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(AGGRESSIVE, false);
    }

    public boolean isAggressive() {
        return this.f_19804_.m_135370_(AGGRESSIVE);
    }

    public void setAggressive(boolean aggressive) {
        this.f_19804_.m_135381_(AGGRESSIVE, aggressive);
    }

    // Rotates to face the nearest player within 64 blocks
    public void faceNearestPlayer() {
        Player player =
                this.m_9236_().m_45930_(this, 64.0);
        if (player == null) return;
        Vec3 toPlayer = player.m_20182_().m_82546_(this.m_20182_());
        // atan2 of z over x gives the angle from +x. Subtracting 90 makes a player straight along
        // +z give 90 - 90 = 0.
        float yaw = (float) (Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * 180.0 / Math.PI) - 90.0F;
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server. Clients just see the synced position and mode.
        if (this.m_9236_().f_46443_) return;

        lifeTicks++;
        if (lifeTicks > MAX_LIFETIME) {
            this.m_146870_();
            return;
        }

        // This search uses 96 blocks but faceNearestPlayer uses 64, so a player 64 to 96 blocks
        // away keeps the walker alive without it turning.
        Player player = this.m_9236_().m_45930_(this, 96.0);
        if (player == null) {
            this.m_146870_();
            return;
        }

        if (this.isAggressive()) {
            tickAggressive(player);
        } else {
            tickPassive(player);
        }
    }

    private void tickPassive(Player player) {
        double distance = this.m_20182_().m_82554_(player.m_20182_());

        if (distance <= VANISH_DISTANCE) {
            this.m_146870_();
            return;
        }

        if (isLookedAt(player)) {
            // Being looked at lifts the cooldown to at least 20, so at least 20 more unseen ticks
            // pass after the player looks away.
            repositionCooldown = Math.max(repositionCooldown, 20);
            return;
        }

        // The decrement happens after the test. A cooldown of 1 blocks this tick and drops to 0,
        // and the jump comes on the next unseen tick.
        if (repositionCooldown-- > 0) return;

        reposition(player);
        // The next wait is 60 + nextInt(80), so 60 to 139 ticks.
        repositionCooldown = 60 + this.f_19796_.m_188503_(80);
    }

    private void tickAggressive(Player player) {
        // Aims 0.4 blocks above the player's position, and the hit test measures its distance to
        // that same point.
        Vec3 toPlayer = player.m_20182_().m_82520_(0.0, 0.4, 0.0)
                .m_82546_(this.m_20182_());
        double distance = toPlayer.m_82553_();

        if (distance <= AGGRO_HIT_DISTANCE) {
            hitPlayer(player);
            return;
        }

        // Moves exactly 0.42 blocks along the normalised direction each tick. From 10 blocks away
        // it comes within 1.3 after about 8.7 / 0.42, so 21 ticks.
        Vec3 step = toPlayer.m_82541_().m_82490_(AGGRO_SPEED);
        this.m_6034_(this.m_20185_() + step.f_82479_,
                this.m_20186_() + step.f_82480_,
                this.m_20189_() + step.f_82481_);
        faceNearestPlayer();
    }

    private void hitPlayer(Player player) {
        // Damages the player and sends a tear effect before dissolving
        player.m_6469_(this.m_9236_().m_269111_().m_269425_(), AGGRO_DAMAGE);
        if (player instanceof ServerPlayer serverPlayer) {
            ModPackets.sendToPlayer(
                    new AnomalyTearPacket(7), serverPlayer);
        }
        ModLog.info("Framewalker reached " + player.m_7755_().getString() + " and dissolved");
        this.m_146870_();
    }

    private void reposition(Player player) {
        // Up to 24 random tries. If every one falls inside the view cone, the walker stays where
        // it is and the caller still resets the cooldown.
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            // Puts the spot 14 to 26 blocks from the player, always beyond the 7-block dissolve
            // range.
            double distance = 14.0 + this.f_19796_.m_188500_() * 12.0;
            int x = (int) (player.m_20185_() + Math.cos(angle) * distance);
            int z = (int) (player.m_20189_() + Math.sin(angle) * distance);
            // The height comes from the heightmap of that column, so the spot sits on its top
            // surface.
            int y = this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            Vec3 candidate = new Vec3(x + 0.5, y, z + 0.5);

            // Only move to a spot outside the player's view
            Vec3 toCandidate = candidate.m_82546_(player.m_146892_()).m_82541_();
            // Accepts a spot when the dot product is at most 0.35, the opposite of the isLookedAt
            // test.
            if (!(player.m_20154_().m_82526_(toCandidate) > OUT_OF_VIEW_DOT)) {
                this.m_6034_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_);
                faceNearestPlayer();
                return;
            }
        }
    }

    private boolean isLookedAt(Player player) {
        // Measures from the player's eye to a point one block above the walker's position, using
        // the same 0.35 threshold.
        Vec3 toSelf = this.m_20182_().m_82520_(0.0, 1.0, 0.0)
                .m_82546_(player.m_146892_()).m_82541_();
        return player.m_20154_().m_82526_(toSelf) > OUT_OF_VIEW_DOT;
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
        // Immune to all damage
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public void m_7334_(Entity entity) {
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the life counter and mode are saved. repositionCooldown is not, so a reloaded
        // walker starts again at 40.
        tag.m_128405_("WalkerLife", lifeTicks);
        tag.m_128379_("WalkerAggressive", isAggressive());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        lifeTicks = tag.m_128451_("WalkerLife");
        setAggressive(tag.m_128471_("WalkerAggressive"));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
