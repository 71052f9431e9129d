// Stand-in for Minecraft's ByteTag and IntTag: one number of either type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record NumericTag(byte id, int value) implements Tag {
    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { if (id == TAG_BYTE) out.writeByte(value); else out.writeInt(value); }
    @Override public String toString() { return value + (id == TAG_BYTE ? "b" : ""); }
}
