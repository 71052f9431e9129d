// Stand-in for Minecraft's MutableComponent: a literal text whose style can be changed.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent withStyle(ChatFormatting format) { style = style.applyFormat(format); return this; }
    @Override public Style getStyle() { return style; }
    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
}
