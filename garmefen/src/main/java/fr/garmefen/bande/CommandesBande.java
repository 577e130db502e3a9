/*
 * Builds the /bande command tree and an admin /wwadmin bande delai command, and implements each
 * handler. Most handlers fetch the shared store with Bandes.de(server), find the caller's band
 * with deJoueur and check rank with grade. They then change the band's fields (membres, noms,
 * butin, chunks, extensions) or the store's collections (bandes, guerres, treves, fondations,
 * adhesions) and mark the store changed through modifie or setDirty. Money moves between a
 * player's wallet, read through Compte.de and written back through Compte.definir, and the band's
 * butin. Pending invitations live only in the static INVITATIONS map: inviter writes them, and
 * rejoindre or dissoudre removes them. Replies go through ok/non, whose 1/0 is the command result,
 * and news reaches online members through annoncer.
 */
package fr.garmefen.bande;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.garmefen.economie.Banque;
import fr.garmefen.economie.Compte;
import fr.garmefen.monde.Villes;
import fr.garmefen.ville.Batiments;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * La commande /bande (et l'aide admin /wwadmin bande).
 */
public final class CommandesBande {

    /**
     * Holds only static members and is never instantiated.
     */
    private CommandesBande() {}

    /** Invitations en attente : joueur invité -> nom de la bande. */
    private static final Map<UUID, String> INVITATIONS = new HashMap<>();

    /**
     * Offers the names of every band in the store as tab-completions for the nom and cible
     * arguments; the list is rebuilt on each request, so new or dissolved bands show up at once.
     */
    private static final SuggestionProvider<CommandSourceStack> BANDES =
            (ctx, b) -> SharedSuggestionProvider.suggest(
                    Bandes.de(ctx.getSource().getServer()).toutes().stream().map(g -> g.nom), b);

    /**
     * Registers both roots on the dispatcher given by the event. Band names are read with
     * StringArgumentType.word(), so they are single tokens. exclure, promouvoir, retrograder and
     * chef take a plain word rather than an entity, so offline members can be targeted by their
     * stored name. Amounts for butin must be at least 0.01, while a ransom may be 0.
     */
    public static void enregistrer(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        d.register(Commands.literal("bande")
                .then(Commands.literal("creer")
                        .then(Commands.argument("nom", StringArgumentType.word())
                                .executes(CommandesBande::creer)))
                .then(Commands.literal("info")
                        .executes(ctx -> info(ctx, null))
                        .then(Commands.argument("nom", StringArgumentType.word())
                                .suggests(BANDES)
                                .executes(ctx -> info(ctx, StringArgumentType.getString(ctx, "nom")))))
                .then(Commands.literal("liste").executes(CommandesBande::liste))
                .then(Commands.literal("inviter")
                        .then(Commands.argument("joueur", EntityArgument.player())
                                .executes(CommandesBande::inviter)))
                .then(Commands.literal("rejoindre")
                        .then(Commands.argument("nom", StringArgumentType.word())
                                .suggests(BANDES)
                                .executes(CommandesBande::rejoindre)))
                .then(Commands.literal("quitter").executes(CommandesBande::quitter))
                .then(Commands.literal("exclure")
                        .then(Commands.argument("joueur", StringArgumentType.word())
                                .executes(ctx -> changerRang(ctx, null))))
                .then(Commands.literal("promouvoir")
                        .then(Commands.argument("joueur", StringArgumentType.word())
                                .executes(ctx -> changerRang(ctx, Bandes.Rang.OFFICIER))))
                .then(Commands.literal("retrograder")
                        .then(Commands.argument("joueur", StringArgumentType.word())
                                .executes(ctx -> changerRang(ctx, Bandes.Rang.MEMBRE))))
                .then(Commands.literal("chef")   // transmet la couronne
                        .then(Commands.argument("joueur", StringArgumentType.word())
                                .executes(ctx -> changerRang(ctx, Bandes.Rang.CHEF))))
                .then(Commands.literal("dissoudre").executes(CommandesBande::dissoudre))
                .then(Commands.literal("butin")
                        .executes(CommandesBande::butinVoir)
                        .then(Commands.literal("deposer")
                                .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0.01))
                                        .executes(ctx -> butin(ctx, true))))
                        .then(Commands.literal("retirer")
                                .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0.01))
                                        .executes(ctx -> butin(ctx, false)))))
                .then(Commands.literal("terrain")
                        .then(Commands.literal("revendiquer").executes(CommandesBande::revendiquer))
                        .then(Commands.literal("abandonner").executes(CommandesBande::abandonner))
                        .then(Commands.literal("liste").executes(CommandesBande::terrains))
                        .then(Commands.literal("etendre").executes(CommandesBande::etendre)))
                .then(Commands.literal("guerre")
                        .then(Commands.literal("declarer")
                                .then(Commands.argument("cible", StringArgumentType.word())
                                        .suggests(BANDES)
                                        .then(Commands.argument("rancon",
                                                        DoubleArgumentType.doubleArg(0.0))
                                                .executes(CommandesBande::declarer))))
                        .then(Commands.literal("rancon")
                                .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0.0))
                                        .executes(CommandesBande::modifierRancon)))
                        .then(Commands.literal("payer").executes(CommandesBande::payer))
                        .then(Commands.literal("annuler").executes(CommandesBande::annuler))
                        .then(Commands.literal("liste").executes(CommandesBande::guerres))));

        // Aide admin : remettre à zéro les délais de bande d'un joueur.
        d.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("bande")
                        .then(Commands.literal("delai")
                                .then(Commands.argument("joueur", EntityArgument.player())
                                        .executes(ctx -> {
                                            // The requires on wwadmin limits this branch to
                                            // gamemaster permission level. EntityArgument.player
                                            // only resolves online players, so the delays can only
                                            // be cleared for someone connected.
                                            ServerPlayer cible =
                                                    EntityArgument.getPlayer(ctx, "joueur");
                                            Bandes.de(ctx.getSource().getServer())
                                                    .effacerDelais(cible.getUUID());
                                            return ok(ctx, "Délais de bande remis à zéro pour "
                                                    + cible.getName().getString() + ".");
                                        })))));
    }

    /**
     * Sends a green success line to the command source only (false means it is not broadcast to
     * other operators). It returns 1, the success count Brigadier reports.
     */
    private static int ok(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendSuccess(() -> Component.literal(m)
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Sends a red failure message and returns 0, so the command counts as producing no result.
     */
    private static int non(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendFailure(Component.literal(m));
        return 0;
    }

    /** Message à tous les membres de la bande en ligne, préfixé du nom de bande. */
    public static void annoncer(MinecraftServer server, Bandes.Bande g, String m,
                                ChatFormatting couleur) {
        // Walks every member UUID and looks each one up in the online player list. Offline members
        // (lookup gives null) simply miss the message; nothing is queued. Callers that announce
        // after removing someone, as in quitter and exclusion, therefore leave that person out.
        for (UUID id : g.membres.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                p.sendSystemMessage(Component.literal("[" + g.nom + "] " + m)
                        .withStyle(couleur));
            }
        }
    }

    /** Retrouve un membre par son nom. */
    private static UUID trouverMembre(Bandes.Bande g, String nom) {
        // Compares stored display names case-insensitively. noms keeps entries for players who
        // left or were excluded, so the containsKey check on membres stops former members from
        // matching. If two stored names match, the first in map iteration order wins; no match
        // gives null.
        for (var e : g.noms.entrySet()) {
            if (e.getValue().equalsIgnoreCase(nom) && g.membres.containsKey(e.getKey())) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Null-safe on the band: a player with no band gets false. Handlers that check grade first can
     * therefore use g afterwards without their own null check.
     */
    private static boolean grade(Bandes.Bande g, ServerPlayer p) {
        return g != null && g.grade(p.getUUID());
    }

    /** Durée lisible : « 5 j 3 h » ou « 3 h ». */
    static String duree(long ms) {
        // Rounds up to whole hours with the usual (ms + d - 1) / d trick, so any positive
        // remainder counts as a full hour. Example: 1 ms gives 1 h; 3,600,001 ms gives 2 h;
        // 324,000,000 ms is 90 h, shown as "3 j 18 h". Zero gives "0 h", but callers only pass
        // positive values.
        long h = (ms + 3_600_000L - 1) / 3_600_000L;
        return h >= 24 ? (h / 24) + " j " + (h % 24) + " h" : h + " h";
    }

    // ------------------------------------------------------------- bandes

    private static int creer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Checks run in this order: already in a band, weekly founding cooldown, recent-join
        // cooldown, name length, name taken, then money. All of them run before anything is
        // debited or created.
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        String nom = StringArgumentType.getString(ctx, "nom");

        if (gs.deJoueur(p.getUUID()) != null) return non(ctx, "Vous faites déjà partie d'une bande.");

        // f is the time left before the last founding plus one week has passed. A player who never
        // founded gets 0 as the base, so f is strongly negative and the check passes.
        long f = gs.fondations.getOrDefault(p.getUUID(), 0L) + Batiments.SEMAINE - System.currentTimeMillis();
        if (f > 0) return non(ctx, "On ne fonde qu'une bande par semaine : encore "
                + duree(f) + ".");
        long a = gs.attenteAdhesion(p.getUUID());
        if (a > 0) return non(ctx, "Vous avez rejoint une bande récemment : encore "
                + duree(a) + " avant d'en fonder une.");
        // Length is counted in Java chars, and the bounds are inclusive: 3 and 16 are both
        // accepted.
        if (nom.length() < 3 || nom.length() > 16) return non(ctx, "Le nom doit faire de 3 à 16 caractères.");
        // parNom is the same lookup used by info and rejoindre, so a name already in use is
        // refused before money is taken.
        if (gs.parNom(nom) != null) return non(ctx, "Ce nom est déjà pris.");

        Banque.pour(p);   // ouvre le compte si besoin
        Compte c = Compte.de(p);
        // The founding price of 200000 is taken from the wallet (portefeuille), not from a bank
        // balance.
        if (c.portefeuille() < 200000L)
            return non(ctx, "Il faut " + Compte.format(200000L) + " dans votre bourse.");

        // The wallet is written back as a new value from avecPortefeuille. The debit happens
        // before the band exists, and every failure path returned earlier.
        Compte.definir(p, c.avecPortefeuille(c.portefeuille() - 200000L));
        Bandes.Bande g = new Bandes.Bande(nom);
        g.membres.put(p.getUUID(), Bandes.Rang.CHEF);
        g.noms.put(p.getUUID(), p.getName().getString());
        // Seeds the band's last-member-connection timestamp with the founding time.
        g.derniereConnexionMembre = System.currentTimeMillis();
        // Records both a founding time (the weekly cooldown checked above) and a join time. The
        // founder is then also under attenteAdhesion if they later try to join another band.
        gs.fondations.put(p.getUUID(), System.currentTimeMillis());
        gs.adhesions.put(p.getUUID(), System.currentTimeMillis());
        // The store key is the lower-cased name, the same form dissoudre uses to remove it. g.nom
        // keeps the original casing for display.
        gs.bandes.put(nom.toLowerCase(), g);
        gs.modifie();
        return ok(ctx, "Bande « " + nom + " » fondée (" + Compte.format(200000L)
                + " pris dans votre bourse).");
    }

    /**
     * With no name, the caller's own band is shown, which needs a player source. With a name, the
     * console can also use it.
     */
    private static int info(CommandContext<CommandSourceStack> ctx, String nom) throws CommandSyntaxException {
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = nom != null ? gs.parNom(nom)
                : gs.deJoueur(ctx.getSource().getPlayerOrException().getUUID());
        if (g == null) return non(ctx, nom != null ? "Bande inconnue." : "Vous n'avez pas de bande.");

        ctx.getSource().sendSuccess(() -> Component.literal("— Bande " + g.nom + " —")
                .withStyle(ChatFormatting.GOLD), false);
        StringBuilder sb = new StringBuilder();
        // Members appear in map iteration order, tagged by rank. A member whose name was never
        // stored appears as "?".
        g.membres.forEach((id, r) -> sb.append(g.noms.getOrDefault(id, "?"))
                .append(r == Bandes.Rang.CHEF ? " (chef)" : r == Bandes.Rang.OFFICIER ? " (officier)" : "")
                .append(", "));
        // Cuts the trailing ", " left by the loop. An empty member map gives an empty string.
        String membres = sb.length() > 2 ? sb.substring(0, sb.length() - 2) : "";
        // The /20 matches the 20-member cap enforced in inviter and rejoindre.
        ctx.getSource().sendSuccess(() -> Component.literal(
                g.membres.size() + "/20 membres : " + membres), false);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Terres : " + g.chunks.size() + " chunk(s)"), false);
        // le butin seulement aux membres
        ServerPlayer moi = ctx.getSource().getPlayer();
        // getPlayer() returns null for non-player sources, so the console and outsiders never see
        // the band's butin; only members do.
        if (moi != null && g.membres.containsKey(moi.getUUID()))
            ctx.getSource().sendSuccess(() -> Component.literal(
                    "Butin de la bande : " + Compte.format(g.butin)), false);
        return 1;
    }

    /**
     * Prints one line per band and returns the number of bands as the command result. An empty
     * store returns 1 through ok.
     */
    private static int liste(CommandContext<CommandSourceStack> ctx) {
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        if (gs.toutes().isEmpty()) return ok(ctx, "Aucune bande pour le moment.");
        for (Bandes.Bande g : gs.toutes())
            ok(ctx, g.nom + " — " + g.membres.size() + " membre(s), " + g.chunks.size() + " chunk(s)");
        return gs.toutes().size();
    }

    private static int inviter(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        ServerPlayer cible = EntityArgument.getPlayer(ctx, "joueur");
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());

        // grade also fails when the inviter has no band, so g is known to be non-null below.
        if (!grade(g, p)) return non(ctx, "Seuls le chef et les officiers peuvent inviter.");
        // The 20-member cap is checked here and again when the invitation is accepted, since the
        // band can fill up in between.
        if (g.membres.size() >= 20) return non(ctx, "La bande est complète (20 membres).");
        if (gs.deJoueur(cible.getUUID()) != null) return non(ctx, "Ce joueur fait déjà partie d'une bande.");

        // One pending invitation per player: a newer invitation replaces the older one. The map is
        // private and in memory, so entries leave it only on a successful join or a dissolution of
        // that band, and a server restart clears them.
        INVITATIONS.put(cible.getUUID(), g.nom);
        cible.sendSystemMessage(Component.literal(p.getName().getString()
                + " vous invite dans la bande « " + g.nom + " ». Tapez /bande rejoindre " + g.nom)
                .withStyle(ChatFormatting.GOLD));
        return ok(ctx, "Invitation envoyée.");
    }

    private static int rejoindre(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        String nom = StringArgumentType.getString(ctx, "nom");

        // With no invitation, get returns null, and equalsIgnoreCase(null) is false. An uninvited
        // player is refused here without an exception.
        if (!nom.equalsIgnoreCase(INVITATIONS.get(p.getUUID())))
            return non(ctx, "Vous n'avez pas été invité dans cette bande.");
        Bandes.Bande g = gs.parNom(nom);
        if (g == null) return non(ctx, "Bande inconnue.");
        // Checked after the invitation so that the message tells an invited player they must leave
        // their current band first.
        if (gs.deJoueur(p.getUUID()) != null) return non(ctx, "Quittez d'abord votre bande actuelle.");
        if (g.membres.size() >= 20) return non(ctx, "La bande est complète.");
        // Joining is also limited by the recent-join cooldown that creer and a previous join
        // record.
        long a = gs.attenteAdhesion(p.getUUID());
        if (a > 0) return non(ctx, "Vous avez rejoint une bande récemment : encore "
                + duree(a) + " avant d'en rejoindre une autre.");

        // The invitation is used up only after every check passes; a refused attempt leaves it in
        // place for a retry.
        INVITATIONS.remove(p.getUUID());
        gs.adhesions.put(p.getUUID(), System.currentTimeMillis());
        g.membres.put(p.getUUID(), Bandes.Rang.MEMBRE);
        g.noms.put(p.getUUID(), p.getName().getString());
        gs.modifie();
        annoncer(ctx.getSource().getServer(), g, p.getName().getString() + " rejoint la bande.", ChatFormatting.GREEN);
        return 1;
    }

    /**
     * Removes the caller from membres only. Their entry in noms stays, and trouverMembre ignores
     * it through its membres check.
     */
    private static int quitter(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (g == null) return non(ctx, "Vous n'avez pas de bande.");
        // A chief cannot walk out while others remain. They must first hand over leadership with
        // /bande chef, which demotes them to officer, or dissolve the band.
        if (g.membres.get(p.getUUID()) == Bandes.Rang.CHEF && g.membres.size() > 1)
            return non(ctx, "Le chef doit d'abord transmettre la bande (/bande chef <joueur>) ou la dissoudre.");
        // A lone member leaves by dissolving the band. dissoudre still requires the chief rank and
        // then pays butin and band bank into that player's wallet.
        if (g.membres.size() == 1) return dissoudre(ctx);
        g.membres.remove(p.getUUID());
        gs.modifie();
        // Announced after removal, so the leaver gets the ok line below instead of the band
        // message.
        annoncer(ctx.getSource().getServer(), g, p.getName().getString() + " quitte la bande.", ChatFormatting.YELLOW);
        return ok(ctx, "Vous avez quitté « " + g.nom + " ».");
    }

    /** @param rang null = exclusion, sinon promotion/rétrogradation */
    private static int changerRang(CommandContext<CommandSourceStack> ctx, Bandes.Rang rang)
            throws CommandSyntaxException {
        // rang null means exclusion. CHEF hands over leadership, and OFFICIER or MEMBRE sets that
        // rank directly, without checking the target's current rank.
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (g == null) return non(ctx, "Vous n'avez pas de bande.");
        // The target is found among current members by stored name, case-insensitively, so they
        // need not be online.
        UUID cible = trouverMembre(g, StringArgumentType.getString(ctx, "joueur"));
        if (cible == null) return non(ctx, "Ce joueur n'est pas dans votre bande.");
        boolean chef = g.membres.get(p.getUUID()) == Bandes.Rang.CHEF;
        // Refusing self-targeting stops the chief from demoting or excluding themselves, which
        // could leave the band without a chief.
        if (cible.equals(p.getUUID())) return non(ctx, "Impossible sur vous-même.");
        String nom = g.noms.get(cible);

        if (rang == null) {                                    // exclusion
            // Any officer or chief may exclude, but only the chief may exclude someone above
            // MEMBRE. Officers cannot remove other officers or the chief.
            if (!grade(g, p) || (g.membres.get(cible) != Bandes.Rang.MEMBRE && !chef))
                return non(ctx, "Vous n'avez pas le rang suffisant.");
            // The announcement comes after removal, so the excluded player is not among the
            // recipients.
            g.membres.remove(cible);
            annoncer(ctx.getSource().getServer(), g, nom + " a été exclu de la bande.", ChatFormatting.YELLOW);
        } else {                                               // (dé)promotion : chef seul
            if (!chef) return non(ctx, "Seul le chef peut changer les rangs.");
            // When leadership is handed over, the current chief is first set to OFFICIER and the
            // target becomes CHEF. The band keeps a single chief.
            if (rang == Bandes.Rang.CHEF) g.membres.put(p.getUUID(), Bandes.Rang.OFFICIER);
            g.membres.put(cible, rang);
            annoncer(ctx.getSource().getServer(), g, nom + " est désormais "
                    + (rang == Bandes.Rang.CHEF ? "chef" : rang == Bandes.Rang.OFFICIER ? "officier" : "membre")
                    + ".", ChatFormatting.AQUA);
        }
        gs.modifie();
        return 1;
    }

    /**
     * Reached directly or from quitter when the caller is the last member. Either way, only the
     * chief passes the check below.
     */
    private static int dissoudre(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (g == null || g.membres.get(p.getUUID()) != Bandes.Rang.CHEF)
            return non(ctx, "Seul le chef peut dissoudre la bande.");

        // Butin ET banque de bande (liquidée) reviennent au chef.
        long banqueBande = Batiments.de(ctx.getSource().getServer()).liquiderBande(g.nom);
        annoncer(ctx.getSource().getServer(), g, "La bande est dissoute. Le butin ("
                        + Compte.format(g.butin) + ")"
                        + (banqueBande > 0
                        ? " et la banque de bande (" + Compte.format(banqueBande) + ")" : "")
                        + " reviennent au chef, dans sa bourse.",
                ChatFormatting.RED);
        Banque.pour(p);
        Compte c = Compte.de(p);
        // The chief's wallet receives butin plus band bank in one write. Banque.pour runs first,
        // as in creer, before the account is read.
        Compte.definir(p, c.avecPortefeuille(c.portefeuille() + g.butin + banqueBande));

        // Drops pending invitations naming this band. Otherwise a later band founded under the
        // same name could be joined through an old invitation.
        INVITATIONS.values().removeIf(n -> n.equalsIgnoreCase(g.nom));
        // Removal uses the lower-cased key, matching how creer stored it. The band's chunks go
        // with it, since they live on the band object.
        gs.bandes.remove(g.nom.toLowerCase());
        // Wars where the band is either attacker or defender are dropped. Existing truces are left
        // as they are.
        gs.guerres.removeIf(w -> w.attaquant().equalsIgnoreCase(g.nom)
                || w.defenseur().equalsIgnoreCase(g.nom));
        gs.modifie();
        return 1;
    }

    // ------------------------------------------------------------- butin

    private static int butinVoir(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Shows the balance and the daily upkeep that Bandes.entretienJour computes from the
        // current chunk count.
        Bandes.Bande g = Bandes.de(ctx.getSource().getServer())
                .deJoueur(ctx.getSource().getPlayerOrException().getUUID());
        if (g == null) return non(ctx, "Vous n'avez pas de bande.");
        return ok(ctx, "Butin de la bande « " + g.nom + " » : " + Compte.format(g.butin)
                + " — entretien des terres : "
                + Compte.format(Bandes.entretienJour(g.chunks.size())) + " par jour");
    }

    /**
     * depot true means a deposit from the wallet into butin, false a withdrawal. Any member may
     * deposit, but only the chief and officers may withdraw.
     */
    private static int butin(CommandContext<CommandSourceStack> ctx, boolean depot)
            throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (g == null) return non(ctx, "Vous n'avez pas de bande.");
        // Both directions require the player to stand in a city or on their own band's land.
        if (!lieuSur(p, g)) return non(ctx, "Le butin ne se manipule qu'en lieu sûr : "
                + "en ville ou sur les terres de votre bande.");

        // The argument is at least 0.01 and is converted by Compte.enCentimes into the same long
        // unit as the wallet and butin.
        long m = Compte.enCentimes(DoubleArgumentType.getDouble(ctx, "montant"));
        Compte c = Compte.de(p);
        if (depot) {
            // The deposit cannot exceed what the player carries, so the wallet never goes below
            // zero here.
            if (c.portefeuille() < m)
                return non(ctx, "Vous n'avez que " + Compte.format(c.portefeuille()) + " sur vous.");
            Compte.definir(p, c.avecPortefeuille(c.portefeuille() - m));
            g.butin += m;
        } else {
            if (!grade(g, p)) return non(ctx, "Seuls le chef et les officiers peuvent retirer.");
            // The withdrawal is capped by the current butin; the butin is debited before the
            // wallet is credited.
            if (g.butin < m) return non(ctx, "Le butin de la bande ne contient que "
                    + Compte.format(g.butin) + ".");
            g.butin -= m;
            Compte.definir(p, c.avecPortefeuille(c.portefeuille() + m));
        }
        gs.setDirty();
        // Every member online sees who moved how much and the new butin balance.
        annoncer(ctx.getSource().getServer(), g, p.getName().getString()
                + (depot ? " dépose " : " retire ") + Compte.format(m)
                + " — butin : " + Compte.format(g.butin), ChatFormatting.GOLD);
        return 1;
    }

    /** Dépôt/retrait du butin : seulement en ville ou sur les terres de la bande. */
    static boolean lieuSur(ServerPlayer p, Bandes.Bande g) {
        // A city position is enough on its own. Otherwise the chunk's owner must be this band,
        // compared by reference with g, so another band's land or unclaimed land fails.
        if (Villes.estEnVille(p.level(), p.blockPosition())) return true;
        return ProtectionBande.proprietaire(p.level(), p.blockPosition()) == g;
    }

    // ------------------------------------------------------------- terrain

    private static int revendiquer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Checks run in this order: rank, at least 2 members, overworld only, not in or near a
        // city, not already owned, under the chunk cap, touching existing land, then cost from
        // butin.
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (!grade(g, p)) return non(ctx, "Seuls le chef et les officiers peuvent revendiquer des terres.");
        if (g.membres.size() < 2)
            return non(ctx, "Il faut au moins 2 membres pour revendiquer des terres.");
        if (p.level() != ctx.getSource().getServer().overworld())
            return non(ctx, "Impossible ici.");

        // getWorldPosition is the chunk's minimum corner at y 0. The loops try offsets 0 and 15 on
        // x and z, so they test the four corner columns at y 64. A chunk with any corner inside a
        // city is refused.
        ChunkPos cp = p.chunkPosition();
        // Pas de revendication en ville (zone de location, pas de propriété).
        for (int dx = 0; dx < 16; dx += 15)
            for (int dz = 0; dz < 16; dz += 15)
                if (Villes.estEnVille(p.level(), cp.getWorldPosition().offset(dx, 64, dz)))
                    return non(ctx, "Les terrains en ville ne se revendiquent pas : ils se louent.");
        // Pas de revendication dans le périmètre autour des villes.
        Villes.Ville prochaine = Villes.perimetreDe(cp.x(), cp.z());
        // perimetreDe works on chunk coordinates and returns the nearest city whose surrounding
        // zone includes this chunk, or null.
        if (prochaine != null)
            return non(ctx, "Ce chunk est dans le périmètre de la ville « "
                    + prochaine.nom() + " » (3 chunks autour) : il ne peut pas être revendiqué.");

        // Ownership is looked up by the chunk's packed long, the same key stored in g.chunks. The
        // cap check that follows compares the current count with Bandes.plafondChunks(g), and
        // extensions bought with etendre raise that cap.
        Bandes.Bande proprio = gs.duChunk(cp.pack());
        if (proprio != null)
            return non(ctx, proprio == g ? "Ce chunk est déjà à vous."
                    : "Ce chunk appartient à « " + proprio.nom + " ».");

        // Plafond de terrain : 4 chunks par membre + 4 par extension achetée.
        if (g.chunks.size() >= Bandes.plafondChunks(g))
            return non(ctx, "Limite atteinte : " + g.chunks.size() + " chunks sur "
                    + Bandes.plafondChunks(g) + " (4 par membre, "
                    + g.membres.size() + " membre(s), + " + g.extensions + " extension(s) de "
                    + "4 chunks)."
                    + (g.extensions < 5
                    ? " Extension : /bande terrain etendre ("
                    + Compte.format(3000000L) + ")." : ""));

        // Contiguïté : à partir du 2e chunk, ça doit jouxter une terre existante.
        if (!g.chunks.isEmpty()) {
            // Only the four edge neighbours count; a chunk touching only at a corner is refused.
            // Example: claiming (5, 7) needs (6, 7), (4, 7), (5, 8) or (5, 6) already owned.
            int cx = cp.x(); int cz = cp.z();
            boolean voisin = g.chunks.contains(ChunkPos.pack(cx + 1, cz))
                    || g.chunks.contains(ChunkPos.pack(cx - 1, cz))
                    || g.chunks.contains(ChunkPos.pack(cx, cz + 1))
                    || g.chunks.contains(ChunkPos.pack(cx, cz - 1));
            if (!voisin) return non(ctx, "Ce chunk doit toucher (par un côté) une terre de votre bande.");
        }

        // The first chunk is free because an empty band has nothing to touch yet. Every later
        // chunk costs 10000 from butin, not from the claimer's wallet.
        long cout = g.chunks.isEmpty() ? 0 : 10000L;  // 1er gratuit
        if (g.butin < cout) return non(ctx, "Il faut " + Compte.format(cout) + " dans le butin de la bande.");
        g.butin -= cout;
        g.chunks.add(cp.pack());
        gs.modifie();
        // The total upkeep shown is computed after the add, so it includes the chunk just claimed.
        return ok(ctx, "Chunk revendiqué" + (cout == 0 ? " (le premier est gratuit)"
                : " pour " + Compte.format(cout))
                + ". Entretien : 10 $ par chunk et par jour jusqu'à 20 chunks, 50 $ jusqu'à 40, "
                + "150 $ au-delà (total : "
                + Compte.format(Bandes.entretienJour(g.chunks.size())) + " par jour).");
    }

    /**
     * Works on the chunk the caller stands in. Only the chief and officers may do this, and no
     * butin is refunded.
     */
    private static int abandonner(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (!grade(g, p)) return non(ctx, "Seuls le chef et les officiers peuvent abandonner des terres.");
        // remove returns false when the packed chunk is not in the set, so the call doubles as the
        // ownership check.
        if (!g.chunks.remove(p.chunkPosition().pack()))
            return non(ctx, "Ce chunk n'appartient pas à votre bande.");
        gs.modifie();
        return ok(ctx, "Chunk abandonné.");
    }

    /**
     * Lists each owned chunk with the band's chunk cap and extension count; any member may use it.
     */
    private static int terrains(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Bandes.Bande g = Bandes.de(ctx.getSource().getServer())
                .deJoueur(ctx.getSource().getPlayerOrException().getUUID());
        if (g == null) return non(ctx, "Vous n'avez pas de bande.");
        String plafond = " — plafond : " + Bandes.plafondChunks(g) + " chunks"
                + " (" + g.extensions + "/5 extensions)";
        if (g.chunks.isEmpty()) return ok(ctx, "Aucune terre" + plafond + ".");
        StringBuilder sb = new StringBuilder();
        for (long c : g.chunks) {
            // Each packed chunk is shown by its minimum block corner. Example: chunk (2, -1)
            // prints (32, -16).
            ChunkPos cp = ChunkPos.unpack(c);
            sb.append("(").append(cp.getMinBlockX()).append(", ").append(cp.getMinBlockZ()).append(") ");
        }
        return ok(ctx, g.chunks.size() + " chunk(s)" + plafond + " : " + sb);
    }

    /**
     * Only the chief and officers can buy, paid from butin. The count is capped at 5, and each
     * extension raises the cap returned by plafondChunks.
     */
    private static int etendre(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (!grade(g, p)) return non(ctx, "Seuls le chef et les officiers peuvent acheter une extension de territoire.");
        if (g.extensions >= 5)
            return non(ctx, "Votre bande a déjà 5 extensions (le maximum).");
        if (g.butin < 3000000L)
            return non(ctx, "Il faut " + Compte.format(3000000L) + " dans le butin de la bande.");

        g.butin -= 3000000L;
        // The raised cap takes effect at once: the announcement below already reads the new
        // plafondChunks value.
        g.extensions++;
        gs.modifie();
        annoncer(ctx.getSource().getServer(), g, p.getName().getString()
                + " achète une extension de territoire (" + Compte.format(3000000L)
                + ") : 4 chunks de plus. Plafond : "
                + Bandes.plafondChunks(g) + " chunks (" + g.extensions
                + "/5 extensions).", ChatFormatting.GREEN);
        return 1;
    }

    // ------------------------------------------------------------- guerre

    private static int declarer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // A declaration needs, in order: a ranked declarer, a valid target that is not the
        // caller's own band, no existing war between the two, no truce, and a ranked target member
        // online.
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        MinecraftServer server = ctx.getSource().getServer();
        Bandes gs = Bandes.de(server);
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        Bandes.Bande cible = gs.parNom(StringArgumentType.getString(ctx, "cible"));
        if (!grade(g, p)) return non(ctx, "Seuls le chef et les officiers peuvent déclarer une guerre.");
        if (cible == null || cible == g) return non(ctx, "Bande cible invalide.");
        // guerreEntre is given both bands. A band can still attack several others at once, since
        // only this pair is checked.
        if (gs.guerreEntre(g, cible) != null)
            return non(ctx, "Vous êtes déjà en guerre avec « " + cible.nom + " ».");

        // Déclaration : hors trêve, et au moins un gradé adverse en ligne.
        long maintenant = System.currentTimeMillis();
        // Truces recorded by payer or annuler are checked here with the current time.
        if (gs.enTreve(g, cible, maintenant))
            return non(ctx, "Une trêve vous interdit d'attaquer « " + cible.nom + " » pour le moment.");
        // Goes through every target member and needs at least one chief or officer who is in the
        // online player list.
        boolean gradeEnLigne = cible.membres.keySet().stream()
                .anyMatch(id -> cible.grade(id) && server.getPlayerList().getPlayer(id) != null);
        if (!gradeEnLigne)
            return non(ctx, "Aucun gradé de « " + cible.nom + " » n'est connecté : la guerre ne peut pas être déclarée.");

        long rancon = Compte.enCentimes(DoubleArgumentType.getDouble(ctx, "rancon"));
        // The war keeps both display names, the ransom and its start time. The target is warned
        // that its land outside cities is no longer protected.
        gs.guerres.add(new Bandes.Guerre(g.nom, cible.nom, rancon, maintenant));
        gs.setDirty();
        annoncer(server, g, "Guerre déclarée à « " + cible.nom + " ». Rançon exigée : "
                + Compte.format(rancon), ChatFormatting.RED);
        annoncer(server, cible, "« " + g.nom + " » vous déclare la guerre ! Rançon exigée : "
                + Compte.format(rancon) + " (/bande guerre payer). Vos terres hors des villes"
                + " ne sont plus protégées.", ChatFormatting.DARK_RED);
        return 1;
    }

    /** Guerre où la bande est attaquant (true) ou défenseur (false). */
    private static Bandes.Guerre guerreDe(Bandes gs, Bandes.Bande g, boolean commeAttaquant) {
        for (Bandes.Guerre w : gs.guerres)
            if ((commeAttaquant ? w.attaquant() : w.defenseur()).equalsIgnoreCase(g.nom))
                return w;
        return null;
    }

    /**
     * Only a ranked member of an attacking band can reset the ransom of its first attacking war.
     */
    private static int modifierRancon(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (!grade(g, p)) return non(ctx, "Réservé aux gradés.");
        Bandes.Guerre w = guerreDe(gs, g, true);
        if (w == null) return non(ctx, "Vous n'attaquez personne.");
        long r = Compte.enCentimes(DoubleArgumentType.getDouble(ctx, "montant"));
        // The war is replaced by a new Guerre that keeps the attacker, defender and original start
        // time with the new ransom. The replacement goes to the end of the list.
        gs.guerres.remove(w);
        gs.guerres.add(new Bandes.Guerre(w.attaquant(), w.defenseur(), r, w.debut()));
        gs.setDirty();
        // The defender is looked up by name; if it cannot be found, only the caller gets the
        // confirmation.
        Bandes.Bande d = gs.parNom(w.defenseur());
        if (d != null) annoncer(ctx.getSource().getServer(), d,
                "Nouvelle rançon exigée par « " + g.nom + " » : " + Compte.format(r), ChatFormatting.RED);
        return ok(ctx, "Rançon fixée à " + Compte.format(r) + ".");
    }

    /**
     * A ranked defender pays the first war's ransom from the defending band's butin, which ends
     * that war.
     */
    private static int payer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        MinecraftServer server = ctx.getSource().getServer();
        Bandes gs = Bandes.de(server);
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (!grade(g, p)) return non(ctx, "Réservé aux gradés.");
        Bandes.Guerre w = guerreDe(gs, g, false);
        if (w == null) return non(ctx, "Personne ne vous attaque.");
        if (g.butin < w.rancon()) return non(ctx, "Le butin de la bande ne suffit pas ("
                + Compte.format(w.rancon()) + " demandés).");

        Bandes.Bande a = gs.parNom(w.attaquant());
        g.butin -= w.rancon();
        // The ransom is credited to the attacker's butin only if that band is still found by name.
        // Otherwise it just leaves the defender.
        if (a != null) a.butin += w.rancon();
        gs.guerres.remove(w);
        // Records two truces, one in each order, both ending one week from now. Neither band can
        // then declare on the other until it ends.
        long fin = System.currentTimeMillis() + Batiments.SEMAINE;
        gs.treves.add(new Bandes.Treve(w.attaquant(), w.defenseur(), fin));
        gs.treves.add(new Bandes.Treve(w.defenseur(), w.attaquant(), fin));
        gs.setDirty();
        annoncer(server, g, "Rançon payée : la guerre est terminée. Trêve d'une semaine.",
                ChatFormatting.GREEN);
        if (a != null) annoncer(server, a, "« " + g.nom + " » a payé la rançon ("
                        + Compte.format(w.rancon()) + "). Trêve d'une semaine.",
                ChatFormatting.GREEN);
        return 1;
    }

    /**
     * Only a ranked member of the attacking band can withdraw, and it applies to its first
     * attacking war.
     */
    private static int annuler(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        MinecraftServer server = ctx.getSource().getServer();
        Bandes gs = Bandes.de(server);
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (!grade(g, p)) return non(ctx, "Réservé aux gradés.");
        Bandes.Guerre w = guerreDe(gs, g, true);
        if (w == null) return non(ctx, "Vous n'attaquez personne.");

        gs.guerres.remove(w);
        // Records a single truce with the attacker first, unlike payer's two. The withdrawing side
        // is barred for a week, and no reverse truce is stored for the defender.
        gs.treves.add(new Bandes.Treve(w.attaquant(), w.defenseur(),
                System.currentTimeMillis() + Batiments.SEMAINE));
        gs.setDirty();
        Bandes.Bande d = gs.parNom(w.defenseur());
        annoncer(server, g, "Guerre annulée. Vous ne pourrez plus attaquer « "
                + w.defenseur() + " » pendant une semaine.", ChatFormatting.YELLOW);
        if (d != null) annoncer(server, d, "« " + g.nom
                + " » renonce à la guerre.", ChatFormatting.GREEN);
        return 1;
    }

    /**
     * Prints every ongoing war with its ransom and returns the number of wars. With no war it
     * returns 1 through ok.
     */
    private static int guerres(CommandContext<CommandSourceStack> ctx) {
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        if (gs.guerres.isEmpty()) return ok(ctx, "Aucune guerre en cours.");
        for (Bandes.Guerre w : gs.guerres)
            ok(ctx, w.attaquant() + " attaque " + w.defenseur()
                    + " — rançon " + Compte.format(w.rancon()));
        return gs.guerres.size();
    }
}
