// Stand-in of the host: not a Minecraft/Forge class. The launcher does the host's part: loads the mods found by their
// META-INF/mods.toml, fires the registry and set-up events, starts the server (with one level per dimension file)
// and one client in the same process, logs the player in and runs typed lines (see README).
package net.minecraftforge.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import java.io.*;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class Launcher {
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static final List<Path> MOD_ROOTS = new ArrayList<>();
    private static final Map<Path, List<String>> ENTRIES = new HashMap<>();
    private static boolean loaded;

    public final MinecraftServer server;
    public final Minecraft client;
    public ServerPlayer player;
    private final String name;
    private final int opLevel;
    private boolean stopped;

    public static void main(String[] args) throws IOException {
        Launcher launcher = boot(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !launcher.stopped && (line = in.readLine()) != null; ) launcher.run(line);
        if (!launcher.stopped) launcher.run("stop");
        System.exit(0); // the mod's Timer threads must not keep the process alive
    }

    /** Loads the mods (once per process), starts the server and the client and logs the player in. */
    public static synchronized Launcher boot(String... args) {
        Path world = Paths.get("run", "world");
        boolean flat = false, op = true;
        long seed = 0;
        String name = "Player";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--world" -> world = Paths.get(args[++i]);
                case "--flat" -> flat = true;
                case "--seed" -> seed = Long.parseLong(args[++i]);
                case "--name" -> name = args[++i];
                case "--no-op" -> op = false;
                default -> throw new IllegalArgumentException("Unknown option " + args[i]
                        + " (options: --world DIR, --flat, --seed N, --name NAME, --no-op)");
            }
        }
        loadMods();
        return new Launcher(world, seed, flat, name, op ? 2 : 0);
    }

    private Launcher(Path world, long seed, boolean flat, String name, int opLevel) {
        this.name = name;
        this.opLevel = opLevel;
        server = new MinecraftServer(world, seed, flat);
        addDimensions();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        client = Minecraft.standinStart();
        login();
    }

    // ---- loading the mods -------------------------------------------------------------------------------------

    private static void loadMods() {
        if (loaded) return;
        loaded = true;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // the vanilla entries join their registries first
        for (String holder : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.sounds.SoundEvents", "net.minecraft.world.entity.EntityType")) {
            try { Class.forName(holder, true, cl); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        }
        try {
            for (URL url : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                String toml;
                try (InputStream in = url.openStream()) { toml = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                Path root = rootOf(url);
                MOD_ROOTS.add(root);
                List<Class<?>> classes = new ArrayList<>();
                for (String e : entries(root)) {
                    if (e.endsWith(".class") && !e.endsWith("module-info.class") && !e.endsWith("package-info.class"))
                        classes.add(Class.forName(e.substring(0, e.length() - 6).replace('/', '.'), false, cl));
                }
                String section = "";
                for (String l : toml.split("\\R")) { // the modId lines of the [[mods]] tables
                    l = l.strip();
                    if (l.startsWith("[")) section = l;
                    Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(l);
                    if (section.equals("[[mods]]") && m.matches()) constructMod(m.group(1), classes);
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
        // During loading, Forge also posts FMLClientSetupEvent, the InterModComms events and
        // FMLLoadCompleteEvent. This stub posts one RegisterEvent per registry and then only the
        // three events below, each to every mod bus in the order the mods were constructed.
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) postMod(new RegisterEvent(registry));
        postMod(new EntityAttributeCreationEvent());
        postMod(new FMLCommonSetupEvent());
        postMod(new EntityRenderersEvent.RegisterRenderers());
    }

    private static void constructMod(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        Class<?> main = null;
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) main = c;
        }
        if (main == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class next to its mods.toml");
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.begin();
        var constructor = main.getDeclaredConstructor();
        constructor.setAccessible(true);
        constructor.newInstance();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            // like single-player, both sides run here: client subscribers too
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(c);
        }
        MOD_BUSES.add(context.getModEventBus());
    }

    private static void postMod(Event event) { for (IEventBus bus : MOD_BUSES) bus.post(event); }

    private static Path rootOf(URL modsToml) throws IOException {
        try {
            if (modsToml.getProtocol().equals("jar")) {
                URL jar = ((JarURLConnection) modsToml.openConnection()).getJarFileURL();
                return FileSystems.newFileSystem(Paths.get(jar.toURI())).getPath("/");
            }
            return Paths.get(modsToml.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Every file of a class-path entry, as a '/'-separated path. */
    private static List<String> entries(Path root) throws IOException {
        List<String> list = ENTRIES.get(root);
        if (list != null) return list;
        try (Stream<Path> files = Files.walk(root)) {
            list = files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).sorted().toList();
        }
        ENTRIES.put(root, list);
        return list;
    }

    /** One level per data/NS/dimension/NAME.json of the mods, its generator decoded by the codec registered under its type. */
    private void addDimensions() {
        Pattern dim = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");
        ForgeRegistry<Codec<? extends ChunkGenerator>> codecs = ForgeRegistries.get(Registries.f_256783_);
        for (Path root : MOD_ROOTS) {
            try {
                for (String e : entries(root)) {
                    Matcher m = dim.matcher(e);
                    if (!m.matches()) continue;
                    JsonObject json = JsonParser.parseString(Files.readString(root.resolve(e))).getAsJsonObject();
                    JsonObject gen = json.getAsJsonObject("generator");
                    Codec<? extends ChunkGenerator> codec = codecs.getValue(new ResourceLocation(gen.get("type").getAsString()));
                    if (codec == null) throw new IllegalStateException("No chunk generator type " + gen.get("type") + " for " + e);
                    ChunkGenerator generator = codec.decode(gen);
                    int minY = generator.m_142062_(), height = generator.m_6331_();
                    ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                    Path typeFile = root.resolve("data/" + type.m_135827_() + "/dimension_type/" + type.m_135815_() + ".json");
                    if (Files.exists(typeFile)) { // the dimension type's floor and height
                        JsonObject t = JsonParser.parseString(Files.readString(typeFile)).getAsJsonObject();
                        minY = t.get("min_y").getAsInt();
                        height = t.get("height").getAsInt();
                    }
                    server.addLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(m.group(1), m.group(2))), generator, minY, height);
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    // ---- the player -------------------------------------------------------------------------------------------

    private void login() {
        ServerLevel level = server.m_129783_();
        if (player == null || !player.m_6084_()) {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
            ServerPlayer old = player;
            player = new ServerPlayer(server, old == null ? level : old.m_284548_(), profile);
            // A new or dead player is placed on the highest motion-blocking block of column 0, 0
            // of the overworld. Vanilla instead uses the world spawn point with its spread, or the
            // respawn point a bed has set, which login does not read here.
            if (old == null || !old.m_6084_()) player.m_7678_(0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5, 0, 0);
            else player.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(), old.m_146908_(), old.m_146909_());
        }
        player.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.CLIENTBOUND), player);
        client.standinJoin(player, player.f_8906_.connection);
        server.m_6846_().placeNewPlayer(player, opLevel);
    }

    // ---- typed lines ------------------------------------------------------------------------------------------

    /** Runs one typed line; false once the launcher has stopped. */
    public boolean run(String line) {
        line = line.strip();
        if (stopped) return false;
        if (line.isEmpty() || line.startsWith("#")) return true;
        String[] a = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                requirePlayer();
                server.standinCommand(player, line);
                return true;
            }
            switch (a[0]) {
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "wait" -> { Thread.sleep(Long.parseLong(a[1])); server.standinRunPending(); }
                case "status" -> status();
                case "entities" -> entities();
                case "stop" -> stop();
                case "say" -> say(line.substring(3).strip());
                case "tp" -> { requirePlayer(); player.m_6021_(d(a[1]), d(a[2]), d(a[3])); }
                case "look" -> { requirePlayer(); player.m_146922_((float) d(a[1])); player.m_146926_((float) d(a[2])); player.m_5616_((float) d(a[1])); }
                case "time" -> { if (!a[1].equals("set")) throw new LineError("time set N"); for (ServerLevel l : server.m_129785_()) l.m_8615_(Long.parseLong(a[2])); }
                case "gamemode" -> { requirePlayer(); player.standinSetGameMode(a[1]); print("chat", "Your game mode has been updated to " + a[1]); }
                case "setblock" -> setBlock(pos(a, 1), a[4]);
                case "break" -> breakBlock(pos(a, 1));
                case "block" -> print("block", describe(pos(a, 1)));
                case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "drop" -> drop();
                case "use" -> use(pos(a, 1));
                case "bed" -> bed(pos(a, 1));
                case "wake" -> wake();
                case "summon" -> summon(a[1], d(a[2]), d(a[3]), d(a[4]));
                case "logout" -> logout();
                case "login" -> { if (server.m_6846_().m_11314_().contains(player)) throw new LineError("already logged in"); login(); }
                case "click" -> { if (!client.standinClick(line.substring(5).strip())) throw new LineError("no such button: " + line.substring(5).strip()); }
                case "frame" -> print("frame", client.standinDescribeFrame());
                default -> throw new LineError("Unknown line: " + line);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (LineError | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            print("error", e instanceof LineError ? e.getMessage() : "bad line: " + line + " (" + e + ")");
        } catch (RuntimeException e) {
            print("error", e.toString());
            e.printStackTrace();
        }
        return !stopped;
    }

    /** N game ticks: the server's tick, then the client's tick and one frame. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.standinTick();
            client.standinTick();
            client.standinFrame();
        }
    }

    private void stop() {
        server.standinStop();
        stopped = true;
        print("stop", "Saved the world in " + server.getWorldPath());
    }

    private void status() {
        requirePlayer();
        ServerLevel level = player.m_284548_();
        print("status", String.format(Locale.ROOT, "dimension %s, position %.2f %.2f %.2f, facing %.1f %.1f, health %.1f/%.1f, game mode %s, day time %d%s%s%s%s",
                level.m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_(),
                player.m_21223_(), player.m_21233_(), player.standinGameMode(), level.m_46468_(),
                level.m_46470_() ? ", thunderstorm" : level.m_46471_() ? ", rain" : "", player.standinEffects().isEmpty() ? "" : ", effects " + player.standinEffects(),
                player.m_5803_() ? ", sleeping" : "", server.m_6846_().m_11314_().contains(player) ? "" : ", logged out"));
    }

    private void entities() {
        requirePlayer();
        List<Entity> near = new ArrayList<>();
        for (Entity e : player.m_284548_().standinEntities())
            if (e != player && e.m_20270_(player) <= 128) near.add(e);
        near.sort(Comparator.comparingDouble(e -> e.m_20270_(player)));
        for (Entity e : near) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            print("entity", String.format(Locale.ROOT, "%s '%s' at %.1f %.1f %.1f, %.1f blocks away%s", id != null ? id : e.m_6095_().toString(),
                    e.m_7755_().getString(), e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_20270_(player), e.m_6060_() ? ", on fire" : ""));
        }
        print("entity", near.size() + " entities within 128 blocks");
    }

    private void say(String text) {
        requirePlayer();
        ServerChatEvent event = new ServerChatEvent(player, Component.m_237113_(text));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        Component line = Component.m_237113_("<" + name + "> " + event.getMessage().getString());
        for (ServerPlayer p : server.m_6846_().m_11314_()) p.m_213846_(line);
    }

    private void setBlock(BlockPos pos, String spec) {
        requirePlayer();
        Matcher m = Pattern.compile("([^\\[]+)(?:\\[(.*)])?").matcher(spec);
        if (!m.matches()) throw new LineError("block id expected: " + spec);
        Block block = ForgeRegistries.BLOCKS.getValue(id(m.group(1)));
        if (block == null) throw new LineError("Unknown block " + m.group(1));
        BlockState state = block.m_49966_();
        if (m.group(2) != null && !m.group(2).isBlank())
            for (String kv : m.group(2).split(",")) {
                String[] p = kv.split("=", 2);
                state = state.standinWith(p[0].strip(), p[1].strip());
            }
        player.m_284548_().m_7731_(pos, state, 3);
        print("block", describe(pos));
    }

    private void breakBlock(BlockPos pos) {
        requirePlayer();
        ServerLevel level = player.m_284548_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, player))) {
            print("block", "break refused at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
            return;
        }
        level.m_46961_(pos, !player.m_7500_());
        print("block", describe(pos));
    }

    private String describe(BlockPos pos) {
        requirePlayer();
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ": " + player.m_284548_().standinDescribeBlock(pos);
    }

    private void give(String itemId, int count) {
        requirePlayer();
        Item item = ForgeRegistries.ITEMS.getValue(id(itemId));
        if (item == null) throw new LineError("Unknown item " + itemId);
        // Vanilla /give splits the count into stacks and drops whatever does not fit at the
        // player's feet, so it never fails on a full inventory. Here, when standinAdd returns
        // false, the line ends with an "inventory full" error instead.
        if (!player.m_150109_().standinAdd(new ItemStack(item, count))) throw new LineError("inventory full");
        print("chat", "Gave " + count + " [" + itemId + "] to " + name);
    }

    /** Uses the held item on the block there (a block item places its block on top). */
    private void use(BlockPos pos) {
        requirePlayer();
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41619_()) throw new LineError("nothing held");
        boolean done = held.m_41720_().standinUseOn(player, pos);
        print("use", held.m_41720_() + (done ? " used on " : " did nothing on ") + describe(pos));
    }

    /** Throws the held stack out in front of the player (ItemTossEvent; cancelled keeps it). */
    private void drop() {
        requirePlayer();
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41619_()) throw new LineError("nothing held");
        ServerLevel level = player.m_284548_();
        var look = player.m_20154_();
        ItemEntity item = new ItemEntity(level, player.m_20185_(), player.m_20188_() - 0.3, player.m_20189_(), held.m_41777_());
        item.m_20334_(look.f_82479_ * 0.3, 0.1, look.f_82481_ * 0.3);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item))) return;
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        level.m_7967_(item);
        print("drop", held + " thrown");
    }

    /** Sleeps in the bed there, as the bed does: PlayerSleepInBedEvent, the spawn point is
     *  set (PlayerSetSpawnEvent; cancel keeps the old one), then the sleep, at night only. */
    private void bed(BlockPos pos) {
        requirePlayer();
        ServerLevel level = player.m_284548_();
        String at = pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
        if (!level.standinIsBed(pos)) throw new LineError("no bed at " + at);
        // In Forge, a listener that sets a sleeping problem on PlayerSleepInBedEvent stops the
        // sleep, but this stub posts the event and never reads its result. The vanilla checks for
        // the bed being too far, obstructed or near monsters are not made here either.
        MinecraftForge.EVENT_BUS.post(new PlayerSleepInBedEvent(player, pos));
        if (!MinecraftForge.EVENT_BUS.post(new PlayerSetSpawnEvent(player, level.m_46472_(), pos))) {
            player.standinSetRespawn(pos);
            print("chat", "Respawn point set");
        }
        long time = level.m_46468_() % 24000;
        if ((time < 12542 || time >= 23460) && !level.m_46470_()) {
            print("chat", "You can sleep only at night or during thunderstorms");
            return;
        }
        player.standinStartSleeping(pos);
        print("sleep", "sleeping in the bed at " + at);
    }

    private void wake() {
        requirePlayer();
        if (!player.m_5803_()) throw new LineError("not sleeping");
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(player));
        player.m_5796_();
        print("sleep", "woke up");
    }

    /** A spawn attempt as natural spawning makes it: the placement and position checks (a DENY refuses), FinalizeSpawn
     *  (whose cancel only skips the mob's own finalize step), then the level. */
    private void summon(String typeId, double x, double y, double z) {
        requirePlayer();
        ServerLevel level = player.m_284548_();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(typeId));
        if (type == null) throw new LineError("Unknown entity " + typeId);
        Entity entity = type.m_20615_(level);
        if (entity == null) throw new LineError("Cannot summon " + typeId);
        entity.m_7678_(x, y, z, 0, 0);
        if (entity instanceof Mob) {
            MobSpawnEvent.SpawnPlacementCheck placement = new MobSpawnEvent.SpawnPlacementCheck(level);
            MobSpawnEvent.PositionCheck position = new MobSpawnEvent.PositionCheck(level);
            // In Forge, a DEFAULT result on these two checks falls back to the vanilla placement
            // and position rules. This stub applies no vanilla rule, so only a DENY refuses the
            // spawn.
            MinecraftForge.EVENT_BUS.post(placement);
            if (placement.getResult() != Event.Result.DENY) MinecraftForge.EVENT_BUS.post(position);
            if (placement.getResult() == Event.Result.DENY || position.getResult() == Event.Result.DENY) {
                print("chat", "Unable to summon entity");
                return;
            }
            MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(level));
        }
        level.m_7967_(entity);
        print("chat", "Summoned new " + entity.m_7755_().getString());
    }

    private void logout() {
        requirePlayer();
        client.standinLeave();
        server.m_6846_().remove(player);
        print("chat", name + " left the game");
    }

    private void requirePlayer() {
        if (player == null || !server.m_6846_().m_11314_().contains(player)) throw new LineError("the player is logged out (type login)");
    }

    private static BlockPos pos(String[] a, int i) { return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }

    /** A typed line that cannot be done (no stack trace). */
    private static class LineError extends RuntimeException {
        LineError(String message) { super(message); }
    }

    private static double d(String s) { return Double.parseDouble(s); }

    private static ResourceLocation id(String s) { return new ResourceLocation(s.contains(":") ? s : "minecraft:" + s); }

    private static void print(String tag, String text) { Perceived.print(tag, text); }
}
