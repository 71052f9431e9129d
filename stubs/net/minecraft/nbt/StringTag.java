// Stand-in for Minecraft's StringTag: one string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(java.util.Objects.requireNonNull(value)); }

    public String getAsString() { return value; }
    @Override public byte getId() { return TAG_STRING; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    /**
     * Quotes and backslashes inside are not escaped, unlike the game's.
     */
    @Override public String toString() { return '"' + value + '"'; }
}
