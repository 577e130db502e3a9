/*
 * Registers and carries out the money commands: /argent shows a player's wallet and per-city bank
 * accounts, and /banque deposer and retirer move cents between the wallet (Compte) and the account
 * of the city the player stands in (Banque). /wwadmin argent lets game masters add, remove or set
 * a sum on a wallet or on a named city account. Dollar amounts are turned into cents by
 * Compte.enCentimes before any comparison. Deposits are checked against the room left in the city
 * and withdrawals against the balance, while admin changes skip the ceiling and only flag it.
 */
package fr.garmefen.economie;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.garmefen.monde.Villes;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commandes d'argent : gestion de la banque (/banque) et outils admin (/wwadmin argent).
 */
public final class CommandesEconomie {

    private CommandesEconomie() {}

    public static void enregistrer(RegisterCommandsEvent event) {
        // CommandesBanque adds its own /banque and /wwadmin trees to this dispatcher first;
        // registering the same literal again here merges the new children into the existing node,
        // so /banque gets deposer and retirer beside vendre and cours.
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // La banque interactive (cours, vente à la banque…).
        CommandesBanque.enregistrer(d);
        // /argent : affichage du compte (bourse + comptes de banque de chaque ville).
        d.register(Commands.literal("argent")
                .executes(ctx -> afficher(ctx.getSource(), ctx.getSource().getPlayerOrException())));
        // /banque deposer|retirer <montant> : compte de la ville où l'on se trouve.
        d.register(Commands.literal("banque")
                .then(Commands.literal("deposer")
                        .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0.01))
                                .executes(ctx -> deposer(ctx, true))))
                .then(Commands.literal("retirer")
                        .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0.01))
                                .executes(ctx -> deposer(ctx, false)))));
        // /wwadmin argent ... : gestion des comptes (tout admin).
        d.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("argent")
                        .then(Commands.literal("voir")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .executes(ctx -> afficher(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "joueur")))))
                        .then(admin("donner", Op.DONNER))
                        .then(admin("retirer", Op.RETIRER))
                        .then(admin("definir", Op.DEFINIR))));
    }

    /**
     * Selects how modifier turns the current amount into the new one.
     */
    private enum Op { DONNER, RETIRER, DEFINIR }

    /** /wwadmin argent <op> <joueur> <montant> [bourse|portefeuille|banque <ville>]. */
    private static LiteralArgumentBuilder<CommandSourceStack> admin(String nom, Op op) {
        // The amount minimum is 0. With no suffix, or with bourse or portefeuille, the target is
        // the wallet (ville null); banque alone fails with a hint, and banque <ville> takes a
        // string that may be quoted to hold spaces.
        return Commands.literal(nom).then(Commands.argument("joueur", EntityArgument.player())
                .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> modifier(ctx, op, null))              // par défaut : la bourse
                        .then(Commands.literal("bourse")
                                .executes(ctx -> modifier(ctx, op, null)))
                        .then(Commands.literal("portefeuille")
                                .executes(ctx -> modifier(ctx, op, null)))
                        .then(Commands.literal("banque")
                                .executes(ctx -> {
                                    ctx.getSource().sendFailure(Component.literal(
                                            "Précisez la ville : ... banque <ville>"));
                                    return 0;
                                })
                                .then(Commands.argument("ville", StringArgumentType.string())
                                        .executes(ctx -> modifier(ctx, op,
                                                StringArgumentType.getString(ctx, "ville")))))));
    }

    /** Nom d'affichage d'une ville, avec note si elle a été supprimée. */
    private static String nomVille(String cle) {
        // Accounts are keyed by the stored city name; when no city answers to it, the key is still
        // shown with a deleted note.
        Villes.Ville v = Villes.parNom(cle);
        return v != null ? v.nom() : cle + " (ville supprimée)";
    }

    /** Affiche la bourse et le compte de banque de chaque ville du joueur. */
    private static int afficher(CommandSourceStack source, ServerPlayer cible) {
        // Reads both sources for the target player: the wallet through Compte, the per-city
        // balances through Banque.
        Banque banque = Banque.pour(cible);
        Compte c = Compte.de(cible);
        source.sendSuccess(() -> Component.literal("— " + cible.getName().getString() + " —")
                .withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> Component.literal("Bourse : " + Compte.format(c.portefeuille())), false);
        SortedMap<String, Long> comptes = banque.comptes(cible.getUUID());
        if (comptes.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Banque : aucun dépôt").withStyle(ChatFormatting.GRAY), false);
        } else {
            // Noms toujours à jour (renommage), triés alphabétiquement.
            TreeMap<String, Long> lignes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, Long> e : comptes.entrySet()) {
                lignes.put(nomVille(e.getKey()), e.getValue());
            }
            for (Map.Entry<String, Long> e : lignes.entrySet()) {
                // An account at or above PLAFOND_PAR_VILLE is marked full; admin-set balances can
                // exceed it.
                boolean plein = e.getValue() >= Banque.PLAFOND_PAR_VILLE;
                source.sendSuccess(() -> Component.literal("Banque de " + e.getKey() + " : "
                        + Compte.format(e.getValue()) + " / " + Compte.format(Banque.PLAFOND_PAR_VILLE)
                        + (plein ? " (plafond atteint)" : "")), false);
            }
        }
        return 1;
    }

    /** Dépose (depot=true) ou retire (depot=false) de la banque de la ville actuelle, portefeuille du joueur. */
    private static int deposer(CommandContext<CommandSourceStack> ctx, boolean depot)
            throws CommandSyntaxException {
        // Only a player can deposit or withdraw; from the console getPlayerOrException throws.
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        // La banque est gérée par ville : il faut être dans une ville pour y avoir un compte.
        Villes.Ville ville = Villes.villeEn(joueur.level(), joueur.blockPosition());
        if (ville == null) {
            ctx.getSource().sendFailure(Component.literal("La banque n'est accessible qu'en ville."));
            return 0;
        }
        // The typed dollars become cents, so 2.5 gives 250; the argument minimum of 0.01 keeps the
        // amount at least 1 cent.
        long montant = Compte.enCentimes(DoubleArgumentType.getDouble(ctx, "montant"));
        Banque banque = Banque.pour(joueur);
        Compte c = Compte.de(joueur);
        // Balance read before the change, used in the ceiling message and the withdrawal check.
        long solde = banque.solde(joueur.getUUID(), ville.nom());
        if (depot) {
            // The ceiling is checked before the wallet, so a player over both limits sees the
            // ceiling message.
            if (montant > banque.resteEnVille(joueur.getUUID(), ville.nom())) {
                ctx.getSource().sendFailure(Component.literal("Plafond atteint : 100 000 $"
                        + " au maximum sur votre compte de " + ville.nom() + " (vous y avez "
                        + Compte.format(solde) + ", place restante : "
                        + Compte.format(banque.resteEnVille(joueur.getUUID(), ville.nom())) + ")."));
                return 0;
            }
            if (montant > c.portefeuille()) {
                ctx.getSource().sendFailure(Component.literal("Fonds insuffisants : vous avez "
                        + Compte.format(c.portefeuille()) + " dans votre bourse."));
                return 0;
            }
            // The wallet is debited before the city account is credited, and the deposit is added
            // to the city's tally through compterDepot.
            Compte.definir(joueur, c.avecPortefeuille(c.portefeuille() - montant));
            banque.crediter(joueur.getUUID(), ville.nom(), montant);
            banque.compterDepot(ville.nom(), montant);
        } else {
            // A withdrawal cannot exceed this city's balance; money in other cities' accounts does
            // not count.
            if (montant > solde) {
                ctx.getSource().sendFailure(Component.literal("Vous n'avez que " + Compte.format(solde)
                        + " à la banque de " + ville.nom() + "."));
                return 0;
            }
            // Mirror of the deposit: the account is debited, the wallet credited, and the
            // withdrawal tallied for the city.
            banque.debiter(joueur.getUUID(), ville.nom(), montant);
            Compte.definir(joueur, c.avecPortefeuille(c.portefeuille() + montant));
            banque.compterRetrait(ville.nom(), montant);
        }
        // Balance reread after the change for the confirmation line.
        long nouveau = banque.solde(joueur.getUUID(), ville.nom());
        ctx.getSource().sendSuccess(() -> Component.literal((depot ? "Déposé : " : "Retiré : ")
                + Compte.format(montant) + " — banque de " + ville.nom() + " : " + Compte.format(nouveau))
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Shared by the three admin operations; ville null means the wallet, otherwise the named
     * city's account.
     */
    private static int modifier(CommandContext<CommandSourceStack> ctx, Op op, String ville)
            throws CommandSyntaxException {
        ServerPlayer cible = EntityArgument.getPlayer(ctx, "joueur");
        long montant = Compte.enCentimes(DoubleArgumentType.getDouble(ctx, "montant"));
        Banque banque = Banque.pour(cible);
        Villes.Ville villeObjet = null;
        if (ville != null) {
            // An unknown city name stops the command before any read or write.
            villeObjet = Villes.parNom(ville);
            if (villeObjet == null) {
                ctx.getSource().sendFailure(Component.literal("Ville inconnue : " + ville));
                return 0;
            }
        }
        Compte c = Compte.de(cible);
        long actuel = (villeObjet == null) ? c.portefeuille() : banque.solde(cible.getUUID(), villeObjet.nom());
        // DONNER adds, RETIRER subtracts without going below 0 (500 minus 800 gives 0), and
        // DEFINIR replaces the amount.
        long nouveau = switch (op) {
            case DONNER -> actuel + montant;
            case RETIRER -> Math.max(0, actuel - montant);
            case DEFINIR -> montant;
        };
        // Wallet writes go through Compte.definir; account writes use definirSolde, with no
        // ceiling check made here.
        if (villeObjet == null) {
            Compte.definir(cible, c.avecPortefeuille(nouveau));
        } else {
            banque.definirSolde(cible.getUUID(), villeObjet.nom(), nouveau);
        }
        String ou = (villeObjet == null) ? "bourse" : "banque de " + villeObjet.nom();
        // Les admins peuvent dépasser le plafond de 100k par ville (décision admin) : on le signale.
        boolean auDela = villeObjet != null && nouveau > Banque.PLAFOND_PAR_VILLE;
        // With the broadcast flag set to true, the change is also announced to other operators,
        // with a note when a city account ends above the ceiling.
        ctx.getSource().sendSuccess(() -> Component.literal(cible.getName().getString() + " — " + ou + " : "
                + Compte.format(nouveau) + (auDela ? " (au-delà du plafond de 100 000 $ : décision admin)" : "")), true);
        return 1;
    }
}
