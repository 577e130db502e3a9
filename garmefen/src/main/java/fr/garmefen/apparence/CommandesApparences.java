/*
 * Builds two Brigadier command trees whenever commands are registered. /apparence lets a player
 * act on their own wardrobe, and /wwadmin apparence reloads or lists the catalogue and grants or
 * takes back appearances for a named player. Handlers look ids up in Catalogue and pass ownership
 * changes to ServiceApparences, whose apply and remove calls answer with an error string or null.
 * resultat turns that answer into a failure or a green success message, plus the 0 or 1 returned
 * to Brigadier. Admins get suggestions from the whole catalogue, players from their own unlocked
 * list.
 */
package fr.garmefen.apparence;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commandes :
 * <ul>
 *   <li>/apparence liste | appliquer &lt;id&gt; | retirer</li>
 *   <li>/wwadmin apparence recharger|catalogue</li>
 *   <li>/wwadmin apparence donner &lt;joueur&gt; &lt;id&gt;</li>
 *   <li>/wwadmin apparence reprendre &lt;joueur&gt; &lt;id&gt;</li>
 * </ul>
 * Les commandes /wwadmin exigent la permission LEVEL_GAMEMASTERS.
 */
public final class CommandesApparences {
    private CommandesApparences() {}

    /**
     * Queried on each completion request, so ids added by a reload are suggested without
     * re-registering commands.
     */
    private static final SuggestionProvider<CommandSourceStack> TOUTES = (ctx, b) ->
            SharedSuggestionProvider.suggest(Catalogue.toutes().stream().map(Apparence::id), b);

    /**
     * getPlayer is null when the source is not a player (console, command block), and such a
     * source gets no suggestions. Unlocked ids are offered even after they leave the catalogue;
     * appliquer then refuses them as unknown.
     */
    private static final SuggestionProvider<CommandSourceStack> MIENNES = (ctx, b) -> {
        ServerPlayer j = ctx.getSource().getPlayer();
        return j == null ? b.buildFuture()
                : SharedSuggestionProvider.suggest(ServiceApparences.garde(j).debloquees(), b);
    };

    public static void enregistrer(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        // Joueur : sa propre garde-robe.
        d.register(Commands.literal("apparence")
                .then(Commands.literal("liste")
                        .executes(CommandesApparences::liste))
                .then(Commands.literal("appliquer")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests(MIENNES)
                                .executes(CommandesApparences::appliquer)))
                .then(Commands.literal("retirer")
                        .executes(ctx -> {
                            // getPlayerOrException throws a CommandSyntaxException for a
                            // non-player source, which Brigadier reports as a command error. A
                            // non-null string from retirer is shown as the failure.
                            var err = ServiceApparences.retirer(ctx.getSource().getPlayerOrException());
                            return resultat(ctx, err, "Apparence retirée.");
                        })));

        // Admin : catalogue + déblocages.
        d.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("apparence")
                        .then(Commands.literal("recharger").executes(ctx -> {
                            // A negative count means the file could not be read and the old
                            // catalogue is still active, and the success text is then ignored.
                            // Example: a file with three entries reports "3 apparence(s)
                            // chargée(s).".
                            int n = Catalogue.charger();
                            return resultat(ctx, n < 0 ? "Erreur de lecture du fichier, voir les logs du serveur."
                                    : null, n + " apparence(s) chargée(s).");
                        }))
                        .then(Commands.literal("catalogue").executes(ctx -> {
                            // Sends one chat line per entry, not broadcast to other operators
                            // (false); the command result is the number of entries listed.
                            for (Apparence a : Catalogue.toutes()) {
                                ctx.getSource().sendSuccess(() -> Component.literal(
                                        a.id() + " — " + a.nom() + " [" + a.categorie() + "]"), false);
                            }
                            return Catalogue.toutes().size();
                        }))
                        .then(Commands.literal("donner")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .then(Commands.argument("id", StringArgumentType.word())
                                                .suggests(TOUTES)
                                                .executes(ctx -> attribuer(ctx, true)))))
                        .then(Commands.literal("reprendre")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .then(Commands.argument("id", StringArgumentType.word())
                                                .suggests(TOUTES)
                                                .executes(ctx -> attribuer(ctx, false)))))));
    }

    private static int liste(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Ids come in the order stored in the wardrobe. An empty wardrobe returns 0, which
        // Brigadier counts as no result.
        List<String> ids = ServiceApparences.garde(ctx.getSource().getPlayerOrException()).debloquees();
        if (ids.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal("Votre garde-robe est vide."), false);
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("— Garde-robe —")
                .withStyle(ChatFormatting.GOLD), false);
        for (String id : ids) {
            Apparence a = Catalogue.get(id);
            // Ids kept in a wardrobe after their entry was removed from the catalogue are still
            // listed, flagged as no longer existing, rather than skipped.
            String txt = a == null ? id + " (n'existe plus)"
                    : a.id() + " — " + a.nom() + " [" + a.categorie() + "]";
            ctx.getSource().sendSuccess(() -> Component.literal(txt), false);
        }
        return ids.size();
    }

    private static int appliquer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String id = StringArgumentType.getString(ctx, "id");
        // The catalogue lookup comes first, so an unknown id fails without touching the player;
        // any other refusal comes back from ServiceApparences.appliquer as an error string.
        Apparence a = Catalogue.get(id);
        if (a == null) {
            return resultat(ctx, "Apparence inconnue : " + id, null);
        }
        return resultat(ctx, ServiceApparences.appliquer(ctx.getSource().getPlayerOrException(), a),
                "Apparence « " + a.nom() + " » appliquée.");
    }

    /**
     * Granting requires a catalogue entry but taking back does not, so an id deleted from the
     * catalogue can still be removed from a wardrobe. The source's name is passed as the author of
     * the change. Example: donner <joueur> exemple_couteau_os notifies that player in gold and
     * answers "Donné : exemple_couteau_os — <name>".
     */
    private static int attribuer(CommandContext<CommandSourceStack> ctx, boolean donner)
            throws CommandSyntaxException {
        ServerPlayer joueur = EntityArgument.getPlayer(ctx, "joueur");
        String id = StringArgumentType.getString(ctx, "id");
        String par = ctx.getSource().getTextName();
        if (donner) {
            Apparence a = Catalogue.get(id);
            if (a == null) {
                return resultat(ctx, "Apparence inconnue : " + id, null);
            }
            ServiceApparences.donner(joueur, a, par);
            joueur.sendSystemMessage(Component.literal("Nouvelle apparence débloquée : " + a.nom()
                    + " ! (/apparence liste)").withStyle(ChatFormatting.GOLD));
        } else {
            // No catalogue check and no message to the player here, and the result of reprendre is
            // not inspected, so this branch reports success unconditionally.
            ServiceApparences.reprendre(joueur, id, par);
        }
        return resultat(ctx, null, (donner ? "Donné : " : "Repris : ") + id + " — "
                + joueur.getName().getString());
    }

    /** Erreur si non nulle, sinon message de succès ; renvoie 0 ou 1. */
    private static int resultat(CommandContext<CommandSourceStack> ctx, String erreur, String succes) {
        // Callers pass a null success text only together with an error, so the success branch
        // never builds a message from null. Success is sent with broadcast on, so other operators
        // see it and it is logged; failures go only to the issuer.
        if (erreur != null) {
            ctx.getSource().sendFailure(Component.literal(erreur));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal(succes)
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }
}
