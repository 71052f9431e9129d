package ca.garvedor.flookerstar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, each through the game's console. */
class JobsTest {
    @TempDir Path world;

    @Test
    void loadingRegistersItemsAndTabInOrder() {
        try (Game game = new Game(world)) {
            assertEquals(21, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(FlookerStar.ID)).count());
            List<String> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath(FlookerStar.ID, "flookerstar"))
                .buildContents().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
            assertEquals(21, tab.size());
            assertEquals(List.of("flooker_star", "flooker_star_block", "flooker_altar", "flooker_star_catalyst",
                "matter_assembly", "matter_core"), tab.subList(0, 6));
            assertEquals("spirit_core", tab.get(20));
        }
    }
}
