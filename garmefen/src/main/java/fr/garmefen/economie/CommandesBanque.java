/*
 * Runs the town bank's chat commands: players read the current buy rates and sell gold ingots,
 * emeralds, diamonds and lapis from their inventory, while game masters set the base rate, reset
 * the bank or read its weekly figures. Each item is valued in gold-ingot units by valeurEnLingots,
 * and the price comes from the server's Banque. A sale takes two calls. The first /banque vendre
 * stores a per-player quote in DEVIS. /banque vendre confirmer only sells if that quote still
 * equals the recomputed amount and is at most 60 seconds old; otherwise a fresh quote replaces it.
 */
package fr.garmefen.economie;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.garmefen.monde.Villes;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Commandes de la banque de la ville.
 *
 *   Joueur :
 *     /banque cours                  cours du moment (quatre objets)
 *     /banque vendre                 estimation de la vente à la banque
 *     /banque vendre confirmer       valide l'estimation (valable 60 s)
 *
 *   Admin :
 *     /wwadmin banque taux <prix>    fixe le prix de base du lingot d'or
 *     /wwadmin banque reinitialiser  réinitialise la banque
 *     /wwadmin banque infos          taux + dépôts de la semaine + prochaine remise à zéro
 *
 * Règles : uniquement dans une ville reconnue ; le prix d'achat baisse à chaque vente.
 */
public final class CommandesBanque {

    private CommandesBanque() {}

    /** Valeur d'un objet acheté par la banque, exprimée en lingots. */
    private static double valeurEnLingots(Item item) {
        // These ratios match the rates printed by cours: 10 ingots and 2 diamonds make 10 + 2 × 3
        // = 16 ingot units, and any other item gives 0, so it is neither counted nor removed.
        if (item == Items.GOLD_INGOT) return 1.0;
        if (item == Items.EMERALD) return 2.0;
        if (item == Items.DIAMOND) return 3.0;
        if (item == Items.LAPIS_LAZULI) return 0.5;
        return 0.0;
    }

    public static void enregistrer(CommandDispatcher<CommandSourceStack> dispatcher) {
        // In the player tree, bare vendre asks for a quote and vendre confirmer tries to finalize
        // it, both through the same method with a flag.
        dispatcher.register(Commands.literal("banque")
                .then(Commands.literal("vendre")
                        .executes(ctx -> vendre(ctx, false))
                        .then(Commands.literal("confirmer").executes(ctx -> vendre(ctx, true))))
                .then(Commands.literal("cours").executes(CommandesBanque::cours)));

        // The admin tree is only reachable from sources with game-master permission.
        dispatcher.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("banque")
                        .then(Commands.literal("taux")
                                .then(Commands.argument("valeur",
                                                DoubleArgumentType.doubleArg(Banque.TAUX_MIN, Banque.TAUX_MAX))
                                        .executes(ctx -> {
                                            // Brigadier rejects values outside TAUX_MIN..TAUX_MAX
                                            // before this lambda runs; afterwards the new rates
                                            // are echoed through cours, whose return value becomes
                                            // the command result.
                                            Banque.de(ctx.getSource().getServer())
                                                    .definirTaux(DoubleArgumentType.getDouble(ctx, "valeur"));
                                            return cours(ctx);
                                        })))
                        .then(Commands.literal("reinitialiser").executes(ctx -> {
                            // The rates are echoed again after the reset so the admin sees the
                            // resulting state.
                            Banque.de(ctx.getSource().getServer()).reinitialiser();
                            return cours(ctx);
                        }))
                        .then(Commands.literal("infos").executes(ctx -> {
                            Banque b = Banque.de(ctx.getSource().getServer());
                            // prochainReset is in epoch milliseconds; it is shown as a French
                            // weekday, day, month and hour in Paris time.
                            String reset = DateTimeFormatter.ofPattern("EEEE d MMMM 'à' HH'h'mm", Locale.FRANCE)
                                    .format(Instant.ofEpochMilli(b.prochainReset()).atZone(ZoneId.of("Europe/Paris")));
                            // %.0f rounds the rate to whole dollars, while weekly deposits go
                            // through Compte.format, which keeps cents.
                            ctx.getSource().sendSuccess(() -> Component.literal(String.format(Locale.FRANCE,
                                    "Taux : %.0f $ — dépôts de la semaine : %s — prochaine remise à zéro : %s",
                                    b.taux(), Compte.format(b.depotsSemaine()), reset)), false);
                            return 1;
                        }))));
    }

    /**
     * Prints the four buy prices derived from the current rate t: with t = 40 the line reads 40,
     * 80, 120 and 20 $. The result handed back to Brigadier is t truncated to an int.
     */
    private static int cours(CommandContext<CommandSourceStack> ctx) {
        Banque b = Banque.de(ctx.getSource().getServer());
        double t = b.taux();
        ctx.getSource().sendSuccess(
                () -> Component.literal("— Cours de la banque —").withStyle(ChatFormatting.GOLD), false);
        ctx.getSource().sendSuccess(() -> Component.literal(String.format(Locale.FRANCE,
                "Lingot d'or : %.0f $   Émeraude : %.0f $   Diamant : %.0f $   Lapis : %.0f $",
                t, 2 * t, 3 * t, 0.5 * t)), false);
        ctx.getSource().sendSuccess(() -> Component.literal(
                        "Chaque lingot vendu fait baisser le cours de 2 $ ; il remonte de 1 $ par heure sans vente.")
                .withStyle(ChatFormatting.GRAY), false);
        return (int) t;
    }

    /** Devis en attente de confirmation, lié au joueur. */
    private record Devis(long montant, long date) {}

    /**
     * Pending quotes per player, shared by every call; an entry is overwritten by each new quote
     * and removed when the player has nothing to sell or the sale goes through.
     */
    private static final Map<UUID, Devis> DEVIS = new HashMap<>();
    /**
     * Quote lifetime in milliseconds, compared against System.currentTimeMillis at confirmation.
     */
    private static final long VALIDITE_DEVIS = 60_000L;

    /**
     * Returns 0 when nothing is sold (refusal or quote shown) and the number of items sold on
     * success.
     */
    private static int vendre(CommandContext<CommandSourceStack> ctx, boolean confirme)
            throws CommandSyntaxException {
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        // La banque ne travaille qu'en ville.
        Villes.Ville ville = Villes.villeEn(joueur.level(), joueur.blockPosition());
        // Outside a city the request is refused before anything is counted, and any stored quote
        // is left as it is.
        if (ville == null) {
            ctx.getSource().sendFailure(Component.literal(
                    "La banque n'achète l'or et les pierres précieuses qu'en ville."));
            return 0;
        }
        Inventory inv = joueur.getInventory();
        Map<Item, Integer> quantites = new LinkedHashMap<>();
        double lingots = 0;
        int objets = 0;
        // Scans every container slot, tallying ingot units, item count and per-item totals; the
        // LinkedHashMap keeps first-seen order for the quote lines.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            double v = valeurEnLingots(stack.getItem());
            if (v > 0 && !stack.isEmpty()) {
                lingots += v * stack.getCount();
                objets += stack.getCount();
                quantites.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }
        // With no sellable item the stored quote is dropped, so a later confirm cannot match it.
        if (objets == 0) {
            DEVIS.remove(joueur.getUUID());
            ctx.getSource().sendFailure(Component.literal(
                    "Vous n'avez ni or ni pierres précieuses à vendre."));
            return 0;
        }
        Banque banque = Banque.pour(joueur);
        // The bank price is multiplied by the player's prestige modifier and rounded; the result
        // is in cents, as Compte.format treats it.
        long montant = Math.round(banque.estimer(lingots) * Banque.modificateurPrestige(joueur));
        // Le compte de ville a un plafond (100 000 $) : l'excédent part en liquide.
        long versable = Math.min(montant, banque.resteEnVille(joueur.getUUID(), ville.nom()));

        Devis devis = DEVIS.get(joueur.getUUID());
        // A confirm only counts when a quote exists, equals the freshly computed amount to the
        // cent and is no older than VALIDITE_DEVIS, so a changed inventory, rate or prestige
        // forces a new quote.
        boolean valide = confirme && devis != null && devis.montant() == montant
                && System.currentTimeMillis() - devis.date() <= VALIDITE_DEVIS;

        if (!valide) {
            // Any request that is not a valid confirm stores a new quote stamped now, restarting
            // the window; after a failed confirm the header says the rate changed, which also
            // covers an expired or missing quote.
            DEVIS.put(joueur.getUUID(), new Devis(montant, System.currentTimeMillis()));
            ctx.getSource().sendSuccess(() -> Component.literal(confirme
                    ? "— Le cours a changé : nouveau devis —" : "— Vente à la banque —")
                    .withStyle(ChatFormatting.GOLD), false);
            for (Map.Entry<Item, Integer> e : quantites.entrySet()) {
                // Built into a local per entry so the chat lambda captures a fixed string.
                String s = "  " + e.getValue() + " × " + e.getKey().getDefaultInstance().getHoverName().getString();
                ctx.getSource().sendSuccess(() -> Component.literal(s), false);
            }
            ctx.getSource().sendSuccess(() -> Component.literal(
                    "Total : " + Compte.format(montant) + String.format(Locale.FRANCE, " (cours de l'or : %.0f $)", banque.taux()))
                    .withStyle(ChatFormatting.YELLOW), false);
            if (versable < montant) {
                ctx.getSource().sendSuccess(() -> Component.literal("Plafond de 100 000 $"
                        + " sur votre compte de " + ville.nom()
                        + " : " + Compte.format(versable) + " sur le compte, "
                        + Compte.format(montant - versable) + " en liquide.")
                        .withStyle(ChatFormatting.GOLD), false);
            }
            // Clickable line that runs the confirm command for the player.
            ctx.getSource().sendSuccess(() -> Component.literal("[Confirmer la vente]")
                    .withStyle(s -> s.withColor(ChatFormatting.GREEN).withBold(true)
                            .withClickEvent(new ClickEvent.RunCommand("/banque vendre confirmer"))
                            .withHoverEvent(new HoverEvent.ShowText(
                                    Component.literal("Vendre ces objets pour " + Compte.format(montant)))))
                    .append(Component.literal("  (ou /banque vendre confirmer, valable 1 minute)")
                            .withStyle(ChatFormatting.GRAY)), false);
            // Returns 0 because nothing has been sold yet.
            return 0;
        }

        // Confirmé : les objets partent, le prix est versé sur le compte tenu par la ville.
        DEVIS.remove(joueur.getUUID());
        // Empties every slot whose item has a bank value, the same set counted in the first scan.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (valeurEnLingots(inv.getItem(i).getItem()) > 0) {
                inv.setItem(i, ItemStack.EMPTY);
            }
        }
        // The amount paid comes from banque.vendre rather than from the quote, again scaled by
        // prestige; the class notes say each sale lowers the buy price, so the rate printed
        // afterwards is the new one.
        long encaisse = Math.round(banque.vendre(lingots) * Banque.modificateurPrestige(joueur));
        long surCompte = Math.min(encaisse, banque.resteEnVille(joueur.getUUID(), ville.nom()));
        // Plafond atteint dans cette ville : l'excédent est versé en liquide dans la bourse.
        Compte joueurCompte = Compte.de(joueur);
        // The cash surplus is added to the wallet first, then the capped part is credited to this
        // city's account; with no surplus the wallet gets + 0.
        Compte.definir(joueur, joueurCompte.avecPortefeuille(joueurCompte.portefeuille() + (encaisse - surCompte)));
        banque.crediter(joueur.getUUID(), ville.nom(), surCompte);
        // Effectively final copy of objets for the lambda; it is also the command result.
        int nombreObjets = objets;
        ctx.getSource().sendSuccess(() -> Component.literal("Vendu " + nombreObjets + " objet(s) pour "
                        + Compte.format(encaisse)
                        + (surCompte < encaisse
                        ? " (" + Compte.format(surCompte) + " sur le compte, " + Compte.format(encaisse - surCompte) + " en liquide)"
                        : ", versés sur votre compte de " + ville.nom())
                        + ". Nouveau cours de l'or : " + String.format(Locale.FRANCE, "%.0f $", banque.taux()))
                .withStyle(ChatFormatting.GREEN), false);
        return nombreObjets;
    }
}
