// Stand-in for Minecraft's Tag: one NBT value, its type id and its binary form.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    byte getId();
    Tag copy();
    void write(DataOutput out) throws IOException;
}
