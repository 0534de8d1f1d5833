package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Mob que persegue o jogador dentro da dimensao oca.
 *
 * Se o caminho ficar bloqueado, ele derruba blocos do terreno gerado para
 * abrir caminho ate o jogador. Quando alcanca o jogador, causa dano e o
 * devolve ao mundo normal.
 */
public class HollowChaserEntity extends PathfinderMob {

    /** Velocidade base de perseguicao. */
    private static final double CHASE_SPEED_ATTRIBUTE = 0.29D;

    /** Multiplicador de velocidade usado na navegacao. */
    private static final double NAVIGATION_SPEED_MODIFIER = 1.0D;

    /**
     * Passed into createAttributes as an attribute value, next to the two speed constants.
     */
    private static final double PATH_RANGE = 96.0D;
    /**
     * Checked before any movement each tick. At or below this distance the player is caught and
     * the chaser ends its tick.
     */
    private static final double CATCH_DISTANCE = 1.6D;

    /** Dano causado ao alcancar o jogador. */
    private static final float CATCH_DAMAGE = 8.0F;

    /**
     * repathTimer is post-decremented, so when nothing else forces it a recalculation happens
     * every 11 ticks: ten counts from 10 to 1, then 0.
     */
    private static final int REPATH_INTERVAL = 10;

    /** Distancia vertical a partir da qual o jogador e considerado "em cima". */
    private static final double BRIDGE_HEIGHT_DIFFERENCE = 3.0D;

    /** Raio horizontal em que a entidade consegue atingir a coluna do jogador em cima dela. */
    private static final double BRIDGE_REACH = 3.5D;

    /** Ticks entre cada bloco derrubado (a cada 1 segundo). */
    private static final int BREAK_INTERVAL = 20;

    /** Altura da superficie do terreno gerado. */
    private static final int SURFACE_Y = 3;

    /** Ticks sem se mover que caracterizam que esta realmente preso. */
    private static final int STUCK_TICKS_THRESHOLD = 30;

    /** Ticks preso (20 s) antes de reaparecer perto do jogador. */
    private static final int RELOCATE_AFTER_TICKS = 400;

    /** Distancia do jogador em que ele reaparece apos ficar muito tempo preso. */
    private static final int RELOCATE_DISTANCE = 26;

    /** Nivel da luz que segue a criatura (0-15). */
    private static final int LIGHT_LEVEL = 10;

    /**
     * These fields are runtime state only. The save hooks below just call super, so after a reload
     * the timers, stuck count and lightPos start from their defaults.
     */
    private int repathTimer = 0;
    private int breakTimer = 0;
    private boolean pathBlocked = false;
    /**
     * Null means there is no earlier sample yet. The first trackStuckState call then counts as
     * movement and resets stuckTicks.
     */
    private Vec3 lastPosition = null;
    private int stuckTicks = 0;

    /** Posicao do bloco de luz invisivel que acompanha o chaser enquanto ele vive na dimensao. */
    private BlockPos lightPos = null;

    public HollowChaserEntity(EntityType<? extends HollowChaserEntity> type, Level level) {
        super(type, level);
        this.m_20331_(true);
        this.m_21530_();

        // Nome sempre visivel acima da criatura
        this.m_6593_(Component.m_237113_("Host13"));
        this.m_20340_(true);
    }

    @Override
    public boolean m_6052_() {
        return true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, CHASE_SPEED_ATTRIBUTE)
                .m_22268_(Attributes.f_22277_, PATH_RANGE)
                .m_22268_(Attributes.f_22278_, NAVIGATION_SPEED_MODIFIER);
    }

    @Override
    protected void m_8099_() {
        // Sem goals: o movimento e controlado diretamente no tick
    }

    @Override
    public float m_274421_() {
        return 1.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // With no player there is nothing to chase, so m_146870_ is called and the rest of the
        // tick is skipped.
        Player target = this.m_9236_().m_45930_(this, -1.0D);
        if (target == null) {
            this.m_146870_();
            return;
        }

        // Fora da dimensao oca o chaser nao pertence ao mundo
        if (!this.m_9236_().m_46472_().equals(HollowDimensionManager.HOLLOW_DIMENSION)) {
            this.m_146870_();
            return;
        }

        // Sempre com um bloco de luz logo acima, que segue a criatura
        updateLight();

        // The catch check comes before path and break logic, so a player in reach is caught that
        // same tick rather than having blocks broken around them.
        double dist = this.m_20270_(target);
        if (dist <= CATCH_DISTANCE) {
            catchPlayer(target);
            return;
        }

        // Sempre olha na direcao do jogador e recalcula o caminho periodicamente
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // When m_26571_ is true the || short-circuits and repathTimer is not decremented on that
        // tick.
        if (this.m_21573_().m_26571_() || repathTimer-- <= 0) {
            repathTimer = REPATH_INTERVAL;
            // The failure result is kept until the next recalculation, so one failed path keeps
            // breaking active for up to 11 ticks.
            pathBlocked = !this.m_21573_().m_5624_(target, NAVIGATION_SPEED_MODIFIER);
        }

        trackStuckState();

        // Caminho bloqueado ou travado de verdade: abre caminho quebrando blocos
        if (pathBlocked || stuckTicks >= STUCK_TICKS_THRESHOLD) {
            tickBreakthrough(target);
        }
    }

    private void trackStuckState() {
        // The threshold 0.0025 is 0.05 × 0.05. Any tick above it resets the count, so stuckTicks
        // only counts consecutive still ticks.
        if (lastPosition != null && this.m_20182_().m_82557_(lastPosition) < 0.0025D) {
            stuckTicks++;
        } else {
            stuckTicks = 0;
        }
        lastPosition = this.m_20182_();
    }

    /**
     * Jogador em cima: quebra a coluna dele. Caso contrario, a cada
     * BREAK_INTERVAL ticks sobe para fora de um poco ou quebra o bloco a frente,
     * e reaparece perto do jogador se ficar preso por muito tempo.
     */
    private void tickBreakthrough(Player target) {
        // The check is one-sided. A player 3 or more blocks above switches to column breaking,
        // while a player below falls through to the normal break cycle.
        boolean playerAbove = target.m_20186_() - this.m_20186_() >= BRIDGE_HEIGHT_DIFFERENCE;
        if (playerAbove) {
            tickBridgeBreaking(target);
            return;
        }

        // This is the same post-decrement pattern: it acts on the first call once breakTimer is 0,
        // then every 21 calls. The count pauses while this method is not being called.
        if (breakTimer-- > 0) return;
        breakTimer = BREAK_INTERVAL;

        // A successful pillar step replaces this cycle's break and relocation check.
        if (pillarOutOfPit()) return;

        breakBlockTowards(target);
        // Relocation is only checked on break cycles. With cycles 21 ticks apart, it happens on
        // the first cycle with stuckTicks at or above 400.
        if (stuckTicks >= RELOCATE_AFTER_TICKS) {
            relocateNear(target);
        }
    }

    /**
     * Se a criatura estiver abaixo da superficie e houver espaco livre acima,
     * coloca um bloco sob os pes e sobe um bloco, como um jogador faria ao
     * construir um pilar.
     */
    private boolean pillarOutOfPit() {
        // SURFACE_Y equals the surface height HollowDimensionManager generates at. Pillaring only
        // happens below it.
        if (this.m_20186_() >= SURFACE_Y) return false;

        BlockPos feet = this.m_20183_();
        // If this block is not m_60795_ there is no room to rise, so false is returned and the
        // normal break runs instead.
        if (!this.m_9236_().m_8055_(feet.m_6630_(2)).m_60795_()) return false;

        // Constroi um bloco embaixo de onde esta, para subir
        this.m_9236_().m_7731_(feet, Blocks.f_50652_.m_49966_(), 3);
        this.m_6034_(this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_());
        this.m_21573_().m_26573_();
        this.m_9236_().m_6263_(null, feet.m_123341_() + 0.5D, feet.m_123342_() + 0.5D,
                feet.m_123343_() + 0.5D, SoundEvents.f_12447_, SoundSource.BLOCKS,
                1.0F, 0.85F + this.f_19796_.m_188501_() * 0.2F);
        return true;
    }

    /**
     * Derruba o bloco a frente, na direcao do jogador, para se mover na
     * horizontal.
     */
    private void breakBlockTowards(Player target) {
        Vec3 direction = new Vec3(target.m_20185_() - this.m_20185_(), 0.0D,
                target.m_20189_() - this.m_20189_());
        // Below 0.01 there is no usable horizontal direction to normalize, so nothing is broken.
        if (direction.m_82556_() < 0.01D) {
            return;
        }
        Vec3 step = direction.m_82541_();

        // Offsetting the chaser's own block by the rounded unit step picks the cell next to it
        // toward the player, at its own height; one of the two offsets is always 1 or -1.
        BlockPos ahead = this.m_20183_().m_7918_((int) Math.round(step.f_82479_), 0,
                (int) Math.round(step.f_82481_));
        // At most one block is broken per cycle. The upper block is tried only if the lower one is
        // air or refused.
        if (tryBreak(ahead)) return;
        tryBreak(ahead.m_7494_());
    }

    /**
     * Se a criatura ficou presa por muito tempo (ex.: no fundo de um poco),
     * reaparece perto do jogador, num ponto livre na altura da superficie.
     */
    private void relocateNear(Player target) {
        // This makes 24 random angles on a 26-block circle. If none has two free blocks at
        // SURFACE_Y, nothing moves, stuckTicks keeps growing, and the next break cycle retries.
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = f_19796_.m_188500_() * Math.PI * 2.0D;
            // The (int) cast truncates toward zero, so -3.7 becomes -3. The spot check and the
            // +0.5 placement both use this same x and z.
            int x = (int) (target.m_20185_() + Math.cos(angle) * RELOCATE_DISTANCE);
            int z = (int) (target.m_20189_() + Math.sin(angle) * RELOCATE_DISTANCE);
            BlockPos spot = new BlockPos(x, SURFACE_Y, z);
            if (this.m_9236_().m_8055_(spot).m_60795_()
                    && this.m_9236_().m_8055_(spot.m_7494_()).m_60795_()) {
                // The light is cleared before moving so the old block is not left behind;
                // updateLight places a new one on the next tick.
                clearLight();
                this.m_6034_(x + 0.5D, SURFACE_Y, z + 0.5D);
                this.m_21573_().m_26573_();
                stuckTicks = 0;
                // With lastPosition at null, the jump is not compared against the old spot.
                lastPosition = null;
                ModLog.info("Hollow chaser was trapped and relocated to "
                        + x + " " + SURFACE_Y + " " + z);
                return;
            }
        }
    }

    private boolean tryBreak(BlockPos pos) {
        var state = this.m_9236_().m_8055_(pos);
        if (state.m_60795_()) return false;
        // Bedrock e blocos inquebraveis continuam inquebraveis
        if (state.m_60713_(Blocks.f_50752_)) {
            return false;
        }
        // Ignora blocos que a criatura nem conseguiria quebrar (ex.: barreira)
        if (state.m_60800_(this.m_9236_(), pos) < 0.0F) {
            return false;
        }
        this.m_9236_().m_46961_(pos, false);
        return true;
    }

    /** Coloca/desloca o bloco de luz invisivel acima da criatura, sempre que mudou de bloco. */
    private void updateLight() {
        BlockPos target = this.m_20183_().m_7494_();
        // The light is only moved when the block above changes, which avoids a block write every
        // tick.
        if (target.equals(lightPos)) return;

        clearLight();
        // So ocupa um espaco livre para nao engolir blocos de verdade
        if (this.m_9236_().m_8055_(target).m_60795_()) {
            this.m_9236_().m_7731_(target, Blocks.f_152480_
                    .m_49966_().m_61124_(LightBlock.f_153657_, LIGHT_LEVEL), 3);
            lightPos = target;
        }
    }

    /** Remove o bloco de luz invisivel (se ainda for o que o chaser colocou). */
    private void clearLight() {
        if (lightPos == null) return;
        if (this.m_9236_().m_8055_(lightPos).m_60713_(Blocks.f_152480_)) {
            this.m_9236_().m_7471_(lightPos, false);
        }
        // This is reset even when the block there was replaced, so a position that is not the
        // chaser's own is never touched again.
        lightPos = null;
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // This uses the same f_46443_ guard as m_8119_, which is the only place lightPos gets set.
        if (!this.m_9236_().f_46443_) {
            clearLight();
        }
        super.m_142687_(reason);
    }

    /**
     * Jogador em cima (pilar ou ponte): a criatura se aproxima da base da
     * coluna do jogador e vai quebrando os blocos dela, de baixo para cima.
     */
    private void tickBridgeBreaking(Player target) {
        // A coluna do jogador e (x, z) inteiro dele
        BlockPos column = new BlockPos(target.m_146903_(), this.m_146904_(), target.m_146907_());
        // Only the horizontal distance counts. For example dx 3 and dz 4 give 5, which is over
        // 3.5, so the chaser approaches first.
        double horizontalDistance = Math.sqrt(Math.pow(target.m_20185_() - this.m_20185_(), 2)
                + Math.pow(target.m_20189_() - this.m_20189_(), 2));

        // Ainda longe da base do pilar: tenta se aproximar primeiro
        if (horizontalDistance > BRIDGE_REACH) {
            // A new move is issued only when m_26571_ is true, so a path in progress is not
            // replaced every tick.
            if (this.m_21573_().m_26571_()) {
                this.m_21573_().m_26519_(column.m_123341_() + 0.5D, this.m_20186_(),
                        column.m_123343_() + 0.5D, NAVIGATION_SPEED_MODIFIER);
            }
            return;
        }

        // This shares breakTimer with tickBreakthrough, so switching between the two modes does
        // not reset the pace.
        if (breakTimer-- > 0) return;
        breakTimer = BREAK_INTERVAL;

        breakLowestBlockOfColumn(target);
    }

    /**
     * Derruba o bloco mais baixo da coluna do jogador, entre a altura da
     * criatura e a do jogador.
     */
    private void breakLowestBlockOfColumn(Player target) {
        int x = target.m_146903_();
        int z = target.m_146907_();
        int fromY = this.m_146904_(); // altura da criatura
        int toY = target.m_146904_(); // altura do jogador

        // The range is inclusive from the chaser's y up to the player's y. With a chaser at 3 and
        // a player at 9, cells 3 to 9 are tried, and the first breakable one is broken.
        for (int y = fromY; y <= toY; y++) {
            if (tryBreak(new BlockPos(x, y, z))) return;
        }
    }

    /**
     * The order is sound, damage, return to the overworld (ServerPlayer only), log, then removal
     * of the chaser.
     */
    private void catchPlayer(Player target) {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.HOST_SCREAM1.get(), SoundSource.HOSTILE, 6.0F, 0.8F);

        // Dano ao alcancar o jogador
        target.m_6469_(this.m_9236_().m_269111_().m_269425_(), CATCH_DAMAGE);

        if (target instanceof ServerPlayer serverPlayer) {
            HollowDimensionManager.teleportFromHollowDimension(serverPlayer);
        }
        ModLog.info("Hollow chaser caught " + target.m_7755_().getString());
        this.m_146870_();
    }

    // --- Nao recebe dano, nao e empurrado, nao empurra, sem sons e nunca despawna ---

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // This always returns false, so no damage source affects the chaser.
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
        // Nao empurra outras entidades
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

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
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
    }
}
