// Stand-in for Brigadier's IntegerArgumentType: an int within a range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads an int, and one below min or above max resets the cursor to the number's start and throws
 * with its position, as Brigadier does.
 */
public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor(), value = reader.readInt();
        String error = value < min ? "Integer must not be less than " + min + ", found " + value
            : value > max ? "Integer must not be more than " + max + ", found " + value : null;
        if (error == null) return value;
        reader.setCursor(start);
        throw new CommandSyntaxException(error, reader.getString(), start);
    }
}
