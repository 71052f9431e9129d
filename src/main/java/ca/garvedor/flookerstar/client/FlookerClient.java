/*
 * Client-side entry point that wires the cutscene, texture-wave, summon-effect and altar-screen
 * code into the mod and game event buses when the client distribution loads. It also fills two
 * static handlers on FlookerNetwork: one that passes scene packets to FlookerCutscene, and one
 * that routes altar payloads to whichever altar screen is open.
 */
package ca.garvedor.flookerstar.client;

import ca.garvedor.flookerstar.FlookerNetwork;
import ca.garvedor.flookerstar.FlookerStar;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "flookerstar", dist = Dist.CLIENT)
public final class FlookerClient {
    public FlookerClient(IEventBus mod) {
        mod.addListener(this::screens);
        mod.addListener(FlookerTextureWave::registerShaders);
        FlookerNetwork.sceneHandler = FlookerCutscene::receive;
        NeoForge.EVENT_BUS.addListener(FlookerCutscene::tick);
        NeoForge.EVENT_BUS.addListener(FlookerCutscene::renderFrame);
        NeoForge.EVENT_BUS.addListener(FlookerTextureWave::render);
        NeoForge.EVENT_BUS.addListener(StarbornSummonEffects::render);
        // A payload reaches a screen only if that screen is open and its menu's containerId equals
        // payload.container(). Payloads for a closed or replaced menu are dropped.
        FlookerNetwork.clientHandler = payload -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.screen instanceof FlookerAltarScreen screen
                    && screen.getMenu().containerId == payload.container()) screen.receive(payload);
            if (minecraft.screen instanceof StarbornAltarScreen screen
                    && screen.getMenu().containerId == payload.container()) screen.receive(payload);
        };
    }

    private void screens(RegisterMenuScreensEvent event) {
        // Both altar screens share one menu type, so each opening picks its screen from the menu:
        // no guardian gives FlookerAltarScreen, any guardian gives StarbornAltarScreen.
        event.register(FlookerStar.ALTAR_MENU.get(), (menu, inventory, title) ->
                menu.guardian() == null
                        ? new FlookerAltarScreen(menu, inventory, title)
                        : new StarbornAltarScreen(menu, inventory, title)
        );
    }
}
