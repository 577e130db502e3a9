// Stand-in for the game (EntityArgument), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

import java.util.concurrent.CompletableFuture;

/** One player, named or given as {@code @s} (the player running the command). */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (target.equals("@s")) return source.getPlayerOrException();
        ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(target);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only the @s selector is accepted in this stub; the game also takes @p, @a, @r, @e,
        // selector options and UUIDs.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String s = reader.readUnquotedString();
            if (!s.equals("s")) throw reader.error("Unknown selector type '@" + s + "'");
            return "@s";
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Expected a player name");
        return name;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Only online player names are suggested here, unlike the game, which also offers the
        // selectors.
        if (!(context.getSource() instanceof CommandSourceStack source)) return builder.buildFuture();
        return SharedSuggestionProvider.suggest(source.getServer().getPlayerList().getPlayers().stream()
                .map(p -> p.getName().getString()), builder);
    }
}
