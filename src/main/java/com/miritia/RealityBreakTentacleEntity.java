/*
 * An entity for one tentacle erupting from a crack below ground. On the server, tick turns
 * ticksAlive into a 0 to 1 phase held in ANIMATION_PHASE. Between 0.1 and 0.8 it breaks blocks
 * along the current length, and between 0.2 and 0.95 it buries players inside its column. It runs
 * one strike at STRIKE_PHASE and discards itself at LIFETIME or once its owner's episode is no
 * longer active. Length, bend and strike radius come from RealityBreakAnimation.
 * setTentaclePosition must be called before the entity is added, to set the owner and reach and to
 * blast the initial crater.
 */
package com.miritia;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class RealityBreakTentacleEntity extends Entity {
    
    /**
     * Both values live in SynchedEntityData, so what the server sets is what getAnimationPhase and
     * getReach return on clients.
     */
    private static final EntityDataAccessor<Float> ANIMATION_PHASE =
        SynchedEntityData.m_135353_(RealityBreakTentacleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> REACH =
        SynchedEntityData.m_135353_(RealityBreakTentacleEntity.class, EntityDataSerializers.f_135029_);
    
    /**
     * Never written by the save code, so a reloaded tentacle has a null owner and discards itself
     * on its first server tick.
     */
    private UUID ownerUUID;
    private int ticksAlive = 0;
    private boolean hasStruck = false;
    private Vec3 crackPosition;

    public RealityBreakTentacleEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(ANIMATION_PHASE, 0.0f);
        // Reach starts at 8 until setTentaclePosition overwrites it.
        this.f_19804_.m_135372_(REACH, 8.0f);
    }
    
    public void setTentaclePosition(Vec3 crackPos, float reach, UUID ownerUUID) {
        this.crackPosition = crackPos;
        this.ownerUUID = ownerUUID;
        this.f_19804_.m_135381_(REACH, reach);
        this.m_6034_(crackPos.f_82479_, crackPos.f_82480_, crackPos.f_82481_);

        // Break the ground layer where the tentacle spawns
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel level) {
            // Ground breaking happens only on the server side.
            breakGroundOnSpawn(level, BlockPos.m_274446_(crackPos));
        }
    }

    /**
     * Break the terrain layer where the tentacle emerges — like it's erupting
     * through the ground rather than spawning in the air.
     * Break extends 1 block above the eruption point and up to 3 blocks below to create a crater.
     */
    private void breakGroundOnSpawn(ServerLevel level, BlockPos center) {
        // Start at the block where the tentacle erupts (3 above crackPosition)
        BlockPos surfaceCenter = center.m_6630_(3);
        // Only columns with x²+z² ≤ 4 are used, which is 13 columns.
        int radius = 2;
        
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // Depth truncates 3·(1 − dist/2). The centre goes 3 below, the four direct
                // neighbours 1 below, and the diagonals and the columns two out only to the
                // eruption layer, each up to 1 above.
                if (dist > radius) continue;

                // Depth decreases with distance from center
                int depth = (int)(3 * (1.0 - dist / radius));
                
                // Go from -depth to +1 (up to 3 below, 1 above the eruption point)
                for (int y = -depth; y <= 1; y++) {
                    BlockPos pos = surfaceCenter.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    
                    // Breaks only blocks with m_60795_ false, m_60800_ not negative and a fluid
                    // state passing m_76178_. m_7471_ is called with false.
                    if (!state.m_60795_() && state.m_60800_(level, pos) >= 0 && state.m_60819_().m_76178_()) {
                        level.m_7471_(pos, false);
                        
                        // Throw up some rubble particles
                        level.m_8767_(ParticleTypes.f_123762_,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            5, 0.3, 0.3, 0.3, 0.05);
                    }
                }
            }
        }
        
        // Ground break sound
        level.m_6263_(null, surfaceCenter.m_123341_(), surfaceCenter.m_123342_(), surfaceCenter.m_123343_(),
            SoundEvents.f_215781_, SoundSource.HOSTILE, 1.5f, 0.6f);
    }
    
    /**
     * Read from synced data on every call, so it reflects the latest value set on the server.
     */
    public float getReach() {
        return this.f_19804_.m_135370_(REACH);
    }

    @Override
    public AABB m_6921_() {
        // Spans 2 blocks out horizontally, from 1 below the base to reach + 2 above: a base at
        // y=62 with reach 30 gives y 61 to 94.
        return new AABB(
            this.m_20185_() - 2.0,
            this.m_20186_() - 1.0,
            this.m_20189_() - 2.0,
            this.m_20185_() + 2.0,
            this.m_20186_() + getReach() + 2.0,
            this.m_20189_() + 2.0);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public float getAnimationPhase() {
        return this.f_19804_.m_135370_(ANIMATION_PHASE);
    }

    private void setAnimationPhase(float phase) {
        // Clamps to [0, 1], so extra ticks never push the phase past 1.
        this.f_19804_.m_135381_(ANIMATION_PHASE, Math.max(0.0f, Math.min(1.0f, phase)));
    }

    /**
     * Runs only on the server. An owner that is null or no longer active discards the tentacle
     * before any counting or breaking.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        if (!this.m_9236_().f_46443_) {
            if (ownerUUID == null || !RealityBreakManager.isActive(ownerUUID)) {
                this.m_146870_();
                return;
            }

            ticksAlive++;
            // Progress is linear in ticksAlive, reaching 1 when ticksAlive equals LIFETIME.
            float progress = ticksAlive / (float) RealityBreakAnimation.LIFETIME;
            setAnimationPhase(progress);
            
            // Break blocks as the tentacle extends (server side)
            if (ticksAlive % 2 == 0 && progress > 0.1f && progress < 0.8f) {
                breakBlocksAlongTentacle(progress);
            }

            // Check player collision during active phases
            if (progress > 0.2f && progress < 0.95f) {
                checkPlayerCollision();
            }

            // Strike ground
            if (!hasStruck && progress >= RealityBreakAnimation.STRIKE_PHASE) {
                hasStruck = true;
                strikeGround();
            }
            
            if (ticksAlive >= RealityBreakAnimation.LIFETIME) {
                this.m_146870_();
            }
        }
    }
    
    /**
     * Break blocks along the tentacle's current extension as it erupts from the ground.
     */
    private void breakBlocksAlongTentacle(float progress) {
        // Block breaking follows the same rules as the spawn crater and runs only on the server.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        
        float currentLength = RealityBreakAnimation.length(progress, getReach());
        
        // Break blocks along the current tentacle path (every 0.5 blocks)
        for (float y = 4; y <= currentLength; y += 0.5f) {
            float yProgress = y / getReach();
            // Only x is bent; z stays on the base column. Each sample clears a 3x3 square centred
            // on the bent point.
            float xOffset = RealityBreakAnimation.bend(progress, yProgress);
            
            BlockPos center = new BlockPos(
                (int)Math.floor(this.m_20185_() + xOffset),
                (int)Math.floor(this.m_20186_() + y),
                (int)Math.floor(this.m_20189_())
            );
            
            // Break 3x3 area
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos pos = center.m_7918_(dx, 0, dz);
                    BlockState state = level.m_8055_(pos);
                    
                    if (!state.m_60795_() && state.m_60800_(level, pos) >= 0 && state.m_60819_().m_76178_()) {
                        level.m_7471_(pos, false);
                        
                        // Particles appear for roughly a third of broken blocks to limit packet
                        // volume.
                        if (level.f_46441_.m_188501_() < 0.3f) {
                            level.m_8767_(ParticleTypes.f_123762_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                2, 0.2, 0.2, 0.2, 0.02);
                        }
                    }
                }
            }
        }
    }

    private void checkPlayerCollision() {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        float phase = getAnimationPhase();
        // Uses the synced phase, which tick has just set from the same progress value.
        float currentLength = RealityBreakAnimation.length(phase, getReach());
        
        double checkRadius = 1.5;
        AABB collisionBox = new AABB(
            this.m_20185_() - checkRadius, this.m_20186_(), this.m_20189_() - checkRadius,
            this.m_20185_() + checkRadius, this.m_20186_() + currentLength, this.m_20189_() + checkRadius
        );

        // The box is a cheap pre-filter. The test below narrows it to a vertical cylinder of
        // radius 1.5 from the base to the current tip.
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class, collisionBox)) {
            if (!RealityBreakBurialManager.isBuried(player.m_20148_())) {
                double dx = player.m_20185_() - this.m_20185_();
                double dz = player.m_20189_() - this.m_20189_();
                double distXZ = Math.sqrt(dx * dx + dz * dz);
                
                if (distXZ <= checkRadius && 
                    player.m_20186_() >= this.m_20186_() && 
                    player.m_20186_() <= this.m_20186_() + currentLength) {
                    
                    // The sound plays whenever bury is called, even if bury returns early because
                    // the player is ineligible.
                    RealityBreakBurialManager.bury(player);
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_215778_, SoundSource.HOSTILE, 1.0f, 0.8f);
                }
            }
        }
    }
    
    private void strikeGround() {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        // With the base 2 below the ground block at y=G, the zone covers G−0.5 to G+4, catching
        // players standing on that ground.
        AABB strikeZone = new AABB(
            this.m_20185_() - 3.0, this.m_20186_() + 1.5, this.m_20189_() - 3.0,
            this.m_20185_() + 3.0, this.m_20186_() + 6.0, this.m_20189_() + 3.0
        );

        // Does not pre-check isBuried, since bury itself ignores players already buried.
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class, strikeZone)) {
            if (RealityBreakAnimation.inStrikeRadius(
                    player.m_20185_() - this.m_20185_(),
                    player.m_20189_() - this.m_20189_())) {
                RealityBreakBurialManager.bury(player);
            }
        }

        level.m_6263_(null, this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(),
            SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0f, 0.5f);
        
        level.m_8767_(ParticleTypes.f_123812_,
            this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(),
            1, 0.0, 0.0, 0.0, 0.0);
    }

    @Override
    public boolean m_6097_() { return false; }
    @Override
    public boolean m_6087_() { return false; }
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Restores progress and whether the strike happened. The owner is not restored, so the
        // next server tick still discards the entity.
        this.ticksAlive = compound.m_128451_("TicksAlive");
        this.hasStruck = compound.m_128471_("HasStruck");
        if (compound.m_128441_("CrackX")) {
            this.crackPosition = new Vec3(compound.m_128459_("CrackX"), compound.m_128459_("CrackY"), compound.m_128459_("CrackZ"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128405_("TicksAlive", ticksAlive);
        compound.m_128379_("HasStruck", hasStruck);
        // Crack coordinates are written only when set, which matches the key check on load.
        if (crackPosition != null) {
            compound.m_128347_("CrackX", crackPosition.f_82479_);
            compound.m_128347_("CrackY", crackPosition.f_82480_);
            compound.m_128347_("CrackZ", crackPosition.f_82481_);
        }
    }
}
