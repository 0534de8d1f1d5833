// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a growable byte buffer with a reader and a writer index (big-endian, VarInts, UUIDs, UTF-8 strings).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Holds its own byte array instead of wrapping a Netty ByteBuf as Minecraft's class does.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex, writerIndex;

    public FriendlyByteBuf() { this(new byte[0]); }

    /** A buffer holding these bytes, ready to be read. */
    public FriendlyByteBuf(byte[] bytes) { data = bytes.clone(); writerIndex = bytes.length; }

    public int readableBytes() { return writerIndex - readerIndex; }

    /** The bytes written and not yet read. */
    public byte[] toByteArray() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, Math.max(16, data.length * 2));
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + 1 exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBytes(byte[] b) { for (byte x : b) writeByte(x); return this; }

    public byte[] readBytes(int n) {
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("length(" + n + ") exceeds readableBytes(" + readableBytes() + ")");
        byte[] b = Arrays.copyOfRange(data, readerIndex, readerIndex + n);
        readerIndex += n;
        return b;
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) { for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s); return this; }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | (readByte() & 0xFF); return v; }

    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >>> 32)); return writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL); }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf m_130130_(int v) { // writeVarInt
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }

    public int m_130242_() { // readVarInt
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); } // writeUUID
    public UUID m_130259_() { return new UUID(readLong(), readLong()); } // readUUID

    /**
     * Neither writeUtf nor readUtf limits length here. Minecraft's versions reject strings longer
     * than 32767 characters by default, and readUtf also rejects an encoded length over three
     * bytes per allowed character.
     */
    public FriendlyByteBuf m_130070_(String s) { byte[] b = s.getBytes(StandardCharsets.UTF_8); m_130130_(b.length); return writeBytes(b); } // writeUtf
    public String m_130277_() { return new String(readBytes(m_130242_()), StandardCharsets.UTF_8); } // readUtf
}
