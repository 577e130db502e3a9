/*
 * Registers the player /metier command tree and the gamemaster-only /wwadmin metier tree, and
 * routes each branch to a private handler. Handlers read or replace the per-player DonneesMetier
 * attachment and leave job rules to ServiceMetier. They answer through succes and echec, which
 * return 1 or 0 as the command result.
 */
package fr.garmefen.metier;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.garmefen.pnj.Pnjs;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commandes de la progression dans les métiers.
 *
 * <ul>
 *   <li>{@code /metier} : la fiche du métier du joueur ; {@code /metier liste} : les métiers existants.</li>
 *   <li>{@code /metier choisir <métier>} : choix du métier, qui exige la présence d'un recruteur
 *       (sauf pour les maîtres du jeu) ; {@code choisir <métier> confirmer} pour valider.</li>
 *   <li>Administration : {@code /wwadmin metier definir <joueur> <métier> [niveau]} (fixe le métier,
 *       et le niveau si donné), {@code /wwadmin metier voir <joueur>} (fiche d'un autre),
 *       {@code /wwadmin metier xp <joueur> <montant>} (ajoute de l'XP),
 *       {@code /wwadmin metier delai <joueur>} (remet à zéro le délai du changement de métier) ;
 *       {@code /wwadmin metier recharger} (relit {@code metiers_xp.json}).
 *       Réservé aux maîtres du jeu.</li>
 * </ul>
 */
public final class CommandesMetier {

    private CommandesMetier() {
    }

    /**
     * Tab completion offers each job id in lower case, such as "mineur". Typed words are still
     * checked by Metier.parId, so any other word reaches the handlers and is rejected there.
     */
    private static final SuggestionProvider<CommandSourceStack> METIERS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(Arrays.stream(Metier.values()).map(Metier::id), builder);

    public static void enregistrer(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // A bare /metier shows the caller's own sheet. getPlayerOrException throws when the
        // command comes from a non-player source such as the console.
        dispatcher.register(Commands.literal("metier")
                .executes(ctx -> fiche(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                .then(Commands.literal("liste").executes(CommandesMetier::liste))
                .then(Commands.literal("choisir")
                        .then(Commands.argument("metier", StringArgumentType.word())
                                .suggests(METIERS)
                                .executes(ctx -> choisir(ctx, false))
                                .then(Commands.literal("confirmer").executes(ctx -> choisir(ctx, true))))));

        // The permission check sits on the root literal, so no admin subcommand can be run or
        // suggested below gamemaster level.
        dispatcher.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("metier")
                        .then(Commands.literal("voir")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .executes(ctx -> fiche(ctx.getSource(), EntityArgument.getPlayer(ctx, "joueur")))))
                        .then(Commands.literal("definir")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .then(Commands.argument("metier", StringArgumentType.word())
                                                .suggests(METIERS)
                                                .executes(ctx -> definir(ctx, 0))
                                                .then(Commands.argument("niveau", IntegerArgumentType.integer(0, Progression.NIVEAU_MAX))
                                                        .executes(ctx -> definir(ctx, IntegerArgumentType.getInteger(ctx, "niveau")))))))
                        .then(Commands.literal("xp")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0))
                                                .executes(ctx -> {
                                                    ServerPlayer joueur = EntityArgument.getPlayer(ctx, "joueur");
                                                    // XP goes only to a player with a job; metierOuNull
                                                    // is also null when the stored id no longer matches
                                                    // a Metier. doubleArg(0) already rejects negative
                                                    // amounts.
                                                    if (ServiceMetier.donnees(joueur).metierOuNull() == null) {
                                                        return echec(ctx, "Ce joueur n'a pas de métier.");
                                                    }
                                                    ServiceMetier.gagnerXp(joueur, DoubleArgumentType.getDouble(ctx, "montant"));
                                                    return succes(ctx, "XP ajoutée à " + joueur.getName().getString() + ".");
                                                }))))
                        .then(Commands.literal("delai")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer joueur = EntityArgument.getPlayer(ctx, "joueur");
                                            DonneesMetier donnees = ServiceMetier.donnees(joueur);
                                            // Rebuilds the record with dernierChangement at 0,
                                            // meaning no recorded change, and keeps the job and XP
                                            // as they are.
                                            joueur.setData(RegistreMetiers.METIER,
                                                    new DonneesMetier(donnees.metier(), donnees.xp(), 0L));
                                            return succes(ctx, "Délai de changement de métier remis à zéro pour "
                                                    + joueur.getName().getString() + ".");
                                        })))
                        .then(Commands.literal("recharger").executes(ctx -> {
                            // A negative count means the file could not be read; otherwise it is
                            // the number of XP gains loaded.
                            int nombre = TableXp.charger();
                            return nombre < 0
                                    ? echec(ctx, "Erreur de lecture de metiers_xp.json, voir les logs du serveur.")
                                    : succes(ctx, nombre + " gain(s) d'XP chargé(s).");
                        }))));
    }

    /**
     * Returns the player's level as the command result, or 0 when the player has no job.
     */
    private static int fiche(CommandSourceStack src, ServerPlayer joueur) {
        DonneesMetier donnees = ServiceMetier.donnees(joueur);
        Metier m = donnees.metierOuNull();
        if (m == null) {
            src.sendSuccess(() -> Component.literal(joueur.getName().getString() + " n'a pas encore de métier."), false);
            return 0;
        }
        // Example: level 10 with 107 XP gives debut = 100 × (2^1.0 − 1) = 100 and fin ≈ 114.35,
        // shown as "XP : 7,0 / 14,4" with a French decimal comma. Palier.de(10) is Cuivre, with
        // Fer next at level 22.
        int niv = donnees.niveau();
        Progression.Palier p = Progression.Palier.de(niv);
        Progression.Palier suiv = p.suivant();
        double debut = Progression.xpPourNiveau(niv);
        double fin = Progression.xpPourNiveau(niv + 1);

        src.sendSuccess(() -> Component.literal("— " + m.nom + " — " + joueur.getName().getString()).withStyle(ChatFormatting.GOLD), false);
        src.sendSuccess(() -> Component.literal("Niveau " + niv + " / " + Progression.NIVEAU_MAX
                + "   Palier : " + p.nom
                + (suiv != null ? " (prochain : " + suiv.nom + " au niveau " + suiv.niveau + ")" : "")), false);
        // Skipped at level 100: xpPourNiveau clamps above NIVEAU_MAX, so fin equals debut and the
        // ratio would be 0/0.
        if (niv < Progression.NIVEAU_MAX) {
            src.sendSuccess(() -> Component.literal(String.format(Locale.FRANCE, "XP : %.1f / %.1f  %s",
                    donnees.xp() - debut, fin - debut, barre((donnees.xp() - debut) / (fin - debut)))), false);
        }
        // At level 60, bonusExpertise gives 10 × 0.5 = 5, printed as "+5,0 %"; the doubled %%
        // prints one percent sign.
        if (niv > Progression.NIVEAU_MAITRISE) {
            src.sendSuccess(() -> Component.literal(String.format(Locale.FRANCE,
                    "Bonus d'expertise : +%.1f %%", Progression.bonusExpertise(niv))), false);
        }
        // A positive remainder means the cooldown is still running; duree turns it into readable
        // text.
        long reste = ServiceMetier.delaiRestant(joueur);
        src.sendSuccess(() -> Component.literal(reste > 0
                        ? "Changement de métier possible dans " + ServiceMetier.duree(reste)
                        : "Changement de métier possible.")
                .withStyle(ChatFormatting.GRAY), false);
        return niv;
    }

    /**
     * Builds a 20-slot bar after clamping ratio to 0..1. For example, 0.49 gives round(9.8) = 10
     * bars and 10 dots.
     */
    private static String barre(double ratio) {
        int plein = (int) Math.round(Math.max(0, Math.min(1, ratio)) * 20);
        return "[" + "|".repeat(plein) + ".".repeat(20 - plein) + "]";
    }

    /**
     * Prints each job in declaration order with its family and returns the number of jobs.
     */
    private static int liste(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().sendSuccess(() -> Component.literal("— Métiers —").withStyle(ChatFormatting.GOLD), false);
        for (Metier m : Metier.values()) {
            ctx.getSource().sendSuccess(() -> Component.literal(m.id() + " — " + m.nom
                    + (m.famille == Metier.Famille.RECOLTE ? " (récolte)" : " (artisanat)")), false);
        }
        return Metier.values().length;
    }

    /**
     * The job id is checked before the player is fetched. ServiceMetier.choisir returns an error
     * message, or null on success.
     */
    private static int choisir(CommandContext<CommandSourceStack> ctx, boolean confirme) throws CommandSyntaxException {
        Metier m = Metier.parId(StringArgumentType.getString(ctx, "metier"));
        if (m == null) {
            return echec(ctx, "Métier inconnu. Voir /metier liste.");
        }
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        // Le changement de métier exige la présence d'un recruteur, les admins exceptés.
        if (!Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(ctx.getSource())
                && !Pnjs.presDUnRecruteur(joueur)) {
            return echec(ctx, "Le métier se choisit au bureau d'embauche : parlez au recruteur.");
        }
        String err = ServiceMetier.choisir(joueur, m, confirme);
        return err != null ? echec(ctx, err) : succes(ctx, "Vous êtes désormais " + m.nom + " !");
    }

    private static int definir(CommandContext<CommandSourceStack> ctx, int niveau) throws CommandSyntaxException {
        ServerPlayer joueur = EntityArgument.getPlayer(ctx, "joueur");
        Metier m = Metier.parId(StringArgumentType.getString(ctx, "metier"));
        if (m == null) {
            return echec(ctx, "Métier inconnu. Voir /metier liste.");
        }
        // Le délai de changement en cours est conservé.
        long dernier = ServiceMetier.donnees(joueur).dernierChangement();
        // XP is set to the exact threshold of the level, so niveau() reads the same level back;
        // level 10 stores 100.0. Any earlier XP is replaced, and a missing level argument gives 0.
        joueur.setData(RegistreMetiers.METIER,
                new DonneesMetier(m.id(), Progression.xpPourNiveau(niveau), dernier));
        return succes(ctx, joueur.getName().getString() + " : " + m.nom + " niveau " + niveau + ".");
    }

    /**
     * Green message with result 1; the true flag lets the server also relay it to other operators
     * and the log.
     */
    private static int succes(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().sendSuccess(() -> Component.literal(msg).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Failure message with result 0, used by every rejected case here.
     */
    private static int echec(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().sendFailure(Component.literal(msg));
        return 0;
    }
}
