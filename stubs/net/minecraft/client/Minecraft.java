// Stand-in for Minecraft's client: the one client with its screen, player, level, camera and a 480x300 GUI.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    public static final int WIDTH = 480, HEIGHT = 300;
    private static Minecraft instance;

    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    private final MinecraftServer server;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private Entity cameraEntity;
    private BufferedImage lastPicture;

    private Minecraft(MinecraftServer server) { this.server = server; }

    public static Minecraft getInstance() { return instance; }

    // host: the client joins the server's overworld as the given player.
    public static Minecraft start(MinecraftServer server, ServerPlayer serverPlayer) {
        Minecraft mc = instance = new Minecraft(server);
        mc.level = new ClientLevel(server.overworld());
        mc.player = new LocalPlayer(mc.level, serverPlayer);
        mc.gameMode = new MultiPlayerGameMode(serverPlayer);
        return mc;
    }

    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        // Screens always get the fixed 480x300 here, while Minecraft uses the window's GUI-scaled
        // size and, given null with no level, opens the title screen instead.
        if (next != null) next.init(this, WIDTH, HEIGHT);
    }

    /**
     * Falls back to the player when none is set, while Minecraft's field is set on joining and
     * returned as it is.
     */
    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }
    public void setCameraEntity(Entity entity) { cameraEntity = entity; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public MinecraftServer getSingleplayerServer() { return server; }

    // host: paints the open screen (mouse off-screen) over a dark backdrop standing in for the world.
    public BufferedImage renderScreen(float partialTick) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        GuiGraphics g = new GuiGraphics(image);
        g.fill(0, 0, WIDTH, HEIGHT, 0xFF1E2A33);
        if (screen != null) screen.render(g, -1, -1, partialTick);
        g.close();
        return lastPicture = image;
    }

    public BufferedImage lastPicture() { return lastPicture; }
}
