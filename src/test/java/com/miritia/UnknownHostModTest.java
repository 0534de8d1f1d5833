/*
 * Boots the mod with seed 1 and checks that the four start-up lines appear in System.out during
 * the boot and that a typed command reaches the player as chat. System.out is captured only around
 * the boot and restored in the finally block, even if booting throws. Perceived is emptied before
 * the commands, so the lines seen afterwards hold only their replies.
 */
package com.miritia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod as the launcher does: its start lines, then a command through the dispatcher to its reply. */
class UnknownHostModTest {

    @Test
    void modStartsAndACommandReachesThePlayer(@TempDir Path world) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        Launcher launcher;
        try {
            launcher = Launcher.boot("--world", world.toString(), "--seed", "1");
        } finally {
            System.setOut(stdout);
        }
        String start = log.toString(StandardCharsets.UTF_8);
        for (String line : List.of("Unknown Host mod initialized. Host13 is waiting...",
                "[Unknown Host] Registered chunk generators", "Network packets registered", "Commands registered")) {
            assertTrue(start.contains(line), start);
        }
        Perceived.clear();

        // The same command twice toggles the setting: the first reply must report it enabled, the
        // second disabled.
        launcher.run("/reducedflash");
        launcher.run("/reducedflash");

        List<String> seen = Perceived.lines();
        assertTrue(seen.get(0).startsWith("[chat] §eReduced flash ENABLED"), seen.toString());
        assertTrue(seen.get(1).startsWith("[chat] §eReduced flash disabled"), seen.toString());
    }
}
