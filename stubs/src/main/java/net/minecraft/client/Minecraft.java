// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the client, run in the same process as the server (as
// single-player does). The launcher starts it, logs the player's body in and out, and calls standinTick() after
// each server tick and standinFrame() after each client tick. A frame records what is drawn (read by `frame`).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.standin.Perceived;

public class Minecraft {
    private static final int FULL_BRIGHT = 15728880;
    private static Minecraft instance;
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Set<String> REPORTED_MISSING = new HashSet<>();
    private static List<String> drawing = new ArrayList<>();

    public Player f_91074_; // player
    public ClientLevel f_91073_; // level
    public final Options f_91066_ = new Options(); // options
    public Screen f_91080_; // screen
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Font font = new Font();
    private final Camera camera = new Camera();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private ClientPacketListener connection;
    private Connection serverConnection;
    private List<String> lastFrame = List.of();

    private Minecraft() {}

    public static Minecraft m_91087_() { return instance; } // getInstance

    /** Starts the client (once): the window, sounds, renderers. */
    public static synchronized Minecraft standinStart() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** The player's body has joined a level: the client gets its player, level and a fresh connection, and the
     *  player's connection now delivers to this client. */
    public void standinJoin(ServerPlayer player, Connection conn) {
        standinLeave();
        f_91074_ = player;
        f_91073_ = new ClientLevel(player.m_9236_());
        ClientPacketListener listener = connection = new ClientPacketListener();
        serverConnection = conn;
        conn.standinClient = message -> listener.receive((Packet<?>) message);
        listener.receive(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED), List.of(player)));
    }

    /** The client leaves the world (logout, kick): LoggingOut is posted and the world state dropped. */
    public void standinLeave() {
        if (f_91074_ == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (serverConnection != null) serverConnection.standinClient = null;
        soundManager.stopAll();
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
        serverConnection = null;
        if (f_91080_ != null) m_91152_(null);
    }

    public void execute(Runnable task) { tasks.add(task); }

    public Window m_91268_() { return window; } // getWindow
    public SoundManager m_91106_() { return soundManager; } // getSoundManager
    public MusicManager m_91397_() { return musicManager; } // getMusicManager
    public RenderBuffers m_91269_() { return renderBuffers; } // renderBuffers
    public ClientPacketListener m_91403_() { return connection; } // getConnection
    public Font font() { return font; }
    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_7043_(); } // isPaused

    public void m_91152_(Screen screen) { // setScreen
        // Closing the screen while dead opens a DeathScreen, as in Minecraft, but with no level
        // the screen simply stays closed, where Minecraft opens its title screen.
        if (screen == null && f_91074_ != null && !f_91074_.m_6084_()) screen = new DeathScreen();
        if (f_91080_ != null && f_91080_ != screen) Perceived.print("screen", "closed " + describe(f_91080_));
        boolean same = f_91080_ == screen;
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.m_85446_());
            if (!same) Perceived.print("screen", "opened " + describe(screen) + " buttons " + screen.buttonLabels());
        }
    }

    private static String describe(Screen s) { return s.getClass().getSimpleName() + " \"" + s.getTitle().getString() + "\""; }

    /** Presses the button with that label on the open screen, then runs the work the press queued. */
    public boolean standinClick(String label) {
        boolean pressed = f_91080_ != null && f_91080_.click(label);
        runTasks();
        return pressed;
    }

    private void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    /** One client tick: ClientTickEvent START, queued packets and tasks, sounds, screen, ClientTickEvent END. */
    public void standinTick() {
        if (f_91074_ != null && f_91074_.m_213877_()) standinLeave(); // kicked: the server dropped the player
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null && f_91073_ != null && f_91074_.m_9236_() != f_91073_.serverLevel()) {
            f_91073_ = new ClientLevel(f_91074_.m_9236_());
        }
        if (connection != null) connection.handleQueued();
        runTasks();
        soundManager.tick();
        if (f_91074_ != null && !f_91074_.m_6084_() && f_91080_ == null) m_91152_(new DeathScreen());
        if (f_91074_ != null && f_91074_.m_6084_() && f_91080_ instanceof DeathScreen) m_91152_(null);
        if (f_91080_ != null) f_91080_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        window.pollEvents();
    }

    /** One frame: camera and fog events, the entities near the player, level stages, the HUD (RenderGuiEvent around
     *  one RenderGuiOverlayEvent.Pre/Post per overlay) and the screen. */
    public void standinFrame() {
        drawing = new ArrayList<>();
        GuiGraphics gui = new GuiGraphics();
        standinDraw(window.describe());
        if (f_91074_ != null && f_91073_ != null) {
            camera.setup(f_91074_);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera.m_90590_(), camera.getXRot());
            MinecraftForge.EVENT_BUS.post(angles);
            camera.setAngles(angles.getYaw(), angles.getPitch());
            Vec3 c = camera.m_90583_();
            int distance = f_91066_.m_231984_().m_231551_();
            standinDraw(String.format("camera %s at %.1f %.1f %.1f yaw %.1f pitch %.1f, render distance %d, day time %d",
                    f_91073_.m_46472_().m_135782_(), c.f_82479_, c.f_82480_, c.f_82481_, camera.m_90590_(), camera.getXRot(), distance, f_91073_.dayTime()));
            RenderSystem.setShaderFogStart(distance * 16 * 0.9f);
            RenderSystem.setShaderFogEnd(distance * 16);
            // Fog colour is fixed here; Minecraft's FogRenderer derives it from the sky, biome and
            // weather.
            RenderSystem.setShaderFogColor(0.7f, 0.8f, 1.0f);
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog());
            standinDraw(RenderSystem.fog());
            // Entities are culled by distance alone, with no view-frustum test, and the player's
            // own body is always skipped, even where Minecraft would draw it in third person.
            for (Entity e : f_91073_.nearby()) if (e != f_91074_ && e.m_6783_(e.m_20182_().m_82557_(c))) renderEntity(e, c);
            PoseStack levelPose = new PoseStack();
            // All stages are posted back to back after the entities, on an identity pose stack;
            // Minecraft posts each between its render passes, with the camera's rotation applied.
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ALL) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelPose, camera));
            }
            renderBuffers.m_110104_().m_109911_();
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gui))) {
                for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                    // Overlays draw nothing here; only their Pre and Post events are posted.
                    if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(gui, overlay.type()))) {
                        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(gui, overlay.type()));
                    }
                }
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
            }
            List<String> tab = new ArrayList<>();
            if (connection != null) for (PlayerInfo p : connection.m_105142_()) tab.add(p.toString());
            standinDraw("tab list " + tab);
        }
        if (f_91080_ != null) {
            standinDraw("screen " + describe(f_91080_));
            f_91080_.m_88315_(gui, -1, -1, 1.0f);
        }
        lastFrame = drawing;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntity(Entity e, Vec3 cam) {
        EntityRenderer r = rendererFor(e);
        String head = String.format("entity %s \"%s\" at %.1f %.1f %.1f", e.getClass().getSimpleName(), e.m_7755_().getString(),
                e.m_20185_(), e.m_20186_(), e.m_20189_());
        PoseStack ps = new PoseStack();
        ps.m_85837_(e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_);
        // Players bypass any registered renderer and get a bare PlayerModel with no layers or name
        // tag; a profile skin is keyed by the UUID, where Minecraft's skin manager keys it by a
        // hash of the texture.
        if (e instanceof Player p) {
            PlayerInfo info = connection == null ? null : connection.playerInfo(p.m_20148_());
            boolean custom = info != null && info.skinUrl() != null;
            standinDraw(head + " (player, skin " + (custom ? "from its profile textures" : "default") + ")");
            ResourceLocation skin = new ResourceLocation("minecraft", custom ? "skins/" + p.m_20148_() : "textures/entity/player/wide/steve.png");
            new PlayerModel<>(new ModelPart(ModelLayers.f_171162_), false)
                    .renderToBuffer(ps, renderBuffers.m_110104_().m_6299_(RenderType.m_110446_(skin)), FULL_BRIGHT, 0);
        } else if (r == null) {
            standinDraw(head + " (no renderer registered)");
            return;
        } else {
            standinDraw(head + " by " + r.getClass().getSimpleName() + ", texture " + r.m_5478_(e));
            // A throwing renderer is logged and skipped, and every entity gets full-bright light
            // and partial tick 1; Minecraft turns the exception into a crash report and takes
            // light from the level.
            try {
                r.m_7392_(e, e.m_146908_(), 1.0f, ps, renderBuffers.m_110104_(), FULL_BRIGHT);
            } catch (RuntimeException ex) {
                standinDraw("  render failed: " + ex);
                ex.printStackTrace();
            }
            if (ps.depth() != 1) standinDraw("  pose stack left unbalanced (depth " + ps.depth() + ")");
        }
        renderBuffers.m_110104_().m_109911_();
    }

    private EntityRenderer<?> rendererFor(Entity e) {
        EntityType<?> type = e.m_6095_();
        EntityRendererProvider<?> provider = PROVIDERS.get(type);
        if (provider == null) return null;
        return renderers.computeIfAbsent(type, t -> provider.create(new EntityRendererProvider.Context()));
    }

    public String standinDescribeFrame() { return lastFrame.isEmpty() ? "(no frame drawn yet)" : String.join("\n  ", lastFrame); }

    public static void standinRegisterRenderer(EntityType<?> type, EntityRendererProvider<?> provider) { PROVIDERS.put(type, provider); }

    /** Records one drawn thing in the frame being drawn. */
    public static void standinDraw(String line) { drawing.add(line); }

    /** Does the class path hold this asset? The host's own (minecraft) assets are always there. */
    public static boolean standinHasResource(ResourceLocation id) {
        return id.m_135827_().equals("minecraft")
                || Minecraft.class.getResource("/assets/" + id.m_135827_() + "/" + id.m_135815_()) != null;
    }

    /** Reports a texture the resources lack, once, as the game does. */
    public static void standinCheckTexture(ResourceLocation id) {
        if (!standinHasResource(id) && REPORTED_MISSING.add(id.toString())) Perceived.print("missing", "texture " + id);
    }

    /** A sound the server plays reaches this client's player: played through the client's sound manager
     *  (PlaySoundEvent, missing-id check, printed as heard). False when there is no client in a world. */
    public static boolean standinHear(SoundEvent sound, SoundSource source, double x, double y, double z, float volume) {
        Minecraft mc = instance;
        if (mc == null || mc.f_91074_ == null) return false;
        mc.soundManager.m_120367_(new SoundManager.Simple(sound.m_11660_(), source, x, y, z, volume, false));
        return true;
    }
}
