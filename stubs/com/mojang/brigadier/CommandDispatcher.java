// Stand-in for Brigadier's CommandDispatcher: a command tree that parses a typed line and runs the matching command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = walk(root, new StringReader(input), arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Parses the rest of the input below node (already read); returns the command to run, filling in arguments. */
    private Command<S> walk(ArgumentBuilder<S, ?> node, StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        String input = reader.getString();
        if (!reader.canRead()) {
            if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, reader.getCursor());
            return node.getCommand();
        }
        if (node != root) reader.skip();
        int start = reader.getCursor();
        List<ArgumentBuilder<S, ?>> children = new ArrayList<>(node.children);
        children.sort(Comparator.comparing(child -> child.type != null));
        CommandSyntaxException error = null;
        // Nodes carry no permission requirement in this stub, so every child is tried, while
        // Brigadier skips children whose requirement the source fails.
        for (ArgumentBuilder<S, ?> child : children) {
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                if (child.type == null) {
                    if (!reader.readUnquotedString().equals(child.name)) continue;
                } else {
                    parsed.put(child.name, child.type.parse(reader));
                    if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException(
                        "Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                }
                Command<S> command = walk(child, reader, parsed);
                arguments.putAll(parsed);
                return command;
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", input, start);
    }
}
