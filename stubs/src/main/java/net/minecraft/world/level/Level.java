// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a level: its blocks (chunks made by its generator on first use), block entities, heightmaps, light,
// entities (a plain list), time and game rules. ServerLevel adds the server side (sounds heard, particles, ticking).
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> f_46428_ = key("overworld"), f_46429_ = key("the_nether"); // OVERWORLD, NETHER
    private static ResourceKey<Level> key(String id) { return ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation(id)); }

    public final RandomSource f_46441_; // random
    public final boolean f_46443_; // isClientSide
    private final ResourceKey<Level> dimension;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final int minY, height;
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    /** minY and height are the dimension type's. */
    protected Level(ResourceKey<Level> dimension, ChunkGenerator generator, long seed, int minY, int height, boolean clientSide) {
        this.dimension = dimension; this.generator = generator; this.minY = minY; this.height = height; this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.m_216335_(seed ^ dimension.m_135782_().hashCode());
        this.randomState = new RandomState(seed);
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    @Override public int m_141937_() { return minY; }
    @Override public int m_141928_() { return height; }
    public boolean m_5776_() { return f_46443_; } // isClientSide
    public GameRules m_46469_() { return gameRules; } // getGameRules
    public DamageSources m_269111_() { return damageSources; } // damageSources
    public abstract long m_46468_(); // getDayTime
    public ServerLevel m_6018_() { return this instanceof ServerLevel s ? s : null; } // getLevel (as a server level accessor)

    // ---- blocks
    /** getChunk: made by the generator the first time it is asked for. */
    public ChunkAccess m_6325_(int cx, int cz) {
        long k = ((long) cz << 32) | (cx & 0xFFFFFFFFL);
        ChunkAccess c = chunks.get(k);
        if (c == null) {
            c = new ChunkAccess(new ChunkPos(cx, cz), minY, height);
            chunks.put(k, c);
            generator.m_213974_(Runnable::run, Blender.EMPTY, randomState, null, c).join();
            generator.m_214194_(null, null, randomState, c);
            generator.m_213679_(null, randomState.seed, randomState, null, null, c, net.minecraft.world.level.levelgen.GenerationStep.Carving.AIR);
        }
        return c;
    }
    public boolean hasChunk(int cx, int cz) { return chunks.containsKey(((long) cz << 32) | (cx & 0xFFFFFFFFL)); }
    public boolean isAreaLoaded(BlockPos p, int r) { // Forge: are the chunks round p made
        for (int x = (p.m_123341_() - r) >> 4; x <= (p.m_123341_() + r) >> 4; x++)
            for (int z = (p.m_123343_() - r) >> 4; z <= (p.m_123343_() + r) >> 4; z++) if (!hasChunk(x, z)) return false;
        return true;
    }
    private boolean outside(BlockPos p) { return p.m_123342_() < minY || p.m_123342_() >= minY + height; }
    @Override public BlockState m_8055_(BlockPos p) { // getBlockState
        return outside(p) ? Blocks.f_50016_.m_49966_() : m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4).m_8055_(p);
    }
    /** setBlock: the flags (1 neighbours, 2 clients) change nothing more here; block entities follow the block. */
    public boolean m_7731_(BlockPos p, BlockState state, int flags) {
        if (outside(p)) return false;
        BlockPos pos = p.m_7949_();
        BlockState old = m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_6978_(pos, state, false);
        if (old == state) return false;
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            BlockEntity be = state.m_60734_().newBlockEntity(pos, state);
            if (be != null) blockEntities.put(pos, be);
        }
        // The old state's onRemove is not called here; in Minecraft it runs before the new block's
        // onPlace.
        state.m_60734_().onPlace(state, this, pos, old);
        return true;
    }
    /**
     * The moving flag is ignored and the spot always becomes air; Minecraft keeps the fluid at the
     * spot and adds flag 64 when moving.
     */
    public boolean m_7471_(BlockPos p, boolean moving) { return m_7731_(p, Blocks.f_50016_.m_49966_(), 3); } // removeBlock
    /** destroyBlock: the break event (sound) and air; no drops are made here. */
    public boolean m_46961_(BlockPos p, boolean drop) {
        BlockState s = m_8055_(p);
        if (s.m_60795_()) return false;
        // The event data is always 0 here, where Minecraft passes the broken state's id. A fluid
        // at the spot is also cleared here, where Minecraft keeps it.
        m_5898_(null, 2001, p, 0);
        return m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }
    public BlockEntity m_7702_(BlockPos p) { return blockEntities.get(p); } // getBlockEntity
    public boolean standinIsBed(BlockPos p) { return m_8055_(p).m_60734_() instanceof net.minecraft.world.level.block.BedBlock; }
    /** The block's state and its block entity, as the launcher prints them. */
    public String standinDescribeBlock(BlockPos p) { BlockEntity be = m_7702_(p); return m_8055_(p) + (be == null ? "" : " " + be); }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return m_6325_(x >> 4, z >> 4).height(type, x, z); } // getHeight

    /** getRawBrightness: sky light (15 in a column open to the sky, less the darkening) or block light, the greater. */
    public int m_45524_(BlockPos p, int skyDarken) {
        int sky = p.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, p.m_123341_(), p.m_123343_()) ? 15 - skyDarken : 0;
        int block = 0;
        for (int dx = -14; dx <= 14 && block < 15; dx++)
            for (int dy = -14 + Math.abs(dx); dy <= 14 - Math.abs(dx); dy++)
                for (int dz = -14 + Math.abs(dx) + Math.abs(dy); dz <= 14 - Math.abs(dx) - Math.abs(dy); dz++) {
                    BlockPos q = p.m_7918_(dx, dy, dz);
                    if (!hasChunk(q.m_123341_() >> 4, q.m_123343_() >> 4)) continue;
                    // Block light here fades by one for each step of distance and passes through
                    // every block; in Minecraft opaque blocks stop it.
                    block = Math.max(block, m_8055_(q).lightEmission() - Math.abs(dx) - Math.abs(dy) - Math.abs(dz));
                }
        return Math.max(Math.max(sky, 0), block);
    }

    /** clip: walks the ray block by block; the first block whose shape (or fluid) stops it is hit. */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 from = c.from, to = c.to, d = to.m_82546_(from);
        BlockPos pos = BlockPos.m_274446_(from);
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        int sx = (int) Math.signum(d.f_82479_), sy = (int) Math.signum(d.f_82480_), sz = (int) Math.signum(d.f_82481_);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / d.f_82479_, tdy = sy == 0 ? Double.MAX_VALUE : sy / d.f_82480_, tdz = sz == 0 ? Double.MAX_VALUE : sz / d.f_82481_;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        double t = 0;
        Direction face = Direction.UP;
        for (int n = 0; n < 1024 && t <= 1; n++) {
            BlockPos b = new BlockPos(x, y, z);
            // Any non-empty shape stops the ray at the edge of its cell, so the hit point is where
            // the ray enters the cell; Minecraft clips against the shape itself.
            if (c.stops(m_8055_(b), this, b)) return new BlockHitResult(from.m_82549_(d.m_82490_(t)), face, b, false);
            if (tx <= ty && tx <= tz) { t = tx; tx += tdx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += tdy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += tdz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        // A miss always reports UP here; Minecraft reports the direction nearest to the ray run
        // backwards.
        return new BlockHitResult(to, Direction.UP, BlockPos.m_274446_(to), true);
    }

    // ---- entities
    /** addFreshEntity: refused (false) for an entity whose UUID is already in the level. */
    public boolean m_7967_(Entity e) {
        for (Entity o : entities) if (o.m_20148_().equals(e.m_20148_())) return false;
        if (e.m_9236_() != this) e.standinSetLevel(this);
        entities.add(e);
        return true;
    }
    public void standinRemoveEntity(Entity e) { entities.remove(e); }
    /** Every entity in the level now (a copy, safe to change the level while walking it). */
    public List<Entity> standinEntities() { return new ArrayList<>(entities); }
    public <T extends Entity> List<T> m_6443_(Class<T> c, AABB box, Predicate<? super T> p) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (c.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && p.test(c.cast(e))) out.add(c.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> c, AABB box) { return m_6443_(c, box, e -> true); } // getEntitiesOfClass
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> p) { return m_6443_(Entity.class, box, e -> e != except && p.test(e)); } // getEntities
    /** getNearestPlayer: the closest living player within dist (any distance when dist < 0). */
    public Player m_45930_(Entity from, double dist) {
        Player best = null;
        double bestD = dist < 0 ? Double.MAX_VALUE : dist * dist;
        for (Entity e : entities)
            if (e instanceof Player p && p != from && p.m_6084_() && !p.m_5833_()) {
                double d = p.m_20280_(from);
                if (d < bestD) { bestD = d; best = p; }
            }
        return best;
    }

    // ---- sounds, events, explosions
    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch); // playSound
    public void m_5594_(Player except, BlockPos p, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        m_6263_(except, p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    /** levelEvent: the events the host sends as sounds (doors, gates, trapdoors, block breaking). */
    public void m_5898_(Player except, int type, BlockPos p, int data) {
        String id = switch (type) {
            case 1005, 1006 -> "block.wooden_door.open"; case 1007 -> "block.wooden_trapdoor.open"; case 1008 -> "block.fence_gate.open";
            case 1011, 1012 -> "block.wooden_door.close"; case 1013 -> "block.wooden_trapdoor.close"; case 1014 -> "block.fence_gate.close";
            case 2001 -> "block.stone.break"; default -> null;
        };
        if (id != null) m_5594_(except, p, SoundEvent.m_262824_(new ResourceLocation(id)), SoundSource.BLOCKS, 1.0F, 1.0F);
    }
    /** explode: removes the blocks in the radius (but unbreakable and blast-proof ones) unless NONE, hurts entities within twice the radius. */
    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        m_6263_(null, x, y, z, SoundEvent.m_262824_(new ResourceLocation("entity.generic.explode")), SoundSource.BLOCKS, 4.0F, 1.0F);
        Vec3 c = new Vec3(x, y, z);
        if (interaction != ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            BlockPos center = BlockPos.m_274561_(x, y, z);
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                BlockPos p = center.m_7918_(dx, dy, dz);
                if (Vec3.m_82512_(p).m_82554_(c) > radius) continue;
                BlockState s = m_8055_(p);
                // Here a block stays or goes by a fixed resistance cutoff, with no drops;
                // Minecraft casts rays whose strength each block's resistance wears down.
                if (s.m_60795_() || s.m_60800_(this, p) < 0 || s.explosionResistance() >= 1200) continue;
                m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        double reach = radius * 2;
        for (Entity e : m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true)) {
            double dist = e.m_20182_().m_82554_(c) / reach;
            if (dist > 1) continue;
            double impact = 1 - dist;
            // The damage formula is Minecraft's, but here every entity counts as fully exposed;
            // Minecraft scales the impact by how much of the entity the blast reaches.
            e.m_6469_(damageSources.m_269425_(), (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
            // Only living entities are pushed here; Minecraft pushes every entity the blast
            // damages, and blast protection lessens a living entity's push.
            if (e instanceof LivingEntity) e.m_20256_(e.m_20184_().m_82549_(e.m_20182_().m_82546_(c).m_82541_().m_82490_(impact)));
        }
    }

    /** A few random block ticks (randomTick of randomly ticking blocks) in each made section of the chunks round a position. */
    public void standinRandomTicks(BlockPos center, int chunkRadius, int perSection) {
        if (!(this instanceof ServerLevel server)) return;
        for (int cx = (center.m_123341_() >> 4) - chunkRadius; cx <= (center.m_123341_() >> 4) + chunkRadius; cx++)
            for (int cz = (center.m_123343_() >> 4) - chunkRadius; cz <= (center.m_123343_() >> 4) + chunkRadius; cz++) {
                if (!hasChunk(cx, cz)) continue;
                ChunkAccess chunk = m_6325_(cx, cz);
                for (int s = 0; s < (height + 15) >> 4; s++) {
                    if (!chunk.hasSection(s)) continue;
                    for (int i = 0; i < perSection; i++) {
                        BlockPos p = new BlockPos(cx * 16 + f_46441_.m_188503_(16), minY + s * 16 + f_46441_.m_188503_(16), cz * 16 + f_46441_.m_188503_(16));
                        BlockState st = m_8055_(p);
                        if (st.isRandomlyTicking()) st.m_60734_().m_213898_(st, server, p, f_46441_);
                    }
                }
            }
    }

    public static enum ExplosionInteraction { NONE, BLOCK }
}
