// Stand-in of the host (Minecraft 1.20.1 / Forge 47): data a level keeps in its world folder (data/<name>.dat), saved when dirty.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag); // save
    public void m_77762_() { dirty = true; } // setDirty

    /** save: writes {"data": ..., "DataVersion": 3465} gzipped when dirty. */
    public void save(Path file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try { NbtIo.writeCompressed(root, file); dirty = false; }
        catch (IOException e) { System.err.println("Could not save data " + file + ": " + e); }
    }
}
