package ca.garvedor.flookerstar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;

/** Drives the stand-in game as its console does, and keeps what each line printed. */
final class Game implements AutoCloseable {
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Main main;
    /** What the game printed while it loaded. */
    final String started;

    Game(Path world, String... mods) {
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        main = new Main(world, List.of(mods));
        started = out.toString(StandardCharsets.UTF_8);
    }

    /** An altar three blocks in front of the player, who looks at it, with a Charizard in the party. */
    static Game atAltar(Path world, String... mods) {
        Game game = new Game(world, mods);
        game.run("setblock 0 64 3 flookerstar:flooker_altar", "look 0.5 64.5 3.5", "pokemon charizard");
        return game;
    }

    String run(String... lines) {
        out.reset();
        for (String line : lines) main.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        main.stop();
        System.setOut(console);
    }
}
