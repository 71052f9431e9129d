// Stand-in for Minecraft's FriendlyByteBuf: a growable byte array with a read and a write position.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * In this stub, writeBlockPos, writeUtf and readUtf behave differently from the game; the other
 * methods read and write the same bytes.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int reader, writer;

    public FriendlyByteBuf() { data = new byte[64]; }
    public FriendlyByteBuf(byte[] bytes) { data = bytes.clone(); writer = bytes.length; }

    public byte[] toByteArray() { return Arrays.copyOfRange(data, reader, writer); }
    public int readableBytes() { return writer - reader; }

    private void put(long v, int bytes) {
        if (writer + bytes > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writer + bytes));
        for (int i = bytes - 1; i >= 0; i--) data[writer++] = (byte) (v >> i * 8);
    }

    private long take(int bytes) {
        if (bytes > readableBytes()) throw new IndexOutOfBoundsException("Need " + bytes + " bytes, " + readableBytes() + " left");
        long v = 0;
        for (int i = 0; i < bytes; i++) v = v << 8 | data[reader++] & 0xFF;
        return v;
    }

    public void writeBoolean(boolean v) { put(v ? 1 : 0, 1); }
    public boolean readBoolean() { return take(1) != 0; }
    public void writeInt(int v) { put(v, 4); }
    public int readInt() { return (int) take(4); }
    public void writeFloat(float v) { put(Float.floatToIntBits(v), 4); }
    public float readFloat() { return Float.intBitsToFloat((int) take(4)); }
    public void writeDouble(double v) { put(Double.doubleToLongBits(v), 8); }
    public double readDouble() { return Double.longBitsToDouble(take(8)); }
    public void writeUUID(UUID id) { put(id.getMostSignificantBits(), 8); put(id.getLeastSignificantBits(), 8); }
    public UUID readUUID() { return new UUID(take(8), take(8)); }
    /**
     * Writes three 4-byte ints, 12 bytes in all, whereas the game packs a block position into one
     * 8-byte long, so the two byte layouts differ.
     */
    public void writeBlockPos(BlockPos pos) { writeInt(pos.getX()); writeInt(pos.getY()); writeInt(pos.getZ()); }
    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }

    public void writeVarInt(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) put(v & 0x7F | 0x80, 1);
        put(v, 1);
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = (int) take(1);
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeUtf(String s, int maxLength) {
        // Only the character count is checked, and the error is an IllegalArgumentException,
        // whereas the game throws an EncoderException and also limits the encoded byte length.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) put(b, 1);
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        String s = new String(data, reader, (int) Math.min(n, readableBytes()), StandardCharsets.UTF_8);
        take(n);
        // The game rejects an over-long byte count with a DecoderException before it decodes
        // anything, but here the whole string is decoded first and only its character count is
        // checked.
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    /** A null tag is written as a single end byte (0). */
    public void writeNbt(CompoundTag tag) {
        if (tag == null) { put(0, 1); return; }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try { NbtIo.write(tag, new DataOutputStream(bytes)); } catch (IOException e) { throw new IllegalStateException(e); }
        for (byte b : bytes.toByteArray()) put(b, 1);
    }

    public CompoundTag readNbt() {
        if (readableBytes() > 0 && data[reader] == 0) { reader++; return null; }
        ByteArrayInputStream in = new ByteArrayInputStream(data, reader, writer - reader);
        try {
            CompoundTag tag = NbtIo.read(new DataInputStream(in));
            reader = writer - in.available();
            return tag;
        } catch (IOException e) {
            throw new IllegalStateException("Bad NBT in buffer", e);
        }
    }
}
