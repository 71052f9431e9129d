/*
 * Full-screen overlay for the cutscene that draws letterbox bars, a title chosen by mode and
 * reveal state, control hints, a progress bar and the reveal flash. Input is turned into skip or
 * cancel requests on the owning FlookerCutscene. The scene aborts if this screen is replaced, so
 * it must stay open for the whole cutscene.
 */
package ca.garvedor.flookerstar.client;

import ca.garvedor.flookerstar.FlookerNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class FlookerCutsceneScreen extends Screen {
    private final FlookerCutscene scene;
    private final String name;
    private final boolean radiant;
    private Button returnButton;

    public FlookerCutsceneScreen(FlookerCutscene scene, String name, boolean radiant) {
        super(Component.literal("Flooker transformation"));
        this.scene = scene;
        this.name = name;
        this.radiant = radiant;
    }

    @Override
    protected void init() {
        // Bar height is one ninth of the screen, at least 46 pixels. render uses the same formula,
        // so the button and the drawn bars line up.
        int bar = Math.max(46, height / 9);
        // The button goes through onClose, so returning to gameplay after the reveal sends a
        // CANCEL request.
        returnButton = addRenderableWidget(Button.builder(Component.literal("RETURN TO GAMEPLAY"), b -> onClose())
                .bounds((width - 190) / 2, height - bar + 5, 190, 20).build());
    }

    /**
     * The screen does not pause, so the game keeps ticking and the scene clock keeps running while
     * it is open. Esc is handled in keyPressed instead of closing the screen directly.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public void onClose() { scene.request(FlookerNetwork.CANCEL); }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // GLFW key codes: 256 is Escape and cancels; 32 (Space) and 257 (Enter) request a skip.
        // Returning true for every key keeps all other input from reaching the game during the
        // scene.
        if (key == 256) { onClose(); return true; }
        if (key == 32 || key == 257) { scene.request(FlookerNetwork.SKIP); return true; }
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int bar = Math.max(46, height / 9);
        int accent = radiant ? 0xFFFFDA83 : 0xFF89F7D5;
        g.fill(0, 0, width, bar, 0xED080711);
        g.fill(0, height - bar, width, height, 0xED080711);
        String title = scene.summoning()
                ? (scene.revealed() ? "STARBORN GUARDIAN AWAKENED"
                   : (scene.summonKind() == 1 ? "MATTER TAKES FORM"
                      : scene.summonKind() == 2 ? "ENERGY BECOMES LIFE" : "SPIRIT CROSSES THE VEIL"))
                : (scene.revealed() ? radiant ? "FLOOKER FORM AWAKENED" : "RADIANT FORM AWAKENED" : radiant ? "FLOOKER ASCENSION" : "RADIANT ATTUNEMENT");
        // Awakening scenes override the title chosen above. Radiant awakenings name the guardian
        // form, and other awakenings announce a return to the original form.
        if (scene.awakening()) {
            title = scene.revealed() ? (radiant ? scene.guardianFormName() + " AWAKENED" : "ORIGINAL FORM RESTORED")
                    : (radiant ? "AWAKENING " + scene.guardianFormName() : "RETURNING TO ORIGINAL FORM");
        }
        g.drawCenteredString(font, title, width / 2, bar / 2 - 4, accent);
        g.drawCenteredString(font, name, width / 2, height - bar - 16, accent);

        String controls = scene.requested() ? "Revealing..."
                : scene.revealed() ? "Space / Esc: return to gameplay"
                : scene.summoning() ? "Space: summon now   |   Esc: cancel, keep offerings"
                : "Space: skip & attune   |   Esc: cancel, keep Star";
        // After the reveal the button replaces the control hint. It is disabled while a request is
        // pending.
        returnButton.visible = scene.revealed();
        returnButton.active = !scene.requested();
        if (returnButton.visible) {
            returnButton.render(g, mouseX, mouseY, partialTick);
            g.drawCenteredString(font, "or press Space / Esc", width / 2, height - 14, 0xFFE5DDF2);
        } else {
            g.drawCenteredString(font, controls, width / 2, height - bar / 2 - 4, 0xFFE5DDF2);
        }

        if (!scene.revealed()) {
            // The progress track is at most 170 pixels wide with a 20-pixel margin on each side,
            // and it sits 4 pixels into the bottom bar.
            int w = Math.min(170, width - 40), x = (width - w) / 2, y = height - bar + 4;
            g.fill(x, y, x + w, y + 2, 0xFF34293D);
            g.fill(x, y, x + (int) (w * scene.progress()), y + 2, accent);
        }
        int flash = scene.flashAlpha();
        // The flash alpha goes into the top byte of the ARGB colour and covers only the area
        // between the two bars.
        if (flash > 0) g.fill(0, bar, width, height - bar, (flash << 24) | 0xF8FFF4);
    }
}
