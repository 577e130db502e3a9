/*
 * Adds /prestige, which shows the caller's own standing, and /wwadmin prestige voir and definir
 * for gamemasters. Every branch ends in afficher, which prints the rounded prestige, a status
 * label and the bank-rate offset, then returns the value as the command result. definir stores the
 * new value first and then shows it.
 */
package fr.garmefen.prestige;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commandes du prestige : /prestige, /wwadmin prestige.
 */
public final class CommandesPrestige {

    private CommandesPrestige() {}

    public static void enregistrer(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        d.register(Commands.literal("prestige")
                .executes(ctx -> afficher(ctx.getSource(),
                        ctx.getSource().getPlayerOrException())));

        // Brigadier merges this /wwadmin literal with the other /wwadmin trees registered on the
        // same dispatcher, so prestige becomes one more subcommand beside them.
        d.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("prestige")
                        .then(Commands.literal("voir")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .executes(ctx -> afficher(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "joueur")))))
                        .then(Commands.literal("definir")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .then(Commands.argument("valeur",
                                                IntegerArgumentType.integer(Prestige.MIN, Prestige.MAX))
                                                .executes(ctx -> {
                                                    ServerPlayer j = EntityArgument
                                                            .getPlayer(ctx, "joueur");
                                                    // The argument type already bounds the value to
                                                    // Prestige.MIN..MAX, so anything out of range is
                                                    // rejected while the command is parsed.
                                                    Prestige.definir(j,
                                                            IntegerArgumentType.getInteger(
                                                                    ctx, "valeur"));
                                                    return afficher(ctx.getSource(), j);
                                                }))))));
    }

    private static int afficher(CommandSourceStack src, ServerPlayer j) {
        // Rounding decides the label: -0.4 becomes 0 and reads neutre, -0.6 becomes -1 and reads
        // hors-la-loi.
        long v = Math.round(Prestige.valeur(j));
        // The ban threshold is tested first, so values at or below BANNI_DES_VILLES get the wanted
        // label instead of the plain outlaw label.
        String statut = v <= Prestige.BANNI_DES_VILLES ? "recherché, interdit en ville"
                : v < 0 ? "hors-la-loi"
                : v == 0 ? "neutre" : "respecté";
        src.sendSuccess(() -> Component.literal(j.getName().getString()
                        + " — prestige " + v + " (" + statut + ")")
                .withStyle(v < 0 ? ChatFormatting.RED : ChatFormatting.GOLD), false);
        // Affiche aussi l'écart de taux appliqué par la banque au joueur.
        src.sendSuccess(() -> Component.literal(String.format(
                        "Taux de la banque : %+.0f %%",
                        (Prestige.modificateurBanque(j) - 1.0) * 100.0))
                .withStyle(ChatFormatting.GRAY), false);
        // The command result is the prestige itself, so zero or negative prestige gives a zero or
        // negative result.
        return (int) v;
    }
}
