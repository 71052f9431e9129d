/*
 * Renders the altar container screen: a dark panel with the guardian's draggable profile model on
 * the right and its offerings and hints on the left. Clicking summon sends menu button 7 and locks
 * the button until receive delivers the result message. The button's enabled state is recomputed
 * every frame from the menu counts and the player's main-hand item.
 */
package ca.garvedor.flookerstar.client;

import ca.garvedor.flookerstar.FlookerAltarMenu;
import ca.garvedor.flookerstar.FlookerNetwork;
import ca.garvedor.flookerstar.FlookerStar;
import ca.garvedor.flookerstar.StarbornSummoning;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

// The altar UI, with the guardian's model shown beside its offerings.
public final class StarbornAltarScreen extends AbstractContainerScreen<FlookerAltarMenu> {
    private static final int GOLD = 0xFFD6B676, MINT = 0xFF79E5C1, WHITE = 0xFFE4E2EC, MUTED = 0xFFAAA4BC;
    private final StarbornSummoning.Guardian guardian;
    private final Pokemon preview;
    private final FloatingState state = new FloatingState();
    private Button summon;
    private String feedback = "";
    /**
     * True from a summon click until receive runs. While it is set, the button stays disabled and
     * repeat clicks are ignored.
     */
    private boolean awaiting;
    /**
     * Model yaw in radians, changed by horizontal drags.
     */
    private float turn = 0.56F;

    public StarbornAltarScreen(FlookerAltarMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.guardian = menu.guardian();
        // Builds a display-only level 70 Pokémon of the guardian's species from a properties
        // string with space and equals separators.
        this.preview = PokemonProperties.Companion
                .parse("flookerstar:" + guardian.species + " level=70", " ", "=").create();
    }

    @Override protected void init() {
        // The size is set before super.init because that call centres leftPos and topPos from
        // imageWidth and imageHeight. The panel keeps an 8-pixel margin on small windows.
        imageWidth = Math.min(430, width - 16);
        imageHeight = Math.min(286, height - 16);
        super.init();
        summon = addRenderableWidget(Button.builder(Component.literal("SUMMON " + guardian.displayName().toUpperCase()), button -> {
            if (!awaiting && ready()) {
                awaiting = true;
                feedback = "Calling the guardian...";
                // Button id 7 is the menu button the server side acts on; its reply comes back
                // through receive.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 7);
            }
        }).bounds(leftPos + imageWidth - 169, topPos + imageHeight - 30, 155, 20).build());
        addRenderableWidget(Button.builder(Component.literal("CLOSE"), button -> onClose())
                .bounds(leftPos + 14, topPos + imageHeight - 30, 72, 20).build());
    }

    private boolean ready() {
        return menu.count() > 0 && menu.starBlocks() > 0 && minecraft.player.getMainHandItem().is(guardian.offering());
    }

    public void receive(FlookerNetwork.AltarResult result) {
        awaiting = false;
        feedback = result.message();
    }

    /**
     * Replaces the superclass render, so the order here is the whole frame: backdrop, panel and
     * model, widgets, then labels on top.
     */
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xCA070A12);
        renderBg(g, partialTick, mouseX, mouseY);
        summon.active = !awaiting && ready();
        for (var widget : renderables) widget.render(g, mouseX, mouseY, partialTick);
        renderLabels(g, mouseX, mouseY);
    }

    @Override protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int panel = 0xFF111420, separator = 0xFF3B3448;
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, panel);
        g.renderOutline(leftPos, topPos, imageWidth, imageHeight, 0xFF78664F);
        g.fill(leftPos + 12, topPos + 37, leftPos + imageWidth - 12, topPos + 38, 0xFF5B4B62);
        int specimenLeft = leftPos + 132, top = topPos + 48, base = topPos + imageHeight - 43;
        g.fill(specimenLeft, top, specimenLeft + 1, base, separator);
        // The model viewport lies right of the divider. At the full 430 by 286 size it is 282 by
        // 142 pixels.
        int x = specimenLeft + 8, y = top, w = imageWidth - 148, h = imageHeight - 144;
        g.enableScissor(x, y, x + w, y + h);
        double modelHeight = switch (guardian) { case MATTER -> 6.0; case ENERGY -> 5.6; case SPIRIT -> 9.1; };
        double modelWidth = switch (guardian) { case MATTER -> 8.5; case ENERGY -> 14.5; case SPIRIT -> 6.8; };
        // The scale fits the model into 65% of the viewport height and 78% of its width. MATTER at
        // full size gets min(142*0.65/6, 282*0.78/8.5), about 15.4.
        float fitted = (float) Math.min(h * 0.65 / modelHeight, w * 0.78 / modelWidth);
        // Flush the UI buffers before drawing the model.
        g.flush();
        g.pose().pushPose();
        // The origin goes to the viewport centre, shifted down by half the scaled model height. A
        // z of 200 keeps the model in front of the panel fills.
        g.pose().translate(x + w / 2, y + h / 2 + (modelHeight / 2.0) * fitted, 200);
        try {
            PokemonGuiUtilsKt.drawProfilePokemon(preview.asRenderablePokemon(), g.pose(),
                    new Quaternionf().rotateXYZ(-0.05F, turn, 0), PoseType.PROFILE, state, partialTick,
                    fitted, false, false, 1F, 1F, 1F, 1F, 0F, 0F);
            // Ending the batch draws the model now, while the scissor and pose still apply.
            minecraft.renderBuffers().bufferSource().endBatch();
        } finally {
            // The finally block restores the pose, depth test and scissor even if the model draw
            // throws, so later GUI drawing is not clipped.
            g.pose().popPose();
            RenderSystem.disableDepthTest();
            g.disableScissor();
        }
    }

    /**
     * This is called directly from render without the usual origin translation, so every position
     * adds leftPos and topPos itself.
     */
    @Override protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.pose().pushPose();
        // Draw the labels above the Pokémon model.
        g.pose().translate(0, 0, 500);
        g.drawString(font, "STARBORN SANCTUM", leftPos + 15, topPos + 12, GOLD, false);
        g.drawString(font, guardian.displayName() + "  /  " + guardian.title, leftPos + 15, topPos + 25, WHITE, false);
        String type = switch (guardian) {
            case MATTER -> "STEEL / GROUND";
            case ENERGY -> "ELECTRIC / DRAGON";
            case SPIRIT -> "PSYCHIC / GHOST";
        };
        g.drawString(font, type, leftPos + 15, topPos + 52, MINT, false);
        g.drawString(font, "LEVEL 70", leftPos + 15, topPos + 70, WHITE, false);

        g.drawString(font, "OFFERINGS", leftPos + 15, topPos + 96, GOLD, false);
        g.renderItem(new ItemStack(guardian.offering()), leftPos + 15, topPos + 112);
        g.drawString(font, guardian.title + " Core", leftPos + 37, topPos + 114, WHITE, false);
        g.drawString(font, "1 required / " + menu.count() + " held", leftPos + 15, topPos + 135, MUTED, false);
        g.renderItem(new ItemStack(FlookerStar.STAR_BLOCK_ITEM.get()), leftPos + 15, topPos + 152);
        g.drawString(font, "Star Block", leftPos + 37, topPos + 155, WHITE, false);
        g.drawString(font, "1 required / " + menu.starBlocks() + " carried", leftPos + 15, topPos + 176, MUTED, false);
        g.drawWordWrap(font, Component.literal("Leave one party slot empty. Drag the guardian to turn it."),
                leftPos + 15, topPos + 197, 106, MUTED);

        // Feedback from a click or a result takes priority. Otherwise the hint depends on whether
        // the offerings are ready.
        String message = feedback.isEmpty()
                ? ready() ? "Offerings are spent at the reveal. Esc cancels during charging."
                        : "Hold the matching Core and carry a Star Block."
                : feedback;
        g.drawWordWrap(font, Component.literal(message), leftPos + 148,
                topPos + imageHeight - 76, imageWidth - 165, MUTED);
        g.pose().popPose();
    }

    @Override public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        // Only left-button drags over the model area turn it; other drags go to the superclass.
        if (button == 0 && x > leftPos + 139 && y > topPos + 42 && y < topPos + imageHeight - 80) {
            // At 0.025 radians per pixel, a 40-pixel drag turns the model one radian.
            turn += (float) dx * 0.025F;
            return true;
        }
        return super.mouseDragged(x, y, button, dx, dy);
    }
}
