// Stand-in for Minecraft's Style: the colour of a chat text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final ChatFormatting color;

    private Style(ChatFormatting color) { this.color = color; }

    public ChatFormatting getColor() { return color; }
    public Style applyFormat(ChatFormatting format) { return new Style(format); }
}
