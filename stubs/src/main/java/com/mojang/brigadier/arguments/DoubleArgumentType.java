// Stand-in for Brigadier (DoubleArgumentType), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double v = reader.readDouble();
        if (v < minimum || v > maximum) {
            reader.setCursor(start);
            // Out-of-range values go through reader.error with this text, while Brigadier throws
            // its built-in doubleTooLow or doubleTooHigh exception, created with the reader as
            // context.
            throw reader.error(v < minimum ? "Double must not be less than " + minimum + ", found " + v
                    : "Double must not be more than " + maximum + ", found " + v);
        }
        return v;
    }
}
