// Stand-in for Minecraft's Screen: a titled GUI with widgets, drawn each frame and fed mouse and key input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    protected final List<Renderable> renderables = new ArrayList<>();
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }


    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        widgets.clear();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() { return widgets; } // host

    /**
     * This stub draws no background before the renderables, unlike the game's screen.
     */
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.render(g, mouseX, mouseY, partialTick);
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == 256 && shouldCloseOnEsc()) { onClose(); return true; }
        return false;
    }

    public boolean mouseClicked(double x, double y, int button) {
        if (button != 0) return false;
        // Only left clicks reach widgets, as in the game, but here no click sound plays and no
        // widget takes focus.
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.isMouseOver(x, y)) { w.onClick(x, y); return true; }
        }
        return false;
    }

    public boolean mouseDragged(double x, double y, int button, double dx, double dy) { return false; }

    public void onClose() { minecraft.setScreen(null); }
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }
}
