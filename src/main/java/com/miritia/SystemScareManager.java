/*
 * Runs three timed scares per player: each start method records per-player state in one of three
 * maps keyed by the player's UUID and sends a start packet, and tick(), called once per game tick,
 * counts every entry up and, at its limit, sends the matching restore packet and drops the entry.
 * The client-side helpers minimize, silently minimize or restore the game window through GLFW and,
 * when the OS name contains "win", launch dialogs, a console window or a PowerShell console that
 * replays a generated log. The nested HackLog builds that log as delay-tab-text lines. The log and
 * a script go into a temporary directory that a daemon thread deletes two minutes later.
 */
package com.miritia;

import com.miritia.network.JumpscarePacket;
import com.miritia.network.ModPackets;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.lwjgl.glfw.GLFW;

/**
 * Пугалки:
 *  1) system_scare   — свёрнутое окно + диалоги с MORSE
 *  2) cmd_leave      — cmd-окно с текстом LEAVE
 *  3) hacked_console — консоль PowerShell с псевдо-логом взлома
 */
public class SystemScareManager {

    /** Системная пугалка. */
    public static class SystemScareData {
        public ServerPlayer targetPlayer;
        /**
         * Incremented once per tick() call while the entry is in activeSystemScares; 200 triggers
         * the restore.
         */
        public int ticksActive = 0;
        public boolean windowMinimized = false;
        public boolean notificationShown = false;
        /**
         * Set together with the restore packet, just before tick() removes the entry.
         */
        public boolean jumpscareTriggered = false;

        public SystemScareData(ServerPlayer player) {
            this.targetPlayer = player;
        }
    }

    /** Таймер cmd_leave пугалки. */
    private static final class CmdLeaveData {
        final ServerPlayer targetPlayer;
        int ticksActive = 0;
        boolean done = false;
        CmdLeaveData(ServerPlayer player) { this.targetPlayer = player; }
    }

    /** Таймер hacked-console пугалки. */
    private static final class HackedConsoleData {
        final ServerPlayer targetPlayer;
        int ticksActive = 0;
        boolean done = false;
        HackedConsoleData(ServerPlayer player) { this.targetPlayer = player; }
    }

    /**
     * Shared static state: the start methods write these maps and tick() reads and prunes them, so
     * an entry lives from its start call until the tick that reaches its limit.
     */
    private static final Map<UUID, SystemScareData> activeSystemScares = new HashMap<>();
    private static final Map<UUID, CmdLeaveData> activeCmdLeaves = new HashMap<>();
    private static final Map<UUID, HackedConsoleData> activeHackedConsoles = new HashMap<>();

    /** Длительность hacked-console пугалки в тиках. */
    private static final int HACKED_CONSOLE_TICKS = 265; // ~13 секунд

    /** Начать классическую пугалку с MORSE. */
    public static void startSystemScare(ServerPlayer player) {
        try {
            System.out.println("[Unknown Host] Starting System Scare for " + player.m_7755_().getString());
            // put replaces any entry already held for this player, so a second start resets the
            // count to zero and only one restore is sent, 200 ticks after the latest start.
            activeSystemScares.put(player.m_20148_(), new SystemScareData(player));
            // The entry is stored before the packet goes out, so even if sending throws and is
            // caught below, tick() still removes the entry and sends a restore later.
            ModPackets.sendToPlayer(new JumpscarePacket("system_scare_start"), player);
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error starting System Scare:");
            e.printStackTrace();
        }
    }

    /** Начать пугалку cmd_leave (200 тиков). */
    public static void startCmdLeaveScare(ServerPlayer player) {
        try {
            System.out.println("[Unknown Host] Starting cmd_leave scare for " + player.m_7755_().getString());
            // As with the system scare, restarting replaces the entry and resets its 200-tick
            // countdown.
            activeCmdLeaves.put(player.m_20148_(), new CmdLeaveData(player));
            ModPackets.sendToPlayer(new JumpscarePacket("cmd_leave_start"), player);
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error starting cmd_leave scare:");
            e.printStackTrace();
        }
    }

    /** Начать пугалку "терминал взломан" (~13 секунд). */
    public static void startHackedConsoleScare(ServerPlayer player) {
        try {
            // Unlike the other two scares, a second start while one is running is ignored rather
            // than resetting the timer.
            if (activeHackedConsoles.containsKey(player.m_20148_())) return;
            ModLog.info("Starting hacked console scare for " + player.m_7755_().getString());
            activeHackedConsoles.put(player.m_20148_(), new HackedConsoleData(player));
            ModPackets.sendToPlayer(new JumpscarePacket("hacked_console_start"), player);
        } catch (Exception e) {
            ModLog.error("Error starting hacked console scare", e);
        }
    }

    /** Тик трёх пугалок. */
    public static void tick() {
        // 1) Терминал взломан.
        if (!activeHackedConsoles.isEmpty()) {
            // removeIf lets each entry be counted, finished and removed in one pass without a
            // ConcurrentModificationException; returning true drops the entry. Example: started
            // before tick 1, the 265th call reaches HACKED_CONSOLE_TICKS, sends the restore and
            // removes it, about 13 seconds at 20 ticks per second.
            activeHackedConsoles.entrySet().removeIf(entry -> {
                HackedConsoleData data = entry.getValue();
                data.ticksActive++;
                if (data.ticksActive >= HACKED_CONSOLE_TICKS && !data.done) {
                    data.done = true;
                    ModPackets.sendToPlayer(new JumpscarePacket("hacked_console_restore"), data.targetPlayer);
                    ModLog.info("Hacked console scare finished for " + data.targetPlayer.m_7755_().getString());
                    return true;
                }
                return false;
            });
        }
        // 2) Системная пугалка: 200 тиков.
        if (!activeSystemScares.isEmpty()) {
            activeSystemScares.entrySet().removeIf(entry -> {
                SystemScareData data = entry.getValue();
                data.ticksActive++;
                // 200 ticks is 10 seconds at Minecraft's 20 ticks per second; the restore packet
                // is sent on exactly that tick, then the entry goes.
                if (data.ticksActive >= 200 && !data.jumpscareTriggered) {
                    data.jumpscareTriggered = true;
                    ModPackets.sendToPlayer(new JumpscarePacket("system_scare_restore"), data.targetPlayer);
                    System.out.println("[Unknown Host] System Scare completed for " + data.targetPlayer.m_7755_().getString());
                    return true;
                }
                return false;
            });
        }
        // 3) cmd_leave: 200 тиков.
        if (!activeCmdLeaves.isEmpty()) {
            activeCmdLeaves.entrySet().removeIf(entry -> {
                CmdLeaveData data = entry.getValue();
                data.ticksActive++;
                // Same 200-tick countdown as the system scare, kept in its own map so both can run
                // for one player at once.
                if (data.ticksActive >= 200 && !data.done) {
                    data.done = true;
                    ModPackets.sendToPlayer(new JumpscarePacket("cmd_leave_restore"), data.targetPlayer);
                    System.out.println("[Unknown Host] cmd_leave completed for " + data.targetPlayer.m_7755_().getString());
                    return true;
                }
                return false;
            });
        }
    }

    /** Свернуть окно, затем показать MORSE-диалоги. */
    public static void minimizeWindow() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // The GLFW window handle is read from the client's window object, so this only works
            // in the client, where the Minecraft instance exists.
            long windowHandle = mc.m_91268_().m_85439_();
            GLFW.glfwIconifyWindow(windowHandle);
            System.out.println("[Unknown Host] Window minimized");
            // The dialogs start on a new thread after a 500 ms pause, so the caller returns at
            // once and the popups follow the minimize by half a second.
            new Thread(() -> {
                try { Thread.sleep(500); showSystemNotification(); } catch (Exception e) { e.printStackTrace(); }
            }).start();
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error minimizing window:");
            e.printStackTrace();
        }
    }

    /** Тихо свернуть окно — без MORSE и уведомления. */
    public static void minimizeWindowSilent() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            long windowHandle = mc.m_91268_().m_85439_();
            GLFW.glfwIconifyWindow(windowHandle);
            System.out.println("[Unknown Host] Window minimized (silent)");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error minimizing window (silent):");
            e.printStackTrace();
        }
    }

    /** Вернуть окно и дать ему фокус. */
    public static void restoreWindow() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            long windowHandle = mc.m_91268_().m_85439_();
            // Restoring un-iconifies the window; focusing afterwards brings keyboard input back to
            // the game.
            GLFW.glfwRestoreWindow(windowHandle);
            GLFW.glfwFocusWindow(windowHandle);
            System.out.println("[Unknown Host] Window restored");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error restoring window:");
            e.printStackTrace();
        }
    }

    private static void showSystemNotification() {
        try {
            showWindowsMessage();
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error showing system notification:");
            e.printStackTrace();
        }
    }

    private static void showWindowsMessage() {
        try {
            // Any OS whose name lacks "win" returns here, before any thread or process is created.
            if (!System.getProperty("os.name").toLowerCase().contains("win")) {
                System.out.println("[Unknown Host] Not Windows, skipping message box");
                return;
            }
            String[] morseMessages = {
                "- -.-- / -. .- .--. ..- --. .- -. ..--..",
                "--- -. / -... --- .-.. -..- ---- . / -. . / ... -- --- ...- . - / - . -... .-.- / ... .--. .- ... - .. .-.-.-",
                ".-.- / .-- -. ..- - .-. ..",
                ".-- -.-- / --.. -.. . ... -..-",
                "... -- --- - .-. .. / -. .- --.. .- -.."
            };
            // One thread shows the five messages in order, pausing 500 ms after each, so the
            // sequence takes at least 2.5 seconds; exec does not wait for the launched process, so
            // several dialogs can be open together.
            new Thread(() -> {
                try {
                    for (int i = 0; i < morseMessages.length; i++) {
                        String message = morseMessages[i];
                        try {
                            String[] command = {
                                "", "",
                                "" + message + ""
                            };
                            Runtime.getRuntime().exec(command);
                            // The "/5" in this log text matches the array's five entries and must
                            // change if messages are added or removed.
                            System.out.println("[Unknown Host] Windows error dialog " + (i + 1) + "/5 executed via mshta");
                        } catch (Exception ex) {
                            System.err.println("[Unknown Host] mshta dialog failed, fallback to JOptionPane. step=" + (i + 1));
                            ex.printStackTrace();
                            JOptionPane.showMessageDialog(null, message, "System Error", JOptionPane.ERROR_MESSAGE);
                        }
                        Thread.sleep(500);
                    }
                    System.out.println("[Unknown Host] All 5 error dialogs shown");
                } catch (Exception ex) {
                    System.err.println("[Unknown Host] Error in message thread:");
                    ex.printStackTrace();
                }
            }).start();
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error showing Windows message:");
            e.printStackTrace();
        }
    }

    /** Открыть cmd-окно с текстом LEAVE. */
    public static void openCmdLeaveWindow() {
        try {
            if (!System.getProperty("os.name").toLowerCase().contains("win")) {
                System.out.println("[Unknown Host] Not Windows, skipping cmd_leave");
                return;
            }
            // Process start runs off the calling thread; ProcessBuilder.start returns without
            // waiting for the window to close.
            new Thread(() -> {
                try {
                    new ProcessBuilder("", "", "start", "", "", "echo", "LEAVE").start();
                    System.out.println("[Unknown Host] cmd_leave cmd window opened, printed LEAVE");
                } catch (Exception ex) {
                    System.err.println("[Unknown Host] Error opening cmd_leave window:");
                    ex.printStackTrace();
                }
            }).start();
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error in openCmdLeaveWindow:");
            e.printStackTrace();
        }
    }

    /**
     * Откроем консоль, которая "выглядит как взломанная": генерим псевдо-лог дампа
     * во временную папку, PowerShell-скрипт выводит его построчно с паузами,
     * а через 2 минуты временная папка удаляется.
     */
    public static void openHackedConsole() {
        try {
            if (!System.getProperty("os.name").toLowerCase().contains("win")) {
                System.out.println("[Unknown Host] Not Windows, skipping hacked console");
                return;
            }
            new Thread(() -> {
                try {
                    // createTempDirectory gives each launch its own uniquely named directory, so
                    // overlapping launches never share the log or script files.
                    Path directory = Files.createTempDirectory("unknownhost-");
                    Path logFile = directory.resolve("dump.log");
                    Path scriptFile = directory.resolve("session.ps1");
                    // Both files must exist before the process starts, because the script reads
                    // the log by its path as soon as it runs.
                    writeHackedConsoleFiles(logFile, scriptFile);

                    new ProcessBuilder(
                            "", "", "start", "", "/max",
                            "powershell.exe", "-NoProfile", "-ExecutionPolicy", "Bypass",
                            "-WindowStyle", "Maximized", "-File", scriptFile.toString()
                    ).start();

                    // Cleanup is scheduled only after a successful start; if writing or launching
                    // throws, the directory is left in place.
                    scheduleCleanup(directory);
                    System.out.println("[Unknown Host] Hacked console launched: " + scriptFile);
                } catch (Exception ex) {
                    System.err.println("[Unknown Host] Error launching hacked console:");
                    ex.printStackTrace();
                }
            }).start();
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error in openHackedConsole:");
            e.printStackTrace();
        }
    }

    private static void scheduleCleanup(Path directory) {
        Thread cleanup = new Thread(() -> {
            try {
                // Deletion waits two minutes so the console can finish reading dump.log first.
                Thread.sleep(120_000);
                // Files.list is not recursive; the directory only ever holds the two written
                // files, so deleting them empties it. If one delete fails, the directory delete
                // throws and that exception is swallowed.
                try (Stream<Path> files = Files.list(directory)) {
                    files.forEach(file -> {
                        try { Files.deleteIfExists(file); } catch (Exception ignored) {}
                    });
                }
                Files.deleteIfExists(directory);
            } catch (Exception ignored) {
            }
        });
        // As a daemon the thread does not keep the JVM alive; if the game exits before two minutes
        // pass, the files are not removed.
        cleanup.setDaemon(true);
        cleanup.start();
    }

    private static void writeHackedConsoleFiles(Path logFile, Path scriptFile) throws IOException {
        List<String> lines = new HackLog(new Random()).build();
        // Lines are joined with CRLF and encoded as US-ASCII; any non-ASCII character is written
        // as '?'.
        Files.write(logFile, String.join("\r\n", lines).getBytes(StandardCharsets.US_ASCII));
        // The script sets window colours and title, then for each log line splits on the first
        // tab, sleeps the leading millisecond count and prints the rest, so each delay comes
        // before its own line.
        String script = String.join("\r\n",
                "$ErrorActionPreference = 'SilentlyContinue'",
                "$Host.UI.RawUI.WindowTitle = 'C:\\Windows\\System32\\cmd.exe'",
                "$Host.UI.RawUI.BackgroundColor = 'Black'",
                "$Host.UI.RawUI.ForegroundColor = 'Red'",
                "Clear-Host",
                // апостроф в пути экранируется удвоением внутри строки в одинарных кавычках
                "foreach ($line in Get-Content -LiteralPath '" + logFile.toString().replace("'", "''") + "') {",
                "    $parts = $line -split \"`t\", 2",
                "    Start-Sleep -Milliseconds ([int]$parts[0])",
                "    Write-Host $parts[1]",
                "}",
                "Start-Sleep -Seconds 2");
        Files.write(scriptFile, script.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Генератор псевдо-лога взлома: подключение к процессу, модули, потоки,
     * дампы памяти, чтение файлов мира и передача по сети.
     * Каждая запись — "задержка\tтекст", строки читает PowerShell
     * с Start-Sleep между ними. Тайм-стемпы монотонно растут на величину задержки.
     */
    private static final class HackLog {

        /**
         * All random values come from this one generator, so a seeded Random would reproduce the
         * same log.
         */
        private final Random random;
        private final List<String> lines = new ArrayList<>();
        private final DateTimeFormatter timeFormat =
                DateTimeFormatter.ofPattern("");
        /**
         * Starts at the current wall time and is moved forward by every delay, so printed
         * timestamps track the pauses the script will actually make.
         */
        private LocalTime clock = LocalTime.now();
        private int processId;
        private long moduleBase;

        HackLog(Random random) {
            this.random = random;
            // Gives a fake process id between 4000 and 12999.
            this.processId = 4000 + random.nextInt(9000);
            // Base is 0x7FF600000000 plus k times 0x10000 for k in 0..0x3FFF, so it is always 64
            // KiB aligned; memory() reuses it for its reads.
            this.moduleBase = 0x7FF600000000L + random.nextInt(0x4000) * 0x10000L;
        }

        /**
         * Sections run in a fixed order, each appending to lines and advancing clock; the list
         * itself is returned, and a second call would append a second copy.
         */
        List<String> build() {
            header();
            modules();
            threads();
            memory();
            files();
            network();
            closing();
            return lines;
        }

        private void header() {
            raw(0, "");
            stamped(120, "init ", "attach target javaw.exe pid=" + processId);
            stamped(90, "init ", "SeDebugPrivilege enabled");
            // The handle value is random in 0x200..0x9FF.
            stamped(140, "proc ", String.format("OpenProcess(pid=%d, access=0x1F0FFF) -> handle 0x%08X",
                    processId, 0x200 + random.nextInt(0x800)));
        }

        private void modules() {
            // Each row is name, size and a flag; flagged rows are laid out from a random system
            // base, the rest from moduleBase.
            Object[][] modules = {
                    {"javaw.exe", 0x25000L, false},
                    {"" , 0x21F000L, true},
                    {"kernel32.dll", 0x0B2000L, true},
                    {"KERNELBASE.dll", 0x2E5000L, true},
                    {"" , 0x04E000L, true},
                    {"" , 0xC4A000L, false},
                    {"" , 0x02A000L, false},
                    {"" , 0x01E000L, false},
                    {"" , 0x01A000L, false},
                    {"" , 0x02C000L, false},
                    {"" , 0x11B000L, false},
                    {"" , 0x2E4C000L, false},
            };
            stamped(220, "proc ", "EnumProcessModules -> " + modules.length + " modules");
            long appBase = moduleBase;
            long systemBase = 0x7FFC00000000L + random.nextInt(0x8000) * 0x10000L;
            for (Object[] module : modules) {
                String name = (String) module[0];
                long size = (long) module[1];
                boolean system = (boolean) module[2];
                long base = system ? systemBase : appBase;
                stamped(18 + random.nextInt(22), "mod  ",
                        String.format("%-18s base 0x%016X  size 0x%06X", name, base, size));
                // Rounds the size up to the next 64 KiB boundary. Example: size 0x25000 gives
                // (0x25000 + 0xFFFF) / 0x10000 = 3, a step of 0x30000, so the next module of the
                // same kind starts 0x30000 higher.
                long step = ((size + 0xFFFF) / 0x10000) * 0x10000;
                if (system) systemBase += step; else appBase += step;
            }
        }

        private void threads() {
            String[] threads = {"main", "Render thread", "Server thread",
                    "Netty Client IO #0", "Sound engine", "Worker-Main-1",
                    "Chunk Renderer 0", "Timer hack thread"};
            stamped(320, "jvm  ", "attach jvmti agent -> JVMTI_VERSION_1_2");
            for (String thread : threads) {
                // Each thread gets a tid from 7000 to 8999 and a one-in-four chance of WAITING.
                stamped(30 + random.nextInt(40), "jvm  ",
                        String.format("thread \"%s\" tid=%d state=%s", thread,
                                7000 + random.nextInt(2000),
                                random.nextInt(4) == 0 ? "WAITING" : "RUNNABLE"));
            }
        }

        private void memory() {
            for (int region = 0; region < 3; region++) {
                // The three regions sit at moduleBase, +0x21000 and +0x42000; only region 0 passes
                // true to dump.
                long address = moduleBase + region * 0x021000L;
                stamped(260, "", String.format("VirtualQueryEx 0x%016X -> MEM_COMMIT PAGE_READWRITE 0x%05X",
                        address, 0x1000 + random.nextInt(0x20000)));
                stamped(80, "", String.format("ReadProcessMemory 0x%016X 0x1000 -> OK", address));
                dump(address, region == 0);
                if (random.nextBoolean()) {
                    stamped(120, "", String.format("ReadProcessMemory 0x%016X 0x1000 -> ERROR_PARTIAL_COPY (299)",
                            address + 0x1F000));
                }
            }
        }

        private void dump(long address, boolean peHeader) {
            // Each dump is 7 to 10 rows of 16 bytes, each row address 16 higher than the last.
            int rows = 7 + random.nextInt(4);
            for (int row = 0; row < rows; row++) {
                byte[] bytes = new byte[16];
                if (peHeader && row == 0) {
                    byte[] mz = {};
                    System.arraycopy(mz, 0, bytes, 0, 16);
                } else if (random.nextInt(6) == 0) {
                    String[] fragments = {"", "", "", "", "", ""};
                    byte[] source = fragments[random.nextInt(fragments.length)].getBytes(StandardCharsets.US_ASCII);
                    for (int i = 0; i < 16; i++) bytes[i] = (byte) (i < source.length ? source[i] : random.nextInt(256));
                } else {
                    random.nextBytes(bytes);
                    // Otherwise the row is random with each byte zeroed at a one-in-three chance,
                    // so dumps look sparse.
                    for (int i = 0; i < 16; i++) if (random.nextInt(3) == 0) bytes[i] = 0;
                }
                StringBuilder hex = new StringBuilder();
                StringBuilder ascii = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    hex.append(String.format("", bytes[i]));
                    if (i == 7) hex.append(' ');
                    // Masking with 0xFF turns the signed byte into 0..255; only 0x20..0x7E prints
                    // as itself, everything else as a dot.
                    int value = bytes[i] & 0xFF;
                    ascii.append(value >= 0x20 && value <= 0x7E ? (char) value : '.');
                }
                raw(8 + random.nextInt(10), String.format("", address + row * 16L, hex.toString(), ascii));
            }
        }

        private void files() {
            // Reported file size is 900 to 1799 bytes.
            stamped(420, "file ", "open  .minecraft\\saves\\New World\\level.dat  ("
                    + (900 + random.nextInt(900)) + " bytes)");
            String[] tags = {
                    "Data/LevelName = \"New World\"",
                    String.format("Data/Time = %dL", 20000 + random.nextInt(900000)),
                    String.format("Data/Player/Pos = [%.1fd, %.1fd, %.1fd]",
                            -400 + random.nextDouble() * 800, 60 + random.nextDouble() * 40, -400 + random.nextDouble() * 800),
                    String.format("Data/Player/Health = %.1ff", 4 + random.nextDouble() * 16),
                    String.format("Data/Player/XpLevel = %d", random.nextInt(40)),
                    String.format("Data/SpawnX = %d", random.nextInt(400) - 200),
                    String.format("Data/SpawnZ = %d", random.nextInt(400) - 200),
            };
            for (String tag : tags) stamped(40 + random.nextInt(60), "", tag);
            stamped(240, "file ", "scan  .minecraft\\saves\\New World\\region");
            // Adds 6 to 10 region-file lines with coordinates from -4 to 4 and sizes from 120 to
            // 4019.
            int regions = 6 + random.nextInt(5);
            for (int i = 0; i < regions; i++) {
                stamped(22 + random.nextInt(26), "file ", String.format("", random.nextInt(9) - 4, random.nextInt(9) - 4,
                        120 + random.nextInt(3900)));
            }
            stamped(180, "file ", "read  .minecraft\\saves\\New World\\playerdata\\" + randomUuid() + "");
        }

        private void network() {
            stamped(380, "net  ", "connect 13.13.13.13:1313 -> established");
            stamped(120, "net  ", "tls handshake -> cipher TLS_AES_128_GCM_SHA256");
            // Sends 26 to 39 fake packets of 512 to 4095 bytes each; sent totals them for the
            // summary line.
            int packets = 26 + random.nextInt(14);
            long sent = 0;
            for (int i = 1; i <= packets; i++) {
                int size = 512 + random.nextInt(3584);
                sent += size;
                boolean retry = random.nextInt(14) == 0;
                stamped(16 + random.nextInt(30), "net  ",
                        String.format("tx seq=%-4d %5d bytes  %s", i, size, retry ? "RETRY" : ""));
                if (retry) stamped(90, "net  ", String.format("tx seq=%-4d %5d bytes  ok", i, size));
            }
            // Integer division truncates; a total of 50000 bytes prints as 48 KB.
            stamped(260, "net  ", String.format("transfer complete  %d KB", sent / 1024));
        }

        /**
         * Fixed delays and texts end every log the same way; the raw lines carry no timestamp.
         */
        private void closing() {
            stamped(520, "proc ", "CloseHandle(0x0000029C)");
            stamped(140, "init ", "detach agent");
            raw(700, "");
            stamped(0, "---  ", "session owner: 13.13.13.13");
            stamped(900, "---  ", "do not close this window");
            raw(1100, "");
            raw(0, "13.13.13.13 -> session closed");
        }

        private String randomUuid() {
            // Builds groups of random lowercase hex digits joined by hyphens, one group per entry
            // in groups, each as long as that entry.
            StringBuilder uuid = new StringBuilder();
            String hex = "0123456789abcdef";
            int[] groups = {};
            for (int group = 0; group < groups.length; group++) {
                if (group > 0) uuid.append('-');
                for (int i = 0; i < groups[group]; i++) uuid.append(hex.charAt(random.nextInt(16)));
            }
            return uuid.toString();
        }

        /**
         * The clock moves before formatting, so each timestamp equals the start time plus every
         * delay up to and including this one.
         */
        private void stamped(int delayMs, String category, String text) {
            advance(delayMs);
            emit(delayMs, clock.format(timeFormat) + "  " + category + " " + text);
        }

        /**
         * Advances the clock even though no timestamp is printed, so later stamped lines stay in
         * step with the real pauses.
         */
        private void raw(int delayMs, String text) {
            advance(delayMs);
            emit(delayMs, text);
        }

        private void emit(int delayMs, String text) {
            // The tab separator is what the script splits on; splitting with a limit of 2 keeps
            // any later tabs inside the text.
            lines.add(delayMs + "\t" + text);
        }

        private void advance(int delayMs) {
            clock = clock.plusNanos(delayMs * 1_000_000L);
        }
    }

    /**
     * Only the system scare map is checked; running cmd_leave or hacked-console scares do not
     * count.
     */
    public static boolean isActive(UUID playerUUID) {
        return activeSystemScares.containsKey(playerUUID);
    }
}
