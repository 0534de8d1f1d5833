// Stand-in of the host (Minecraft 1.20.1 / Forge 47): NBT binary files, gzipped, as the game writes them.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    public static CompoundTag readCompressed(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        if (d.readByte() != 10) throw new IOException("root tag must be a compound");
        d.readUTF();
        return (CompoundTag) read(d, 10);
    }
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        // Minecraft's writeCompressed writes straight to the file. This stub first creates the
        // parent folders, then writes to a .tmp sibling and moves it over the target.
        Files.createDirectories(file.toAbsolutePath().getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (DataOutputStream d = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(tmp))))) {
            d.writeByte(10); d.writeUTF(""); write(d, tag);
        }
        Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * No nesting depth is checked here. Minecraft rejects compounds and lists nested deeper than
     * 512 when reading.
     */
    private static Object read(DataInputStream d, int type) throws IOException {
        switch (type) {
            case 1: return d.readByte();
            case 2: return d.readShort();
            case 3: return d.readInt();
            case 4: return d.readLong();
            case 5: return d.readFloat();
            case 6: return d.readDouble();
            case 7: { byte[] a = new byte[d.readInt()]; d.readFully(a); return a; }
            case 8: return d.readUTF();
            case 9: { int t = d.readByte(), n = d.readInt(); ListTag l = new ListTag(); for (int i = 0; i < n; i++) l.add(read(d, t)); return l; }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int t; (t = d.readByte()) != 0; ) { String k = d.readUTF(); c.values.put(k, read(d, t)); }
                return c;
            }
            case 11: { int[] a = new int[d.readInt()]; for (int i = 0; i < a.length; i++) a[i] = d.readInt(); return a; }
            case 12: { long[] a = new long[d.readInt()]; for (int i = 0; i < a.length; i++) a[i] = d.readLong(); return a; }
            default: throw new IOException("bad NBT tag type " + type);
        }
    }
    private static int type(Object o) {
        return o instanceof Byte ? 1 : o instanceof Short ? 2 : o instanceof Integer ? 3 : o instanceof Long ? 4 : o instanceof Float ? 5
            : o instanceof Double ? 6 : o instanceof byte[] ? 7 : o instanceof String ? 8 : o instanceof ListTag ? 9 : o instanceof CompoundTag ? 10
            : o instanceof int[] ? 11 : o instanceof long[] ? 12 : 0;
    }
    private static void write(DataOutputStream d, Object o) throws IOException {
        switch (type(o)) {
            case 1 -> d.writeByte((Byte) o);
            case 2 -> d.writeShort((Short) o);
            case 3 -> d.writeInt((Integer) o);
            case 4 -> d.writeLong((Long) o);
            case 5 -> d.writeFloat((Float) o);
            case 6 -> d.writeDouble((Double) o);
            case 7 -> { d.writeInt(((byte[]) o).length); d.write((byte[]) o); }
            case 8 -> d.writeUTF((String) o);
            case 9 -> { ListTag l = (ListTag) o; d.writeByte(l.isEmpty() ? 0 : type(l.get(0))); d.writeInt(l.size()); for (Object e : l) write(d, e); }
            case 10 -> { for (Map.Entry<String, Object> e : ((CompoundTag) o).values.entrySet()) { d.writeByte(type(e.getValue())); d.writeUTF(e.getKey()); write(d, e.getValue()); } d.writeByte(0); }
            case 11 -> { int[] a = (int[]) o; d.writeInt(a.length); for (int v : a) d.writeInt(v); }
            case 12 -> { long[] a = (long[]) o; d.writeInt(a.length); for (long v : a) d.writeLong(v); }
            default -> throw new IOException("not an NBT value: " + o);
        }
    }
}
