package com.miritia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod as the launcher does and runs a command through the dispatcher to its reply. */
class UnknownHostModTest {

    @Test
    void commandReachesThePlayer(@TempDir Path world) {
        Launcher launcher = Launcher.boot("--world", world.toString(), "--seed", "1");
        Perceived.clear();

        launcher.run("/jumpscare chat2");

        List<String> seen = Perceived.lines();
        assertTrue(seen.contains("[chat] <Host13> §4Why did you come here?"), seen.toString());
        assertTrue(seen.contains("[chat] Host13 message 2 sent!"), seen.toString());
    }
}
