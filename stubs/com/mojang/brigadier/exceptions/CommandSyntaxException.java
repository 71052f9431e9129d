// Stand-in for Brigadier's CommandSyntaxException: a command error, with where in the input it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, then up to ten characters of the input before the error and "<--[HERE]". */
    @Override public String getMessage() {
        if (input == null) return super.getMessage();
        int end = Math.min(cursor, input.length());
        return super.getMessage() + " at position " + end + ": " + (end > 10 ? "..." : "") + input.substring(Math.max(0, end - 10), end) + "<--[HERE]";
    }
}
