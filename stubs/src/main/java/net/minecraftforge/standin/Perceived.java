// Stand-in of the host: not a Minecraft/Forge class. What the player perceives (chat, sounds, packets, screens,
// kicks, teleports) is printed here as it happens, one tagged line each, and kept for the tests to read.
package net.minecraftforge.standin;

import java.util.ArrayList;
import java.util.List;

public final class Perceived {
    private static final List<String> LINES = new ArrayList<>();

    private Perceived() {}

    public static synchronized void print(String tag, String text) {
        String line = "[" + tag + "] " + text;
        LINES.add(line);
        System.out.println(line);
    }

    /** Every line printed so far. */
    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
