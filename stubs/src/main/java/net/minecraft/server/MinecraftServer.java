// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the one server: its levels, logged-in players, tick count,
// queued tasks, commands and world folder; standinTick() runs one game tick.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private final Path worldDir;
    private final long seed;
    private final StructureTemplateManager structures = new StructureTemplateManager();
    private final CompoundTag levelTimes;
    private int tickCount;

    /** A server whose overworld is made by the plain terrain generator, or a superflat one. */
    public MinecraftServer(Path worldDir, long seed, boolean flat) {
        this.worldDir = worldDir;
        this.seed = seed;
        CompoundTag saved = new CompoundTag();
        try (InputStream in = Files.newInputStream(worldDir.resolve("level.dat"))) { saved = NbtIo.readCompressed(in); }
        catch (IOException e) { /* a new world */ }
        levelTimes = saved.m_128469_("Levels");
        addLevel(Level.f_46428_, ChunkGenerator.standinOverworld(flat));
    }

    /** Makes the level of that dimension with its generator (the launcher adds one per dimension file). */
    public ServerLevel addLevel(ResourceKey<Level> key, ChunkGenerator generator) { return addLevel(key, generator, generator.m_142062_(), generator.m_6331_()); }

    /** The same, with the floor and height of the level's dimension type. */
    public ServerLevel addLevel(ResourceKey<Level> key, ChunkGenerator generator, int minY, int height) {
        ServerLevel level = new ServerLevel(this, key, generator, seed, minY, height);
        CompoundTag t = levelTimes.m_128469_(key.m_135782_().toString());
        level.standinSetTime(t.m_128441_("Time") ? t.m_128454_("Time") : 0, t.m_128441_("DayTime") ? t.m_128454_("DayTime") : 0);
        levels.put(key, level);
        return level;
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel
    public Collection<ServerLevel> m_129785_() { return levels.values(); } // getAllLevels
    public PlayerList m_6846_() { return playerList; } // getPlayerList
    public int m_129921_() { return tickCount; } // getTickCount
    public Commands getCommands() { return commands; }
    public Path getWorldPath() { return worldDir; }
    public StructureTemplateManager getStructureManager() { return structures; }

    /** tell: queues a task, which runs as soon as the server has spare time: before the next tick's entities at the
     *  latest, whatever its number (the game runs it once it has time, or once its number is 3 ticks behind). */
    public void m_6937_(TickTask task) { pending.add(task); }

    /** Runs the task on the server thread, in the next tick (safe from any thread). */
    public void execute(Runnable task) { pending.add(task); }

    /** Runs a typed command line as the player, with the player's op level. */
    public int standinCommand(ServerPlayer player, String line) {
        return commands.performPrefixedCommand(new CommandSourceStack(player, playerList.getOpLevel(player)), line);
    }

    /** One game tick: ServerTickEvent START; each level's time; queued tasks; entities and random ticks; END. */
    public void standinTick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.standinTickTime();
        standinRunPending();
        for (ServerLevel level : new ArrayList<>(levels.values())) level.standinTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Runs the queued tasks (tell) and what other threads handed to the server (execute); the launcher also calls it after a real-time wait. */
    public void standinRunPending() {
        for (Runnable r; (r = pending.poll()) != null; ) r.run();
    }

    /** Stops: ServerStoppingEvent, every player logged out, then each level's saved data and time written to the world folder. */
    public void standinStop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) playerList.remove(p);
        CompoundTag root = new CompoundTag();
        for (ServerLevel level : levels.values()) {
            level.m_8895_().m_78151_();
            CompoundTag t = new CompoundTag();
            t.m_128356_("Time", level.m_46467_());
            t.m_128356_("DayTime", level.m_46468_());
            levelTimes.m_128365_(level.m_46472_().m_135782_().toString(), t);
        }
        root.m_128365_("Levels", levelTimes);
        try { NbtIo.writeCompressed(root, worldDir.resolve("level.dat")); }
        catch (IOException e) { System.err.println("Could not save level.dat: " + e); }
    }
}
