// Stand-in of the host (Minecraft 1.20.1 / Forge 47): plays sounds on the client. Each one goes through
// PlaySoundEvent (handlers may replace or mute it), is checked against the resources' sounds.json (a missing id is
// reported), and is printed as heard; tickable sounds are ticked until they stop. Safe from the mod's timer threads.
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Perceived;

public class SoundManager {
    private final List<AbstractTickableSoundInstance> ticking = new ArrayList<>();
    private final List<String> history = new ArrayList<>();
    private final Map<String, Set<String>> soundIds = new HashMap<>();
    private final Set<String> reportedMissing = new HashSet<>();

    /** A sound at a fixed place, e.g. one the server sent. */
    public record Simple(ResourceLocation location, SoundSource m_8070_, double x, double y, double z, float volume,
                         boolean relative) implements SoundInstance {}

    public synchronized void m_120367_(SoundInstance sound) { // play
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance s = event.getSound();
        if (s == null) {
            history.add("muted " + sound.location());
            System.out.println("[stand-in] sound muted by a PlaySoundEvent handler: " + sound.location());
            return;
        }
        if (!hasSound(s.location()) && reportedMissing.add(s.location().toString()))
            Perceived.print("missing", "sound " + s.location() + " (not in assets/" + s.location().m_135827_() + "/sounds.json)");
        String where = s.relative() ? "following the player" : String.format("at %.1f %.1f %.1f", s.x(), s.y(), s.z());
        history.add("play " + s.location());
        Perceived.print("sound", s.location() + " (" + s.m_8070_().name().toLowerCase() + ") " + where);
        if (s instanceof AbstractTickableSoundInstance t && !ticking.contains(t)) ticking.add(t);
    }

    public synchronized void m_120399_(SoundInstance sound) { // stop
        if (ticking.remove(sound)) stopped(sound);
    }

    public synchronized void tick() {
        for (AbstractTickableSoundInstance t : new ArrayList<>(ticking)) {
            if (!t.m_7801_()) t.m_7788_();
            if (t.m_7801_()) {
                ticking.remove(t);
                stopped(t);
            }
        }
    }

    public synchronized void stopAll() { new ArrayList<>(ticking).forEach(this::m_120399_); }

    private void stopped(SoundInstance s) {
        history.add("stop " + s.location());
        Perceived.print("sound", "stopped " + s.location());
    }

    public synchronized List<String> history() { return new ArrayList<>(history); }

    /** Is the id in its namespace's sounds.json? The host's own (minecraft) sounds are always there. */
    public synchronized boolean hasSound(ResourceLocation id) {
        if (id.m_135827_().equals("minecraft")) return true;
        return soundIds.computeIfAbsent(id.m_135827_(), ns -> {
            Set<String> ids = new HashSet<>();
            try (InputStream in = SoundManager.class.getResourceAsStream("/assets/" + ns + "/sounds.json")) {
                if (in != null) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    ids.addAll(o.keySet());
                }
            } catch (Exception e) {
                System.err.println("[stand-in] bad sounds.json of " + ns + ": " + e);
            }
            return ids;
        }).contains(id.m_135815_());
    }
}
