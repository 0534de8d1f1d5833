// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a level on the server: its time (day time with the daylight
// rule; every level reads and sets the overworld's, and only the overworld advances it), weather, chunk source, saved data, sounds and particles to the players near them, and its tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraftforge.standin.Perceived;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private long dayTime, gameTime;
    private int clearWeatherTime, rainTime;
    private boolean raining, thundering;

    /** A level whose dimension type gives its floor (minY) and height. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, long seed, int minY, int height) {
        super(dimension, generator, seed, minY, height, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator);
        var loc = dimension.m_135782_();
        var dir = dimension.equals(Level.f_46428_) ? server.getWorldPath()
                : server.getWorldPath().resolve("dimensions").resolve(loc.m_135827_()).resolve(loc.m_135815_());
        this.dataStorage = new DimensionDataStorage(dir.resolve("data").toFile());
    }

    public MinecraftServer m_7654_() { return server; } // getServer
    @Override public long m_46468_() { return clock().dayTime; } // getDayTime
    public long m_46467_() { return clock().gameTime; } // getGameTime
    public void m_8615_(long time) { clock().dayTime = time; } // setDayTime
    /** The level whose time every level shares: the overworld. */
    private ServerLevel clock() { ServerLevel overworld = server.m_129783_(); return overworld == null ? this : overworld; }
    public void standinSetTime(long gameTime, long dayTime) { this.gameTime = gameTime; this.dayTime = dayTime; }
    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    public StructureTemplateManager m_215082_() { return server.getStructureManager(); } // getStructureManager
    public boolean m_46471_() { return raining; } // isRaining
    public boolean m_46470_() { return thundering; } // isThundering

    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) { // setWeatherParameters
        this.clearWeatherTime = clearTime; this.rainTime = rainTime; this.raining = raining; this.thundering = thundering;
    }

    /** getSharedSpawnPos: the surface above 0, 0. */
    public BlockPos m_220360_() { return m_5452_(Heightmap.Types.MOTION_BLOCKING, BlockPos.f_121853_); }

    /** playSound: heard by every player of this level within 16 blocks (times the volume, if louder). */
    @Override public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16.0 * Math.max(1.0F, volume);
        for (ServerPlayer p : server.m_6846_().m_11314_())
            if (p != except && p.m_9236_() == this && near(p, x, y, z, range))
                net.minecraft.client.Minecraft.standinHear(sound, source, x, y, z, volume); // the client plays it (PlaySoundEvent)
    }

    /** sendParticles: seen by the players of this level within 32 blocks; returns how many saw them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int seen = 0;
        for (ServerPlayer p : server.m_6846_().m_11314_())
            if (p.m_9236_() == this && near(p, x, y, z, 32)) {
                seen++;
                Perceived.print("particle", String.format("%s x%d at %.1f %.1f %.1f", type, count, x, y, z));
            }
        return seen;
    }

    private static boolean near(Entity e, double x, double y, double z, double r) {
        double dx = e.m_20185_() - x, dy = e.m_20186_() - y, dz = e.m_20189_() - z;
        return dx * dx + dy * dy + dz * dz <= r * r;
    }

    /** Time of one tick (the overworld's): game time +1, day time +1 while the daylight rule is on; the weather counts down. */
    public void standinTickTime() {
        if (clock() == this) gameTime++;
        if (clock() == this && m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        if (clearWeatherTime > 0) clearWeatherTime--;
        if (rainTime > 0 && --rainTime == 0) raining = thundering = false;
    }

    /** Entities tick, then a few random block ticks in the chunks round each player; every 20th tick its players get its time. */
    public void standinTick() {
        for (Entity e : new ArrayList<>(standinEntities())) if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_9236_() == this) standinRandomTicks(p.m_20183_(), 2, 3);
        if (server.m_129921_() % 20 == 0) for (ServerPlayer p : server.m_6846_().m_11314_())
            if (p.m_9236_() == this) p.f_8906_.m_9829_(new ClientboundSetTimePacket(m_46467_(), m_46468_(), m_46469_().m_46207_(GameRules.f_46140_)));
    }
}
