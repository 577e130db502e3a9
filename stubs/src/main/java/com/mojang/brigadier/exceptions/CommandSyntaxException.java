// Stand-in for Brigadier (CommandSyntaxException), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, -1);
    }

    /** An error found while parsing, at the given position of the line. */
    public CommandSyntaxException(String message, int cursor) {
        super(message, null, false, false);
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }
}
