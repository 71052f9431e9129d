// Stand-in for Minecraft's GuiGraphics: paints fills, text and item tiles into an image with Java 2D.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private static final java.awt.Font TEXT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(TEXT);
    }

    public PoseStack pose() { return pose; }

    private int[] at(float x, float y) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        return new int[] {Math.round(p.x), Math.round(p.y)};
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int[] a = at(x1, y1), b = at(x2, y2);
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]));
    }

    public void renderOutline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000; // nearly transparent text counts as opaque
        if (shadow) paint(text, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        paint(text, x, y, color);
        return x + font.width(text);
    }

    private void paint(String text, int x, int y, int color) {
        int[] p = at(x, y);
        g.setColor(new Color(color, true));
        for (int i = 0; i < text.length(); i++) g.drawString(String.valueOf(text.charAt(i)), p[0] + i * Font.CHAR_WIDTH, p[1] + 7);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color, true); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    /**
     * Lines break only at single spaces in this stub, and a word wider than the line is cut by
     * characters. A newline in the text is not a line break here, unlike the game's splitter,
     * which breaks at newlines as well as between words.
     */
    public void drawWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (font.width(joined) <= width || line.isEmpty() && word.isEmpty()) { line = joined; continue; }
            if (!line.isEmpty()) lines.add(line);
            line = word;
            while (font.width(line) > width && width >= Font.CHAR_WIDTH) { // a word longer than the line is cut
                String head = font.plainSubstrByWidth(line, width);
                lines.add(head);
                line = line.substring(head.length());
            }
        }
        if (!line.isEmpty()) lines.add(line);
        for (String l : lines) { drawString(font, l, x, y, color, false); y += font.lineHeight; }
    }

    // An item is a 16x16 tile coloured from its id, with the first letter of its name.
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        int rgb = 0x404040 + (id.hashCode() & 0x7F7F7F);
        fill(x, y, x + 16, y + 16, 0xFF000000 | rgb);
        renderOutline(x, y, 16, 16, 0xFF000000 | (rgb >> 1 & 0x7F7F7F));
        String name = id.substring(id.indexOf(':') + 1);
        paint(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
        g.setClip(scissors.peek());
    }

    // Queued model vertices are drawn before the GUI continues.
    public void flush() { Minecraft.getInstance().renderBuffers().bufferSource().endBatch(); }

    public void close() { g.dispose(); } // host
}
