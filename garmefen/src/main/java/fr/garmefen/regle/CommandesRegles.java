/*
 * Registers the game-master-only command /wwadmin regles recharger, which reloads the rules
 * through Regles.charger and reports the loaded count or a failure to the sender.
 */
package fr.garmefen.regle;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** {@code /wwadmin regles recharger} : relit {@code regles.json}. */
public final class CommandesRegles {

    private CommandesRegles() {}

    public static void enregistrer(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("regles")
                        .then(Commands.literal("recharger").executes(ctx -> {
                            int n = Regles.charger();
                            // A negative count from Regles.charger is treated as a read failure,
                            // and the command result is then 0.
                            if (n < 0) {
                                ctx.getSource().sendFailure(Component.literal(
                                        "Erreur de lecture de regles.json, voir les logs du serveur."));
                                return 0;
                            }
                            // The true flag also broadcasts this success message to other
                            // operators.
                            ctx.getSource().sendSuccess(() -> Component
                                    .literal(n + " règle(s) chargée(s).")
                                    .withStyle(ChatFormatting.GREEN), true);
                            // The rule count becomes the command result, so loading zero rules
                            // also returns 0.
                            return n;
                        }))));
    }
}
