// Stand-in for Brigadier (CommandDispatcher), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /** Adds a command; a command of the same name is merged with it. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Parses the line (without its leading slash) and runs its command for the source. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> p = parseChildren(root, new StringReader(input), source, new HashMap<>(), true);
        if (p.error != null) throw p.error;
        // Runs the matched node's command once; unlike Brigadier, this stub follows no redirects
        // or forks.
        return p.node.getCommand().run(new CommandContext<>(source, p.arguments));
    }

    /** The texts that may complete the last word of the partial line. */
    public List<String> getCompletionSuggestions(String input, S source) {
        // Unlike Brigadier, which takes parse results and returns a future of Suggestions, this
        // stub takes the raw line, returns plain strings, and finds the node to complete by
        // cutting at the last space.
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        if (start > 0) {
            Parse<S> p = parseChildren(root, new StringReader(input.substring(0, start - 1)), source, arguments, false);
            if (p.error != null) return List.of();
            node = p.node;
            arguments = p.arguments;
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder b = new SuggestionsBuilder(input, start);
            try {
                if (child.getType() == null) {
                    // Literal matching here is case-sensitive, whereas Brigadier compares in
                    // lowercase, so "Sp" does not offer "spawn" in this stub.
                    if (child.getName().startsWith(b.getRemaining())) out.add(child.getName());
                } else if (child.getCustomSuggestions() != null) {
                    out.addAll(child.getCustomSuggestions().getSuggestions(context, b).join().getList());
                } else {
                    out.addAll(child.getType().listSuggestions(context, b).join().getList());
                }
            } catch (CommandSyntaxException e) {
                // a provider that fails offers nothing
            }
        }
        return out;
    }

    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {
    }

    /** Parses, from the reader's cursor, one child of the node and what follows it. */
    private Parse<S> parseChildren(CommandNode<S> node, StringReader reader, S source,
                                   Map<String, Object> arguments, boolean needCommand) {
        int start = reader.getCursor();
        String input = reader.getString();
        Parse<S> best = new Parse<>(node, arguments, new CommandSyntaxException(
                node == root ? "Unknown command" : "Incorrect argument for command", start));
        if (!reader.canRead()) return best;
        int end = input.indexOf(' ', start);
        CommandNode<S> literal = node.getChild(input.substring(start, end < 0 ? input.length() : end));
        List<CommandNode<S>> candidates = new ArrayList<>();
        if (literal != null && literal.getType() == null) {
            candidates.add(literal);
        } else {
            for (CommandNode<S> c : node.getChildren()) if (c.getType() != null) candidates.add(c);
        }
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> args = new HashMap<>(arguments);
            Parse<S> p;
            try {
                if (child.getType() == null) {
                    reader.setCursor(start + child.getName().length());
                } else {
                    args.put(child.getName(), child.getType().parse(reader));
                }
                if (!reader.canRead()) {
                    p = new Parse<>(child, args, needCommand && child.getCommand() == null
                            ? new CommandSyntaxException("Unknown or incomplete command", reader.getCursor())
                            : null);
                } else if (reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                } else {
                    reader.skip();
                    p = parseChildren(child, reader, source, args, needCommand);
                }
            } catch (CommandSyntaxException e) {
                p = new Parse<>(child, args, e);
            }
            if (p.error == null) return p;
            if (p.error.getCursor() >= best.error.getCursor()) best = p;
        }
        return best;
    }
}
