// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a level's saved data: one instance per name, loaded from and saved to <dir>/<name>.dat.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class DimensionDataStorage {
    private final File dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(File dir) { this.dir = dir; }
    private Path file(String name) { return dir.toPath().resolve(name + ".dat"); }

    /** computeIfAbsent: the cached instance, else the one loaded from its file, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            Path f = file(name);
            if (Files.exists(f)) {
                try (InputStream in = Files.newInputStream(f)) { d = load.apply(NbtIo.readCompressed(in).m_128469_("data")); }
                catch (IOException e) { System.err.println("Could not load data " + f + ": " + e); }
            }
            if (d == null) d = create.get();
            cache.put(name, d);
        }
        return (T) d;
    }
    public void m_78151_() { cache.forEach((name, d) -> d.save(file(name))); } // save
}
