// Stand-in for Minecraft's UuidArgument: a UUID typed in its dashed hex form.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.UUID;

public final class UuidArgument implements ArgumentType<UUID> {
    public static UuidArgument uuid() { return new UuidArgument(); }
    public static UUID getUuid(CommandContext<?> context, String name) { return context.getArgument(name, UUID.class); }

    @Override public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        if (text.matches("\\p{XDigit}{1,8}-\\p{XDigit}{1,4}-\\p{XDigit}{1,4}-\\p{XDigit}{1,4}-\\p{XDigit}{1,12}")) return UUID.fromString(text);
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid UUID", reader.getString(), start);
    }
}
