/*
 * Drives the client-side altar screen: a party column of six selectable cards on the left, and an
 * animated stage on the right showing the chosen Pokemon's model with ritual effects. The buttons
 * send container button ids to the server: the selected slot index (0 to 5) to attune, and 6 to
 * refresh the party. Server replies arrive through receive, which updates the feedback text,
 * starts the charge animation on BEGIN, starts the reveal burst on SUCCESS, and can rebuild the
 * party from NBT. While busy() is true, card selection and the action button are locked out. Each
 * render pass first recomputes which widgets are active and the action label, then draws the
 * background, the widgets and finally the labels on top.
 */
package ca.garvedor.flookerstar.client;

import ca.garvedor.flookerstar.FlookerAltarMenu;
import ca.garvedor.flookerstar.FlookerNetwork;
import ca.garvedor.flookerstar.FlookerRules;
import ca.garvedor.flookerstar.FlookerStar;
import ca.garvedor.flookerstar.StarbornRadiance;

import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

public final class FlookerAltarScreen extends AbstractContainerScreen<FlookerAltarMenu> {
   private static final int GOLD = 0xFFE5BD66;
   private static final int MINT = 0xFF78EBC4;
   private static final int VIOLET = 0xFFAB89EA;
   private static final int WHITE = 0xFFECE7F4;
   private static final int MUTED = 0xFFADA4C4;
   /**
    * Per-slot model animation state for the small card models; all six are recreated whenever
    * receive reloads the party.
    */
   private final FloatingState[] states = new FloatingState[6];
   /**
    * Animation state for the large stage model; replaced when the party reloads or a card is
    * clicked, so the model restarts cleanly.
    */
   private FloatingState heroState = new FloatingState();
   private final PartyCard[] cards = new PartyCard[6];
   private RitualButton action;
   /**
    * Index of the shown slot, or -1 when the party has no Pokemon; every read guards against -1
    * before indexing menu.party.
    */
   private int selected = -1;
   private int partyWidth;
   private int rowHeight;
   /**
    * Empty means no server message, so renderLabels falls back to the reason() text or the default
    * prompt.
    */
   private String feedback = "";
   private boolean error = false;
   /**
    * Set when ATTUNE is pressed and cleared by receive, so busy() holds from the click until the
    * server answers.
    */
   private boolean awaiting = false;
   /**
    * Snapshot of radiantView's rule taken at BEGIN, so the gold or mint theme stays fixed while
    * the server changes the Pokemon mid-ritual.
    */
   private boolean ritualRadiant;
   /**
    * Base time for every looping animation in renderBg.
    */
   private long opened = System.nanoTime();
   /**
    * Zero means no charge in progress; set on BEGIN and cleared on SUCCESS or ERROR.
    */
   private long chargeStarted;
   /**
    * Nonzero for the reveal burst after SUCCESS; reset by BEGIN and by clicking a card.
    */
   private long revealed;
   /**
    * Yaw of the stage model in radians, changed by dragging across the stage.
    */
   private float turn = 0.45F;

   public FlookerAltarScreen(FlookerAltarMenu menu, Inventory inventory, Component title) {
      super(menu, inventory, title);

      for (int i = 0; i < 6; ++i) {
         this.states[i] = new FloatingState();
         // Preselects the first occupied slot; if the whole party is empty, selected stays -1.
         if (this.selected < 0 && this.menu.party[i] != null) {
            this.selected = i;
         }
      }
   }

   @Override
   protected void init() {
      // Caps the panel at 430x286 but keeps an 8px margin on each side of small windows; this must
      // come before super.init, which centres the panel using imageWidth and imageHeight.
      this.imageWidth = Math.min(430, this.width - 16);
      this.imageHeight = Math.min(286, this.height - 16);
      super.init();
      // The party column is 35% of the panel width, capped at 148; e.g. 430 wide gives 150, capped
      // to 148.
      this.partyWidth = Math.min(148, this.imageWidth * 35 / 100);
      // Splits the height left after the header and refresh button into six rows of at least 20px;
      // e.g. 286 tall gives (286-88)/6 = 33.
      this.rowHeight = Math.max(20, (this.imageHeight - 88) / 6);

      for (int i = 0; i < 6; ++i) {
         // Each card is 3px shorter than its row, leaving a gap between cards.
         this.cards[i] = this.addRenderableWidget(new PartyCard(this.leftPos + 10, this.topPos + 42 + i * this.rowHeight, this.partyWidth - 18, this.rowHeight - 3, i));
      }

      // Id 6 lies outside the slot range and asks for a refresh; unlike ATTUNE it leaves awaiting
      // unset, so the screen does not lock while waiting.
      this.addRenderableWidget(new RitualButton(this.leftPos + 10, this.topPos + this.imageHeight - 31, this.partyWidth - 18, 20, "REFRESH PARTY", (button) -> {
         if (!this.busy()) {
            this.feedback = "Refreshing party...";
            this.send(6);
         }
      }));
      this.action = this.addRenderableWidget(new RitualButton(this.leftPos + this.partyWidth + 10, this.topPos + this.imageHeight - 32, this.imageWidth - this.partyWidth - 22, 22, "ATTUNE", (button) -> {
         // Rechecks the same conditions that render uses for action.active, so a stale click
         // cannot start a ritual on an invalid selection.
         if (this.selected >= 0 && !this.busy() && this.reason() == null) {
            this.awaiting = true;
            this.feedback = "Calling the altar...";
            this.error = false;
            this.send(this.selected);
         }
      }));
      this.addRenderableWidget(new RitualButton(this.leftPos + this.imageWidth - 29, this.topPos + 9, 18, 18, "X", (button) -> {
         this.onClose();
      }));
   }

   private void send(int id) {
      // gameMode.handleInventoryButtonClick forwards the id to the server-side menu; without a
      // game mode the click is silently dropped.
      if (this.minecraft != null && this.minecraft.gameMode != null) {
         this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
      }
   }

   private boolean busy() {
      // Three independent locks: a local request in flight, a local charge animation running, or
      // the server menu reporting phase 1.
      return this.awaiting || this.chargeStarted != 0L || this.menu.phase() == 1;
   }

   private boolean radiantView() {
    // During a ritual or its reveal, the theme uses the snapshot taken at BEGIN instead of the
    // live Pokemon.
    if (busy() || revealed != 0L) return ritualRadiant;
    // For a guardian, the view is gold when it is not yet radiant (the form it would switch to);
    // any other Pokemon is gold only in mode 2.
    Pokemon chosen = selected < 0 ? null : menu.party[selected];
    return chosen != null && StarbornRadiance.guardian(chosen) != null
        ? !StarbornRadiance.radiant(chosen) : menu.mode() == 2;
}

   /**
    * Returns null when the selected Pokemon may be attuned, otherwise a message explaining why
    * not. Guardians are checked before the mode-0 and species checks, so they bypass the species
    * list and need either an unlock or mode 2.
    */
   private String reason() {
    if (selected < 0 || menu.party[selected] == null) return "Add a Pokemon to your party to begin.";
    Pokemon chosen = menu.party[selected];
    if (StarbornRadiance.guardian(chosen) != null) {
        return StarbornRadiance.unlocked(chosen) || menu.mode() == 2 ? null
            : "Hold a Flooker Star Block to awaken the Flooker form.";
    }
    if (menu.mode() == 0) return "Hold a Flooker Star or Star Block to begin.";
    if (!FlookerRules.SPECIES.contains(chosen.getSpecies().getResourceIdentifier().getPath())) return "This species cannot be attuned.";
    // Final verdict comes from FlookerRules, given the species path, forced aspects and whether
    // mode 2 is active.
    return FlookerRules.rejection(chosen.getSpecies().getResourceIdentifier().getPath(), chosen.getForcedAspects(), menu.mode() == 2);
}

   public void receive(FlookerNetwork.AltarResult result) {
    // Any reply ends the wait, whatever its kind.
    awaiting = false;
    feedback = result.message();
    error = result.kind() == FlookerNetwork.ERROR;
    if (result.kind() == FlookerNetwork.BEGIN) {
        Pokemon chosen = selected < 0 ? null : menu.party[selected];
        // Same rule as radiantView, captured now before a party reload in this call can replace
        // the Pokemon object.
        ritualRadiant = chosen != null && StarbornRadiance.guardian(chosen) != null
            ? !StarbornRadiance.radiant(chosen) : menu.mode() == 2;
        chargeStarted = System.nanoTime();
        revealed = 0L;
    }
    if (result.kind() == FlookerNetwork.SUCCESS) {
        revealed = System.nanoTime();
        chargeStarted = 0L;
    }
    if (result.kind() == FlookerNetwork.ERROR) chargeStarted = 0L;
    // An empty party list means a message-only reply; a reload also needs the player for registry
    // access. A non-empty list is read at indices 0 to 5, so it must hold at least six tags.
    if (result.party().isEmpty() || minecraft == null || minecraft.player == null) return;
    heroState = new FloatingState();
    for (int i = 0; i < 6; ++i) {
        CompoundTag tag = result.party().get(i);
        // An empty tag marks an empty slot.
        menu.party[i] = tag.isEmpty() ? null : new Pokemon().loadFromNBT(minecraft.player.registryAccess(), tag);
        states[i] = new FloatingState();
    }
    // Keeps the selection if its slot is still occupied; otherwise falls back to the first
    // occupied slot, or -1.
    if (selected >= 0 && menu.party[selected] == null) selected = -1;
    for (int i = 0; i < 6 && selected < 0; ++i) if (menu.party[i] != null) selected = i;
}

   public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
      // Covers the whole screen before the panel is drawn.
      g.fill(0, 0, this.width, this.height, -1073280492);
      this.renderBg(g, partialTick, mouseX, mouseY);

      for(int i = 0; i < 6; ++i) {
         // Empty slots and every slot during a ritual are unclickable, so the selection cannot
         // change mid-ritual.
         this.cards[i].active = this.menu.party[i] != null && !this.busy();
      }

      this.action.active = !this.busy() && this.reason() == null;
      // A Pokemon carrying the flookerstar-radiant aspect counts as completed and picks the
      // switch-back or complete labels.
      boolean completed = this.selected >= 0 && this.menu.party[this.selected] != null && this.menu.party[this.selected].getForcedAspects().contains("flookerstar-radiant");
      Pokemon pokemon = selected < 0 ? null : menu.party[selected];
      boolean guardian = pokemon != null && StarbornRadiance.guardian(pokemon) != null;
      String actionText = guardian ? StarbornRadiance.unlocked(pokemon)
              ? (completed ? "SWITCH TO ORIGINAL" : "SWITCH TO FLOOKER")
              : "AWAKEN FLOOKER FORM"
              : (completed ? "FLOOKER COMPLETE"
              : (menu.mode() == 2 ? "ASCEND TO FLOOKER" : "ATTUNE WITH STAR"));
      // While busy, the computed label is replaced by a fixed progress text.
      this.action.setMessage(Component.literal(this.busy() ? "ALIGNING STARLIGHT..." : actionText));

      // Widgets are drawn here directly, and labels after them so text overlays the buttons.
      for (Renderable renderable : this.renderables) {
         renderable.render(g, mouseX, mouseY, partialTick);
      }

      this.renderLabels(g, mouseX, mouseY);
   }

   protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
      // Seconds since the screen opened; every looping animation derives from this.
      double time = (System.nanoTime() - this.opened) / 1.0E9;
      frame(g, this.leftPos, this.topPos, this.imageWidth, this.imageHeight, -15723740, -9480837);
      g.fill(this.leftPos + this.partyWidth, this.topPos + 37, this.leftPos + this.partyWidth + 1, this.topPos + this.imageHeight - 9, -12439473);
      g.fill(this.leftPos + 8, this.topPos + 33, this.leftPos + this.imageWidth - 8, this.topPos + 34, -11584424);
      corner(g, this.leftPos + 3, this.topPos + 3, 1, 1);
      corner(g, this.leftPos + this.imageWidth - 4, this.topPos + 3, -1, 1);
      corner(g, this.leftPos + 3, this.topPos + this.imageHeight - 4, 1, -1);
      corner(g, this.leftPos + this.imageWidth - 4, this.topPos + this.imageHeight - 4, -1, -1);
      g.renderItem(new ItemStack(FlookerStar.STAR.get()), this.leftPos + 12, this.topPos + 10);
      g.drawString(this.font, "FLOOKER", this.leftPos + 35, this.topPos + 8, GOLD, false);
      g.drawString(this.font, "RESONANCE CHAMBER", this.leftPos + 35, this.topPos + 20, WHITE, false);
      String progress = this.menu.collection() + " / " + FlookerRules.TOTAL_APPEARANCES;
      g.drawString(this.font, progress, this.leftPos + this.imageWidth - 42 - this.font.width(progress), this.topPos + 12, MINT, false);
      g.drawString(this.font, "PARTY", this.leftPos + 12, this.topPos + 36, MUTED, false);
      int hx = this.leftPos + this.partyWidth + 4;
      int hw = this.imageWidth - this.partyWidth - 8;
      int top = this.topPos + 51;
      // The stage band stops 105px above the panel bottom, leaving room for the labels, cost and
      // action button.
      int bottom = this.topPos + this.imageHeight - 105;
      int cx = hx + hw / 2;
      int cy = (top + bottom) / 2;
      // Stage radius: a third of the stage width, or half the band height (at least 27), whichever
      // is smaller. At 430x286 the stage is 274 wide and 130 tall, so min(91, 65) = 65.
      int radius = Math.min(hw / 3, Math.max(27, (bottom - top) / 2));

      // Twinkling background specks
      for(int i = 0; i < 35; ++i) {
         // Index-based modular arithmetic spreads 35 specks at fixed spots; Math.max(1, ...)
         // avoids a modulo by zero if the band collapses.
         int x = hx + 4 + (i * 71 + 19) % (hw - 8);
         int y = top + (i * 43 + 7) % Math.max(1, bottom - top);
         // Each speck's alpha swings between 35 and 95, phase-offset by its index so they twinkle
         // out of step.
         int alpha = (int)(35.0D + 30.0D * (Math.sin(time * 0.8D + i) + 1.0D));
         g.fill(x, y, x + 1, y + 1, alpha << 24 | 0xa284ba);
      }

      // Charge ramps linearly over two seconds from BEGIN and caps at 0.98; e.g. after 1s it is
      // 0.5.
      double charge = this.chargeStarted == 0L ? 0.0D : Math.min(0.98D, (System.nanoTime() - this.chargeStarted) / 2.0E9D);
      int accent = this.radiantView() ? GOLD : MINT;
      // Two counter-rotating rings and a slow constellation sit radius/2 below the stage centre,
      // under the model.
      ring(g, cx, cy + radius / 2, radius, Math.max(8, radius / 3), time * 0.2D, 1717388421);
      ring(g, cx, cy + radius / 2, radius - 7, Math.max(5, radius / 4), -time * 0.3D, -2006140244);
      constellation(g, cx, cy + radius / 2, radius, time * 0.09D, -2004392110);
      // Scissoring keeps the model from spilling outside the stage.
      if (this.selected >= 0 && this.menu.party[this.selected] != null) {
         g.enableScissor(hx, top, hx + hw, bottom);
         // Generic model scale is 43% of the band height, clamped to 17..55; a 130px band gives
         // 55.9, which is clamped to 55.
         float scale = Math.max(17.0F, Math.min(55.0F, (bottom - top) * 0.43F));
         Pokemon hero = menu.party[selected];
         String species = hero.getSpecies().getResourceIdentifier().getPath();
         // These three species in the flookerstar namespace are scaled from fixed per-species
         // model dimensions instead of the generic scale.
         if (hero.getSpecies().getResourceIdentifier().getNamespace().equals("flookerstar")
                 && Set.of("auralith", "veyrion", "eidralis").contains(species)) {
            double modelHeight = species.equals("auralith") ? 6 : species.equals("veyrion") ? 5.6 : 9.1;
            double modelWidth = species.equals("auralith") ? 8.5 : species.equals("veyrion") ? 14.5 : 6.8;
            // Uses the tighter of two fits, height (65% of the band) and width (75% of the stage).
            // For auralith in a 130x274 stage: min(84.5/6, 205.5/8.5) = min(14.08, 24.2) = 14.08.
            float fitted = (float) Math.min((bottom - top) * 0.65 / modelHeight, hw * 0.75 / modelWidth);
            drawGuardian(g, hero, heroState, cx, (top + bottom) / 2, modelHeight, fitted, this.turn, partialTick);
         } else {
            // Generic models sway by up to 0.23 rad around the drag yaw and are raised by 0.8 of
            // their scale.
            this.drawPokemon(g, hero, this.heroState, cx, cy + 3 - (int)(scale * 0.8F), scale, this.turn + (float)Math.sin(time * 0.28D) * 0.23F, partialTick);
         }
         g.disableScissor();
         if (charge > 0.0D) {
            // Stars spiral inward while the ritual charges
            for(int i = 0; i < 5; ++i) {
               // Five evenly spaced stars orbit faster as the charge grows.
               double a = time * (1.2D + charge * 2.0D) + i * 2.0D * Math.PI / 5.0D;
               // The horizontal orbit shrinks toward about half the radius at full charge (1 -
               // 0.98*0.52 = 0.49), pulling the stars inward.
               int sx = cx + (int)(Math.cos(a) * radius * (1.0D - charge * 0.52D));
               int sy = cy + (int)(Math.sin(a) * radius * 0.7D);
               star(g, sx, sy, 3, accent);
               line(g, sx, sy, cx, cy, 1148775364);
            }
         }
      } else {
         star(g, cx, cy, 15, VIOLET);
      }

      if (this.revealed != 0L) {
         double age = (System.nanoTime() - this.revealed) / 1.0E9D;
         if (age < 1.5D) {
            // The burst lasts 1.5s and its alpha fades linearly from 210 to 0; e.g. at 0.75s alpha
            // is 105.
            int alpha = (int)(210.0D * (1.0D - age / 1.5D));
            // & binds tighter than |, so the accent keeps its RGB and takes the fading alpha in
            // the top byte.
            ring(g, cx, cy, (int)(12.0D + age * radius * 1.25D), (int)(12.0D + age * radius * 0.75D), time, alpha << 24 | accent & 16777215);

            // Twelve stars at 30-degree steps fly outward as the ring grows.
            for(int i = 0; i < 12; ++i) {
               double a = i * Math.PI / 6.0D;
               int r = (int)(20.0D + age * radius);
               star(g, cx + (int)(Math.cos(a) * r), cy + (int)(Math.sin(a) * r * 0.7D), 2, alpha << 24 | accent & 16777215);
            }
         }
      }

      if (this.busy()) {
         int barX = hx + 12;
         int barY = this.topPos + this.imageHeight - 81;
         int barWidth = hw - 24;
         g.fill(barX, barY, barX + barWidth, barY + 3, -13424577);
         // The bar shows the larger of the local charge and the server progress read as a count
         // out of 40; e.g. progress 20 with no local charge fills half.
         double shown = Math.max(charge, this.menu.progress() / 40.0D);
         g.fill(barX, barY, barX + (int)(barWidth * shown), barY + 3, accent);
      }

   }

   protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
      int x = this.leftPos + this.partyWidth + 13;
      int w = this.imageWidth - this.partyWidth - 26;
      g.pose().pushPose();
      // Labels are pushed to z 500 so they draw above the models, which are rendered at z 200.
      g.pose().translate(0.0F, 0.0F, 500.0F);
      if (this.selected >= 0 && this.menu.party[this.selected] != null) {
         Pokemon pokemon = this.menu.party[this.selected];
         // Name and level are cut with an ellipsis to fit the stage width.
         String name = this.shorten(pokemon.getDisplayName(false).getString() + "  Lv. " + pokemon.getLevel(), w);
         g.drawCenteredString(this.font, name, x + w / 2, this.topPos + 37, WHITE);
         String tier = StarbornRadiance.guardian(pokemon) != null
                 ? (radiantView() ? StarbornRadiance.formName(pokemon).toUpperCase(Locale.ROOT)
                 : "ORIGINAL FORM") : (radiantView() ? "FLOOKER ASCENSION" : "RADIANT ATTUNEMENT");
         g.drawCenteredString(this.font, tier, x + w / 2, this.topPos + this.imageHeight - 111, this.radiantView() ? GOLD : MINT);
      }

      // A server message wins over the reason text, which wins over the default prompt.
      String message = !this.feedback.isEmpty() ? this.feedback : (this.reason() == null ? "Choose your partner. Align the stars." : this.reason());
      g.drawWordWrap(this.font, Component.literal(message), x, this.topPos + this.imageHeight - 98, w, this.error ? -874580 : MUTED);
      // The cost block is hidden while busy.
      if (!this.busy()) {
         Pokemon chosen = selected < 0 ? null : menu.party[selected];
         if (chosen != null && StarbornRadiance.unlocked(chosen)) {
            g.drawString(this.font, "Flooker permanently unlocked", x, this.topPos + this.imageHeight - 60, GOLD, false);
            g.drawString(this.font, "Free form switching", x, this.topPos + this.imageHeight - 46, MINT, false);
            // The early return must pop the pose pushed above, or the pose stack would stay
            // unbalanced.
            g.pose().popPose();
            return;
         }
         // Mode 2 and guardians cost a Star Block; everything else costs a Flooker Star.
         boolean needsStarBlock = menu.mode() == 2
                 || (chosen != null && StarbornRadiance.guardian(chosen) != null);
         ItemStack payment = new ItemStack(needsStarBlock ? FlookerStar.STAR_BLOCK_ITEM.get() : FlookerStar.STAR.get());
         g.renderItem(payment, x, this.topPos + this.imageHeight - 60);
         g.drawString(this.font, needsStarBlock ? "1 Star Block" : "1 Flooker Star", x + 21, this.topPos + this.imageHeight - 57, GOLD, false);
         // In mode 0 nothing usable is held, so the count shown is forced to 0.
         String held = "Held: " + (this.menu.mode() == 0 ? 0 : this.menu.count());
         g.drawString(this.font, held, x + 21, this.topPos + this.imageHeight - 46, MUTED, false);
      }

      g.pose().popPose();
   }

   @Override
   public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
      // Only left-button drags inside the stage band rotate the model; each pixel turns it 0.025
      // rad, so a 40px drag is 1 rad.
      if (button == 0 && x > this.leftPos + this.partyWidth && x < this.leftPos + this.imageWidth && y > this.topPos + 50 && y < this.topPos + this.imageHeight - 110) {
         this.turn += (float)dx * 0.025F;
         return true;
      } else {
         return super.mouseDragged(x, y, button, dx, dy);
      }
   }

   private void drawPokemon(GuiGraphics g, Pokemon pokemon, FloatingState state, int x, int y, float size, float rotation, float partialTick) {
      // Flushes pending GUI draws so the 3D model layers correctly over them, then ends the model
      // batch right after drawing.
      g.flush();
      g.pose().pushPose();
      g.pose().translate(x, y, 200.0F);
      try {
         PokemonGuiUtilsKt.drawProfilePokemon(pokemon.asRenderablePokemon(), g.pose(), new Quaternionf().rotateXYZ(-0.08F, rotation, 0.0F), PoseType.PROFILE, state, partialTick, size, true, false, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F);
         this.minecraft.renderBuffers().bufferSource().endBatch();
      } finally {
         g.pose().popPose();
         RenderSystem.disableDepthTest();
      }
   }

   private void drawGuardian(GuiGraphics g, Pokemon pokemon, FloatingState state, int x, int y,
                             double modelHeight, float scale, float rotation, float partialTick) {
        g.flush();
        g.pose().pushPose();
        // Shifts down by half the model's scaled height so the model's vertical middle lands on y.
        g.pose().translate(x, y + modelHeight / 2.0 * scale, 200.0);
        try {
            PokemonGuiUtilsKt.drawProfilePokemon(pokemon.asRenderablePokemon(), g.pose(),
                    new Quaternionf().rotateXYZ(-0.05F, rotation, 0.0F), PoseType.PROFILE,
                    state, partialTick, scale, false, false, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F);
            minecraft.renderBuffers().bufferSource().endBatch();
        } finally {
            g.pose().popPose();
            RenderSystem.disableDepthTest();
        }
    }

   private String shorten(String value, int width) {
      // Leaves 9px for the ellipsis and always keeps at least 8px of text.
      return this.font.width(value) <= width ? value : this.font.plainSubstrByWidth(value, Math.max(8, width - 9)) + "...";
   }

   /**
    * The two overlapping fills leave the four corner pixels empty, and the edges start two pixels
    * in, giving a chamfered box.
    */
   private static void frame(GuiGraphics g, int x, int y, int w, int h, int background, int edge) {
      g.fill(x + 1, y, x + w - 1, y + h, background);
      g.fill(x, y + 1, x + w, y + h - 1, background);
      g.fill(x + 2, y, x + w - 2, y + 1, edge);
      g.fill(x + 2, y + h - 1, x + w - 2, y + h, edge);
      g.fill(x, y + 2, x + 1, y + h - 2, edge);
      g.fill(x + w - 1, y + 2, x + w, y + h - 2, edge);
   }

   /**
    * Draws a 9px L-shaped bracket; sx and sy pick the direction, e.g. (-1, 1) at the top right
    * runs left and down.
    */
   private static void corner(GuiGraphics g, int x, int y, int sx, int sy) {
      for(int i = 0; i < 9; ++i) {
         g.fill(x + i * sx, y, x + i * sx + 1, y + 1, GOLD);
         g.fill(x, y + i * sy, x + 1, y + i * sy + 1, GOLD);
      }

   }

   // Bresenham line, one pixel at a time
   private static void line(GuiGraphics g, int x, int y, int xx, int yy, int color) {
      // dy is kept negative so one error term tracks both axes; both endpoints are drawn, and the
      // loop ends only on reaching (xx, yy).
      int dx = Math.abs(xx - x);
      int sx = x < xx ? 1 : -1;
      int dy = -Math.abs(yy - y);
      int sy = y < yy ? 1 : -1;
      int error = dx + dy;

      while(true) {
         g.fill(x, y, x + 1, y + 1, color);
         if (x == xx && y == yy) {
            return;
         }

         int e = 2 * error;
         if (e >= dy) {
            error += dy;
            x += sx;
         }

         if (e <= dx) {
            error += dx;
            y += sy;
         }
      }
   }

   private static void ring(GuiGraphics g, int cx, int cy, int rx, int ry, double phase, int color) {
      // Approximates an ellipse with 72 chords of 5 degrees each; phase rotates the starting
      // angle.
      for(int i = 0; i < 72; ++i) {
         double a = i * Math.PI / 36.0D + phase;
         double b = a + Math.PI / 36.0;
         line(g, cx + (int)(Math.cos(a) * rx), cy + (int)(Math.sin(a) * ry), cx + (int)(Math.cos(b) * rx), cy + (int)(Math.sin(b) * ry), color);
      }

   }

   private static void constellation(GuiGraphics g, int cx, int cy, int r, double phase, int color) {
      int[] xs = new int[5];
      int[] ys = new int[5];

      for(int i = 0; i < 5; ++i) {
         double a = phase + i * 2.0D * Math.PI / 5.0D;
         xs[i] = cx + (int)(Math.cos(a) * r);
         // Points lie on an ellipse flattened to 35% height, so the figure reads as lying on the
         // floor.
         ys[i] = cy + (int)(Math.sin(a) * r * 0.35D);
      }

      for(int i = 0; i < 5; ++i) {
         // Joining each point to the one two steps ahead traces a pentagram.
         line(g, xs[i], ys[i], xs[(i + 2) % 5], ys[(i + 2) % 5], color);
         star(g, xs[i], ys[i], 2, MINT);
      }

   }

   private static void star(GuiGraphics g, int x, int y, int r, int color) {
      int[] xs = new int[10];
      int[] ys = new int[10];

      for(int i = 0; i < 10; ++i) {
         // Starts at -pi/2, the top on screen where y grows downward, and alternates the outer
         // radius r with an inner radius of 0.4r, giving a five-pointed outline.
         double a = i * Math.PI / 5.0D - Math.PI / 2.0;
         double rr = i % 2 == 0 ? r : r * 0.4D;
         xs[i] = x + (int)(Math.cos(a) * rr);
         ys[i] = y + (int)(Math.sin(a) * rr);
      }

      for(int i = 0; i < 10; ++i) {
         line(g, xs[i], ys[i], xs[(i + 1) % 10], ys[(i + 1) % 10], color);
      }

   }

   /**
    * Card button for one party slot; pressing it selects the slot and clears the feedback, error
    * flag, reveal burst and stage model state.
    */
   private final class PartyCard extends Button {
      final int slot;

      PartyCard(final int x, final int y, final int w, final int h, final int slot) {
         super(x, y, w, h, Component.literal("Party slot " + (slot + 1)), (button) -> {
            FlookerAltarScreen.this.selected = slot;
            FlookerAltarScreen.this.feedback = "";
            FlookerAltarScreen.this.error = false;
            FlookerAltarScreen.this.revealed = 0L;
            FlookerAltarScreen.this.heroState = new FloatingState();
         }, DEFAULT_NARRATION);
         this.slot = slot;
      }

      protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
         Pokemon pokemon = FlookerAltarScreen.this.menu.party[this.slot];
         boolean chosen = FlookerAltarScreen.this.selected == this.slot;
         int edge = chosen ? MINT : (this.isHoveredOrFocused() ? VIOLET : -11979695);
         FlookerAltarScreen.frame(g, this.getX(), this.getY(), this.getWidth(), this.getHeight(), chosen ? -14536653 : -14935763, edge);
         if (pokemon == null) {
            g.drawString(FlookerAltarScreen.this.font, "Empty slot", this.getX() + 11, this.getY() + this.getHeight() / 2 - 4, -9476480, false);
         } else {
            // The message is refreshed each frame so narration follows the current Pokemon.
            this.setMessage(Component.literal(pokemon.getDisplayName(false).getString() + ", level " + pokemon.getLevel()));
            // Card model size is a third of the card height, clamped to 6..10.
            int modelSize = Math.max(6, Math.min(10, this.getHeight() / 3));
            // Clips the model to the card's 32px left strip so it cannot overlap the name.
            g.enableScissor(this.getX() + 1, this.getY() + 1, this.getX() + 33, this.getY() + this.getHeight() - 1);
            FlookerAltarScreen.this.drawPokemon(g, pokemon, FlookerAltarScreen.this.states[this.slot], this.getX() + 18, this.getY() + this.getHeight() / 2 - modelSize / 2, modelSize, 0.4F, partialTick);
            g.disableScissor();
            g.pose().pushPose();
            g.pose().translate(0.0F, 0.0F, 500.0F);
            String tier = pokemon.getForcedAspects().contains("flookerstar-radiant") ? "FLOOKER" : (pokemon.getForcedAspects().contains("flookerstar-flooker") ? "RADIANT" : "Lv. " + pokemon.getLevel());
            // Cards under 25px tall show only a vertically centred name; taller ones add the tier
            // line at the bottom.
            int nameY = this.getHeight() < 25 ? this.getY() + (this.getHeight() - 8) / 2 : this.getY() + 4;
            g.drawString(FlookerAltarScreen.this.font, FlookerAltarScreen.this.shorten(pokemon.getDisplayName(false).getString(), this.getWidth() - 39), this.getX() + 35, nameY, chosen ? WHITE : MUTED, false);
            if (this.getHeight() >= 25) {
               g.drawString(FlookerAltarScreen.this.font, tier, this.getX() + 35, this.getY() + this.getHeight() - 11, chosen ? MINT : -7240801, false);
            }

            g.pose().popPose();
         }
      }
   }

   /**
    * Button drawn in the altar style: grey when inactive, mint edge on hover or focus, gold edge
    * otherwise.
    */
   private final class RitualButton extends Button {
      RitualButton(final int x, final int y, final int w, final int h, final String label, final Button.OnPress onPress) {
         super(x, y, w, h, Component.literal(label), onPress, DEFAULT_NARRATION);
      }

      protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
         int edge = !this.active ? -11451555 : (this.isHoveredOrFocused() ? MINT : GOLD);
         FlookerAltarScreen.frame(g, this.getX(), this.getY(), this.getWidth(), this.getHeight(), !this.active ? -14475728 : (this.isHoveredOrFocused() ? -14073545 : -13030336), edge);
         g.drawCenteredString(FlookerAltarScreen.this.font, this.getMessage(), this.getX() + this.getWidth() / 2, this.getY() + (this.getHeight() - 8) / 2, !this.active ? -7766887 : WHITE);
      }
   }
}
