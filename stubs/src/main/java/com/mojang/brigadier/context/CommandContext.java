// Stand-in for Brigadier (CommandContext), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(v)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + v.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        return clazz.cast(v);
    }
}
