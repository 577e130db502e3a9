/*
 * Registers the Brigadier commands for buildings and carries them out: admin creation and removal,
 * renting and buying by a band or by a single player, band bank accounts and calling stable
 * horses. Admin creation begins a two-click corner selection in SelectionBatiment, and terminer
 * builds the record from the two corners. Band and solo rentals pass the same checks, charge the
 * band's loot or the player's purse, then share occuper to set the first due date and maybe a farm
 * starter chest. That chest is placed at once, or its building name waits in KITS_EN_ATTENTE until
 * apresPhoto receives a matching "b:<name>" key. Each handler reports through ok or non and
 * returns a Brigadier result count.
 */
package fr.garmefen.ville;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.garmefen.bande.Bandes;
import fr.garmefen.bande.CommandesBande;
import fr.garmefen.braquage.Braquage;
import fr.garmefen.economie.Banque;
import fr.garmefen.economie.Compte;
import fr.garmefen.monde.Admin;
import fr.garmefen.monde.Carte;
import fr.garmefen.monde.Villes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Horse;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Commandes de l'economie : possession et location des batiments.
 *  Admins (/wwadmin) : creation, suppression, liberation.
 *  Chef/officier : location et achat des batiments au nom de la bande, et
 *  compte de leur/leurs banque(s). Joueurs : location solo.
 *  Tous peuvent invoquer leur cheval d'ecurie (/ecurie appeler ...). */
public final class CommandesBatiments {
    /**
     * Static command holder with no instances.
     */
    private CommandesBatiments() {}

    /**
     * Sends a green success message to the source and returns 1, the result Brigadier counts as
     * one success.
     */
    private static int ok(CommandContext<CommandSourceStack> ctx, String texte) {
        ctx.getSource().sendSuccess(() -> Component.literal(texte).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Sends an unstyled failure message and returns 0, so callers can write "return non(...)" on
     * every refusal path.
     */
    private static int non(CommandContext<CommandSourceStack> ctx, String texte) {
        ctx.getSource().sendFailure(Component.literal(texte));
        return 0;
    }

    /**
     * Suggests every building name from Batiments.tous(), with no filter by owner or type.
     */
    private static final SuggestionProvider<CommandSourceStack> BATIMENTS =
            (ctx, b) -> SharedSuggestionProvider.suggest(
                    Batiments.tous().stream().map(x -> x.nom), b);
    /**
     * Suggests the Type constants in lower case, the form the type argument of /wwadmin batiment
     * creer is typed in.
     */
    private static final SuggestionProvider<CommandSourceStack> TYPES =
            (ctx, b) -> SharedSuggestionProvider.suggest(
                    Arrays.stream(Batiments.Type.values()).map(t -> t.name().toLowerCase(Locale.ROOT)), b);

    /**
     * Builds four command roots: wwadmin, bande, batiment and ecurie. wwadmin is registered twice;
     * Brigadier merges children registered under the same root literal, so batiment and ville sit
     * side by side under the same gamemaster-only node.
     */
    public static void enregistrer(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        // The creer branch without a count passes 0 for emplacements, and terminer turns that into
        // its saloon default.
        d.register(Commands.literal("wwadmin").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("batiment")
                        .then(Commands.literal("creer")
                                .then(Commands.argument("nom", StringArgumentType.word())
                                        .then(Commands.argument("type", StringArgumentType.word()).suggests(TYPES)
                                                .executes(ctx -> creer(ctx, 0))
                                                // pour un saloon : nombre d'emplacements
                                                .then(Commands.argument("emplacements", IntegerArgumentType.integer(0, 100))
                                                        .executes(ctx -> creer(ctx,
                                                                IntegerArgumentType.getInteger(ctx, "emplacements")))))))
                        .then(Commands.literal("annuler")
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    return SelectionBatiment.annuler(p)
                                            ? ok(ctx, "Création du bâtiment annulée.")
                                            : non(ctx, "Aucune création en cours.");
                                }))
                        .then(Commands.literal("supprimer")
                                .then(Commands.argument("nom", StringArgumentType.word()).suggests(BATIMENTS)
                                        .executes(CommandesBatiments::supprimer)))
                        .then(Commands.literal("liberer")
                                .then(Commands.argument("nom", StringArgumentType.word()).suggests(BATIMENTS)
                                        .executes(CommandesBatiments::liberer)))
                        .then(Commands.literal("liste")
                                .executes(CommandesBatiments::liste))));

        // Consulter le taux des banques de bande d'une ville.
        d.register(Commands.literal("wwadmin").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("ville")
                        .then(Commands.literal("interets")
                                .then(Commands.argument("ville", StringArgumentType.string())
                                        .executes(CommandesBatiments::voirTaux)))));

        // The bande root has no requires(), so any player can reach these subcommands; each
        // handler does its own band and grade checks.
        d.register(Commands.literal("bande")
                .then(Commands.literal("batiment")
                        .then(Commands.literal("liste")
                                .executes(CommandesBatiments::liste))
                        .then(Commands.literal("louer")
                                .then(Commands.argument("nom", StringArgumentType.word()).suggests(BATIMENTS)
                                        .executes(CommandesBatiments::louer)))
                        .then(Commands.literal("rendre")
                                .then(Commands.argument("nom", StringArgumentType.word()).suggests(BATIMENTS)
                                        .executes(CommandesBatiments::rendre))))
                // /bande banque : voir le compte, deposer ou retirer du butin
                .then(Commands.literal("banque")
                        .executes(CommandesBatiments::banqueVoir)
                        .then(Commands.literal("deposer")
                                .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0.01))
                                        .executes(ctx -> banque(ctx, true))))
                        .then(Commands.literal("retirer")
                                .then(Commands.argument("montant", DoubleArgumentType.doubleArg(0.01))
                                        .executes(ctx -> banque(ctx, false)))))
                .then(Commands.literal("ecurie")
                        .then(Commands.literal("appeler")
                                .executes(ctx -> appeler(ctx, 0))
                                .then(Commands.argument("numero", IntegerArgumentType.integer(1, 99))
                                        .executes(ctx -> appeler(ctx,
                                                IntegerArgumentType.getInteger(ctx, "numero")))))));

        // Location solo : louer et rendre un batiment a son nom.
        d.register(Commands.literal("batiment")
                .then(Commands.literal("liste")
                        .executes(CommandesBatiments::liste))
                .then(Commands.literal("louer")
                        .then(Commands.argument("nom", StringArgumentType.word()).suggests(BATIMENTS)
                                .executes(CommandesBatiments::louerSolo)))
                .then(Commands.literal("rendre")
                        .then(Commands.argument("nom", StringArgumentType.word()).suggests(BATIMENTS)
                                .executes(CommandesBatiments::rendreSolo))));

        // Alias : /ecurie appeler (pour tout joueur).
        d.register(Commands.literal("ecurie")
                .then(Commands.literal("appeler")
                        .executes(ctx -> appeler(ctx, 0))
                        .then(Commands.argument("numero", IntegerArgumentType.integer(1, 99))
                                .executes(ctx -> appeler(ctx,
                                        IntegerArgumentType.getInteger(ctx, "numero"))))));
    }

    /**
     * Checks the type, then only starts a selection; no building exists until terminer runs with
     * both corners.
     */
    private static int creer(CommandContext<CommandSourceStack> ctx, int emplacements)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // parId returning null means the text matched no type, and the message lists the accepted
        // ids.
        Batiments.Type t = Batiments.Type.parId(StringArgumentType.getString(ctx, "type"));
        if (t == null) {
            return non(ctx, "Type inconnu : ferme, petite_ferme, saloon, ecurie, entrepot, petit_entrepot, magasin, petit_magasin, banque (de bande) ou banque_ville.");
        }
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        String nom = StringArgumentType.getString(ctx, "nom");
        // getPlayerOrException has already thrown if the source is not a player, so the selection
        // is always tied to a real player.
        SelectionBatiment.commencer(p, nom, t, emplacements);
        return ok(ctx, "Création de " + t.nom.toLowerCase(Locale.ROOT) + " « " + nom
                + " » : faites un clic droit sur le bloc d'un angle (au sol), puis sur le bloc de l'angle opposé du cube (en diagonale, au plafond). Seul l'intérieur de ce cube appartiendra au bâtiment. (/wwadmin batiment annuler pour abandonner)");
    }

    /** Termine la creation d'un batiment avec les deux angles choisis. */
    static void terminer(ServerPlayer p, String nom, Batiments.Type t, int emplacements, BlockPos c1, BlockPos c2) {
        // Sorts each axis so min holds the smaller and max the larger coordinate, whichever corner
        // was clicked first. Example: corners (14, 70, 3) and (10, 64, 9) give min (10, 64, 3) and
        // max (14, 70, 9).
        BlockPos min = new BlockPos(Math.min(c1.getX(), c2.getX()), Math.min(c1.getY(), c2.getY()), Math.min(c1.getZ(), c2.getZ()));
        BlockPos max = new BlockPos(Math.max(c1.getX(), c2.getX()), Math.max(c1.getY(), c2.getY()), Math.max(c1.getZ(), c2.getZ()));
        Batiments bs = Batiments.de(p.level().getServer());
        // Removes any building with the same name, ignoring case, so reusing a name replaces the
        // old building instead of adding a second one.
        bs.batiments.removeIf(x -> x.nom.equalsIgnoreCase(nom));
        Batiments.Batiment nouveau = new Batiments.Batiment(nom, t, min, max);
        // Only a saloon keeps a count of places, and 0 becomes 10. Example: "creer x saloon" with
        // no number gives 10, "creer x saloon 4" gives 4, and any other type stores 0.
        nouveau.emplacements = t == Batiments.Type.SALOON
                ? (emplacements > 0 ? emplacements : 10) : 0;
        bs.batiments.add(nouveau);
        bs.modifie();
        // The town check only adds a warning to the message; a building outside any town is still
        // kept.
        boolean ville = Villes.estEnVille(p.level().getServer().overworld(), BlockPos.containing(nouveau.centre()));
        // Sizes count blocks inclusively, hence the +1: with the min and max above, lx = 14 - 10 +
        // 1 = 5, lz = 7, ly = 7.
        int lx = max.getX() - min.getX() + 1, lz = max.getZ() - min.getZ() + 1, ly = max.getY() - min.getY() + 1;
        p.sendSystemMessage(Component.literal(t.nom + " « " + nom + " » créé : " + lx + " × " + lz + " blocs, "
                + ly + " de haut (y " + min.getY() + " à " + max.getY() + ")"
                + (ville ? "" : " (attention : il n'est pas dans une ville)") + ". "
                + decrire(nouveau, null)).withStyle(ChatFormatting.GREEN));
    }

    /**
     * Matches by name ignoring case, like terminer, and calls modifie() whether or not a building
     * matched.
     */
    private static int supprimer(CommandContext<CommandSourceStack> ctx) {
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        boolean r = bs.batiments.removeIf(x -> x.nom.equalsIgnoreCase(StringArgumentType.getString(ctx, "nom")));
        bs.modifie();
        return r ? ok(ctx, "Bâtiment supprimé.") : non(ctx, "Bâtiment inconnu.");
    }

    private static int liberer(CommandContext<CommandSourceStack> ctx) {
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        Batiments.Batiment b = bs.parNom(StringArgumentType.getString(ctx, "nom"));
        if (b == null) return non(ctx, "Bâtiment inconnu.");
        // Frees the building without refunding anyone, whoever occupied it.
        b.liberer();
        bs.modifie();
        return ok(ctx, "« " + b.nom + " » est de nouveau libre.");
    }

    /**
     * Builds one description line: a town bank is always shown as owned by the town, an occupied
     * building by its owner, and a free one with its price.
     */
    private static String decrire(Batiments.Batiment b, Bandes.Bande g) {
        String s = b.type.nom + " « " + b.nom + " »";
        if (b.type == Batiments.Type.BANQUE_VILLE) return s + " — propriété de la ville";
        // For a band bank the owner is shown as an owner ("propriété"); for any other type as a
        // tenant ("loué").
        if (!b.libre()) return s + " — " + (b.type == Batiments.Type.BANQUE ? "propriété" : "loué") + " de " + b.proprietaire();
        if (b.type == Batiments.Type.BANQUE) {
            return s + " — à vendre (bandes) : " + Compte.format(Batiments.PRIX_BANQUE)
                    + " pour une première banque, " + Compte.format(Batiments.PRIX_BANQUE_2)
                    + " pour la seconde, puis " + Compte.format(Batiments.loyer(b)) + " par semaine";
        }
        // A free ordinary building costs the entry fee plus the first rent; shop types also state
        // their shopsMax.
        return s + " — libre : entrée " + Compte.format(Batiments.COUT_ENTREE) + " + 1er loyer, loyer "
                + Compte.format(Batiments.loyer(b)) + " " + b.type.parPeriode()
                + (b.type.magasin() ? " (" + b.type.shopsMax + " shops au plus)" : "");
    }

    /**
     * Sends one line per building and returns the number of buildings, or 1 for the empty message.
     */
    private static int liste(CommandContext<CommandSourceStack> ctx) {
        List<Batiments.Batiment> l = Batiments.de(ctx.getSource().getServer()).batiments;
        if (l.isEmpty()) return ok(ctx, "Aucun bâtiment défini.");
        // getPlayer() is null when the command comes from the console or a command block, and no
        // band is then looked up.
        Bandes.Bande g = ctx.getSource().getPlayer() == null ? null
                : Bandes.de(ctx.getSource().getServer()).deJoueur(ctx.getSource().getPlayer().getUUID());
        for (Batiments.Batiment b : l) ctx.getSource().sendSuccess(() -> Component.literal(decrire(b, g)), false);
        return l.size();
    }

    /**
     * Returns the player's band only when grade(...) is true for them, otherwise null; louer,
     * rendre and banque use this as their rights check.
     */
    private static Bandes.Bande gradeOuNull(CommandContext<CommandSourceStack> ctx, ServerPlayer p) {
        Bandes.Bande g = Bandes.de(ctx.getSource().getServer()).deJoueur(p.getUUID());
        return g != null && g.grade(p.getUUID()) ? g : null;
    }

    /**
     * Checks run in this order: grade, building exists, not the town bank, free, then type rules,
     * then funds. Nothing is charged until every check has passed.
     */
    private static int louer(CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes.Bande g = gradeOuNull(ctx, p);
        if (g == null) return non(ctx, "Seuls le chef et les officiers d'une bande peuvent louer un bâtiment pour la bande. (À votre nom : /batiment louer <nom>)");
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        Batiments.Batiment b = bs.parNom(StringArgumentType.getString(ctx, "nom"));
        if (b == null) return non(ctx, "Bâtiment inconnu. Voir /bande batiment liste");
        if (b.type == Batiments.Type.BANQUE_VILLE) return non(ctx, "La banque de la ville n'est ni à louer ni à vendre.");
        if (!b.libre()) return non(ctx, "Ce bâtiment est déjà occupé par " + b.proprietaire() + ".");

        // Une bande peut posseder au plus 2 banques, dans 2 villes differentes.
        long cout;
        // Band banks are bought: at most BANQUES_MAX per band, each in a town, never two in the
        // same town.
        if (b.type == Batiments.Type.BANQUE) {
            List<Batiments.Batiment> miennes = bs.banquesDe(g);
            if (miennes.size() >= Batiments.BANQUES_MAX) return non(ctx, "Votre bande possède déjà 2 banques.");
            Villes.Ville v = b.ville();
            if (v == null) return non(ctx, "Cette banque n'est dans aucune ville.");
            if (bs.banqueEnVille(g, v) != null)
                return non(ctx, "Votre bande a déjà une banque à " + v.nom() + " : la seconde doit être dans une autre ville.");
            // The price depends on banks already held: none gives PRIX_BANQUE, one gives
            // PRIX_BANQUE_2.
            cout = miennes.isEmpty() ? Batiments.PRIX_BANQUE : Batiments.PRIX_BANQUE_2;
        } else {
            if (bs.possede(g, b.type))
                return non(ctx, "Votre bande occupe déjà un bâtiment de ce type ("
                        + b.type.nom.toLowerCase(Locale.ROOT) + ") : un seul par type et par bande.");
            // Other types allow one building per type per band, and the cost is the entry fee plus
            // one period of rent.
            cout = Batiments.COUT_ENTREE + Batiments.loyer(b);
        }
        // A band's loot equal to the cost is enough; only strictly less is refused.
        if (g.butin < cout) return non(ctx, "Butin insuffisant : il faut " + Compte.format(cout) + ".");

        // Loot is taken and the band store marked dirty before the building changes, so both
        // records are updated in the same call.
        g.butin -= cout;
        Bandes.de(ctx.getSource().getServer()).setDirty();
        // liberer() resets the building before the band name is set, so the new tenancy starts
        // from a freed building.
        b.liberer();
        b.bande = g.nom;
        // The kit key is the band name in lower case, so the once-only farm kit is counted per
        // band whatever the case of the name.
        boolean kit = occuper(ctx, bs, b, g.nom.toLowerCase(Locale.ROOT));
        CommandesBande.annoncer(ctx.getSource().getServer(), g,
                (b.type == Batiments.Type.BANQUE ? "Achat" : "Location") + " de « " + b.nom + " » (" + b.type.nom + ") pour "
                        + Compte.format(cout) + "." + (kit ? " Un coffre de départ ("
                                + contenuKit(b) + ") vous attend au centre." : ""), ChatFormatting.GREEN);
        return 1;
    }

    /** Prepare l'occupation d'un batiment : premiere echeance et boisson, kit de
     *  depart d'une ferme (une seule fois par proprietaire). Retourne si un kit
     *  est prevu. */
    private static boolean occuper(CommandContext<CommandSourceStack> ctx, Batiments bs,
                                   Batiments.Batiment b, String cleKit) {
        // The first due date is one rental period from now; the charge for that period was taken
        // by the caller.
        b.echeance = System.currentTimeMillis() + b.type.periode;
        b.prixBoisson = Batiments.PRIX_BOISSON_VILLE;
        bs.modifie();
        // The kit is granted only for farm types and only when add() on fermesEquipees returns
        // true, so a key already recorded gets no second chest.
        boolean kit = b.type.ferme() && bs.fermesEquipees.add(cleKit);
        if (kit) {
            // Sur la carte active : coffre apres la photo ; sinon tout de suite.
            Carte carte = Carte.de(ctx.getSource().getServer());
            // When the active map covers either stored corner, the chest waits for apresPhoto
            // instead of being placed at once.
            if (carte.actif && (carte.contient(b.a.getX(), b.a.getZ())
                    || carte.contient(b.b.getX(), b.b.getZ()))) {
                // Stored in lower case; apresPhoto removes it by the exact text after "b:", so
                // that text must be the lower-case name.
                KITS_EN_ATTENTE.add(b.nom.toLowerCase(Locale.ROOT));
            } else {
                equiperFerme(ctx.getSource().getServer().overworld(), b);
            }
            bs.modifie();
        }
        return kit;
    }

    /**
     * Only a graded member of the occupying band can return the building, and there is no refund.
     */
    private static int rendre(CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes.Bande g = gradeOuNull(ctx, p);
        if (g == null) return non(ctx, "Seuls le chef et les officiers peuvent rendre un bâtiment de la bande.");
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        Batiments.Batiment b = bs.parNom(StringArgumentType.getString(ctx, "nom"));
        // A solo rental or another band's building gets the same refusal as an unknown name;
        // b.bande is read only after the solo check.
        if (b == null || b.solo() || !b.bande.equalsIgnoreCase(g.nom))
            return non(ctx, "Votre bande n'occupe pas ce bâtiment.");
        // A band bank with money left in it cannot be returned; the account must first be brought
        // to 0 with /bande banque retirer.
        if (b.type == Batiments.Type.BANQUE && bs.solde(b) > 0)
            return non(ctx, "Videz d'abord le compte de cette banque de bande.");
        b.liberer();
        bs.modifie();
        CommandesBande.annoncer(ctx.getSource().getServer(), g, "« " + b.nom + " » a été rendu.", ChatFormatting.YELLOW);
        return 1;
    }

    /** Location solo : /batiment louer. Entree + 1er loyer pris dans la bourse. */
    private static int louerSolo(CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Banks of either kind are refused here, and a player may rent only one building unless
        // Admin.exempte applies.
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        Batiments.Batiment b = bs.parNom(StringArgumentType.getString(ctx, "nom"));
        if (b == null) return non(ctx, "Bâtiment inconnu. Voir /batiment liste");
        if (b.type == Batiments.Type.BANQUE_VILLE) return non(ctx, "La banque de la ville n'est ni à louer ni à vendre.");
        if (b.type == Batiments.Type.BANQUE) return non(ctx, "Les banques de bande sont réservées aux bandes.");
        if (!b.libre()) return non(ctx, "Ce bâtiment est déjà occupé par " + b.proprietaire() + ".");
        Batiments.Batiment deja = bs.deJoueur(p.getUUID());
        if (deja != null && !Admin.exempte(p))
            return non(ctx, "Vous louez déjà « " + deja.nom + " » : un seul bâtiment par joueur.");
        long cout = Batiments.COUT_ENTREE + Batiments.loyer(b);
        // payerSolo returning false stops the rental before anything on the building changes.
        if (!Batiments.payerSolo(Banque.de(ctx.getSource().getServer()), p, cout))
            return non(ctx, "Il faut " + Compte.format(cout) + " dans votre bourse.");
        b.liberer();
        // The player name is stored next to the UUID so descriptions can show a readable owner.
        b.joueur = p.getStringUUID();
        b.nomJoueur = p.getName().getString();
        // The key "j:" plus the UUID keeps a player's once-only kit apart from any band key, which
        // is a plain band name.
        boolean kit = occuper(ctx, bs, b, "j:" + p.getStringUUID());
        return ok(ctx, "Location de « " + b.nom + " » (" + b.type.nom + ") à votre nom pour "
                + Compte.format(cout) + ", pris dans votre bourse. Loyer : "
                + Compte.format(Batiments.loyer(b)) + " " + b.type.parPeriode()
                + ", pris dans votre bourse." + (kit ? " Un coffre de départ (" + contenuKit(b) + ") vous attend au centre." : ""));
    }

    /**
     * Ownership is checked by comparing the player's UUID string with b.joueur; if b.joueur is
     * null the equals call is false and the player is refused.
     */
    private static int rendreSolo(CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        Batiments.Batiment b = bs.parNom(StringArgumentType.getString(ctx, "nom"));
        if (b == null || !p.getStringUUID().equals(b.joueur))
            return non(ctx, "Vous ne louez pas ce bâtiment.");
        b.liberer();
        bs.modifie();
        return ok(ctx, "« " + b.nom + " » a été rendu.");
    }

    /**
     * Describes the chest contents for messages; it matches equiperFerme, where only PETITE_FERME
     * gets chicken eggs alone.
     */
    private static String contenuKit(Batiments.Batiment b) {
        return b.type == Batiments.Type.PETITE_FERME ? "graines et œufs de poule" : "graines et œufs d'animaux";
    }

    /** Noms (en minuscules) des fermes dont le kit attend leur photo. */
    private static final Set<String> KITS_EN_ATTENTE = new HashSet<>();

    /** Apres la photo « b:<nom> » : pose le coffre de la ferme si prevu. */
    public static void apresPhoto(ServerLevel level, String cle) {
        // Does nothing unless the key starts with "b:" and the name after it was waiting; remove()
        // also clears the entry, so one photo places the chest at most once.
        if (!cle.startsWith("b:") || !KITS_EN_ATTENTE.remove(cle.substring(2))) return;
        Batiments.Batiment b = Batiments.de(level.getServer()).parNom(cle.substring(2));
        // The farm must still exist and be occupied when the photo arrives; otherwise the pending
        // entry is dropped and no chest is placed.
        if (b != null && b.type.ferme() && !b.libre()) equiperFerme(level, b);
    }

    /** Coffre de depart d'une ferme, pose au centre au sol et rempli (graines et
     *  oeufs ; s'il n'y a pas la place, rien n'est pose). */
    private static void equiperFerme(ServerLevel level, Batiments.Batiment b) {
        // No floor position in the centre column means no chest.
        BlockPos sol = solAuCentre(level, b);
        if (sol == null) return;
        if (!level.getBlockState(sol).isAir()) return;   // place deja prise : ne pas ecraser
        level.setBlockAndUpdate(sol, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState());
        // If no chest block entity exists at that spot, the block stays but is left empty.
        if (!(level.getBlockEntity(sol) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity coffre)) return;
        net.minecraft.world.item.ItemStack[] graines = {
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WHEAT_SEEDS),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BEETROOT_SEEDS),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CARROT),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.POTATO),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.MELON_SEEDS),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.PUMPKIN_SEEDS),
                new net.minecraft.world.item.ItemStack(fr.garmefen.objet.ObjetsWW.GRAINES_MAIS.get()),
        };
        // The seven seed stacks fill chest slots 0 to 6.
        for (int i = 0; i < graines.length; i++) coffre.setItem(i, graines[i]);
        net.minecraft.world.item.ItemStack[] oeufs = b.type == Batiments.Type.PETITE_FERME
                ? new net.minecraft.world.item.ItemStack[] {
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CHICKEN_SPAWN_EGG, 2) }
                : new net.minecraft.world.item.ItemStack[] {
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.COW_SPAWN_EGG, 2),
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SHEEP_SPAWN_EGG, 2),
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.PIG_SPAWN_EGG, 2),
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CHICKEN_SPAWN_EGG, 2),
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.RABBIT_SPAWN_EGG, 2),
                };
        // Eggs start at slot 9, the second row of the chest: a small farm gets one stack of 2
        // chicken eggs in slot 9, other farms five stacks of 2 in slots 9 to 13.
        for (int i = 0; i < oeufs.length; i++) coffre.setItem(9 + i, oeufs[i]);
    }

    /** Premiere case d'air posee sur un bloc, dans la colonne au centre du
     *  batiment (en partant du bas). */
    private static BlockPos solAuCentre(ServerLevel level, Batiments.Batiment b) {
        // The centre uses integer division, which truncates toward zero. Example: x from 10 to 15
        // gives 25 / 2 = 12; x from -15 to -10 gives -25 / 2 = -12.
        int x = (b.a.getX() + b.b.getX()) / 2, z = (b.a.getZ() + b.b.getZ()) / 2;
        // The scan starts one block above a's y and goes up to b's y, so it needs a.y below b.y;
        // the first air block with a non-air block under it is the floor spot.
        for (int y = b.a.getY() + 1; y <= b.b.getY(); y++) {
            BlockPos p = new BlockPos(x, y, z);
            if (level.getBlockState(p).isAir() && !level.getBlockState(p.below()).isAir()) return p;
        }
        return null;
    }

    /**
     * Any band member may view the accounts; no grade is needed, unlike deposits and withdrawals.
     */
    private static int banqueVoir(CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes.Bande g = Bandes.de(ctx.getSource().getServer()).deJoueur(p.getUUID());
        if (g == null) return non(ctx, "Vous n'avez pas de bande.");
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        // One gold line is sent per band bank, and the result is the number of banks.
        List<Batiments.Batiment> miennes = bs.banquesDe(g);
        if (miennes.isEmpty()) return non(ctx, "Votre bande ne possède pas de banque (achat : "
                + Compte.format(Batiments.PRIX_BANQUE) + ").");
        for (Batiments.Batiment b : miennes) {
            Batiments.CompteBanque c = bs.compte(b);
            Villes.Ville v = b.ville();
            // Rates use Locale.FRANCE with one decimal, for example 2,5 %; without a town, taux
            // gets null and the next-week rate is left out.
            String ligne = "Compte de « " + b.nom + " »" + (v == null ? "" : " (" + v.nom() + ")") + " : "
                    + Compte.format(c.solde) + " / " + Compte.format(Batiments.PLAFOND_BANQUE_BANDE)
                    + " — solde le plus bas de la semaine : " + Compte.format(c.minSemaine)
                    + String.format(Locale.FRANCE, ", intérêts cette semaine %.1f %%", bs.taux(v == null ? null : v.nom()))
                    + (v == null ? "" : String.format(Locale.FRANCE, " (semaine prochaine : %.1f %%)", bs.tauxProchain(v.nom())))
                    + " jusqu'à " + Compte.format(Batiments.PLAFOND_INTERETS);
            ctx.getSource().sendSuccess(() -> Component.literal(ligne).withStyle(ChatFormatting.GOLD), false);
        }
        return miennes.size();
    }

    /**
     * Deposits and withdrawals go to the bank in the town where the player stands, never to
     * another of the band's banks.
     */
    private static int banque(CommandContext<CommandSourceStack> ctx, boolean depot)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Bandes gs = Bandes.de(ctx.getSource().getServer());
        Bandes.Bande g = gradeOuNull(ctx, p);
        if (g == null) return non(ctx, "Seuls le chef et les officiers gèrent les banques de bande.");
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        List<Batiments.Batiment> miennes = bs.banquesDe(g);
        if (miennes.isEmpty()) return non(ctx, "Votre bande ne possède pas de banque.");
        // villeEn at the player's position picks the town; banqueEnVille returns null when the
        // band has no bank there.
        Batiments.Batiment b = bs.banqueEnVille(g, Villes.villeEn(p.level(), p.blockPosition()));
        if (b == null) {
            // Lists each bank by its town name, or by its own name when it has no town, to tell
            // the player where to go.
            StringBuilder ou = new StringBuilder();
            for (Batiments.Batiment x : miennes) {
                Villes.Ville v = x.ville();
                if (ou.length() > 0) ou.append(", ");
                ou.append(v == null ? x.nom : v.nom());
            }
            return non(ctx, "Rendez-vous dans la ville d'une de vos banques de bande : " + ou + ".");
        }
        // The amount is turned into whole centimes, the unit of loot, balance and caps; the
        // argument's lower bound of 0.01 is one centime.
        long m = Compte.enCentimes(DoubleArgumentType.getDouble(ctx, "montant"));
        Batiments.CompteBanque c = bs.compte(b);
        if (depot) {
            // Deposits check loot first, then the account cap, whose message gives the room left,
            // never below 0.
            if (g.butin < m) return non(ctx, "Butin insuffisant.");
            // This cap must match the PLAFOND_BANQUE_BANDE shown by banqueVoir.
            if (c.solde + m > Batiments.PLAFOND_BANQUE_BANDE)
                return non(ctx, "Plafond du compte : " + Compte.format(Batiments.PLAFOND_BANQUE_BANDE)
                        + " (place restante : " + Compte.format(Math.max(0L, Batiments.PLAFOND_BANQUE_BANDE - c.solde)) + ").");
            g.butin -= m;
            c.solde += m;
            c.noter();
        } else {
            // Withdrawals are blocked while Braquage.enCours() is true; deposits are not.
            if (Braquage.enCours()) return non(ctx, "Aucun retrait possible pendant un braquage.");
            // The day number is epoch milliseconds divided by JOUR, so the count resets when that
            // quotient changes, not 24 hours after a first withdrawal.
            long jour = System.currentTimeMillis() / Batiments.JOUR;   // 2 retraits par jour
            // A stored day different from today resets the counter. Example: with
            // RETRAITS_PAR_JOUR at 2, two withdrawals pass and a third the same day is refused.
            if (c.jourRetraits != jour) { c.jourRetraits = jour; c.retraits = 0; }
            if (c.retraits >= Batiments.RETRAITS_PAR_JOUR) return non(ctx, "Deux retraits par jour au maximum sur ce compte.");
            if (c.solde < m) return non(ctx, "Solde insuffisant.");
            // The counter rises only after the balance check, so a refused withdrawal does not use
            // up one of the day's withdrawals.
            c.retraits++;
            c.solde -= m;
            c.noter();
            g.butin += m;
        }
        // Both stores change on every path that reaches here (loot and account), so both are
        // marked before the band is told.
        gs.setDirty();
        bs.modifie();
        CommandesBande.annoncer(ctx.getSource().getServer(), g, p.getName().getString()
                + (depot ? " place " : " retire ") + Compte.format(m) + (depot ? " sur" : " du")
                + " compte de « " + b.nom + " ». Solde : " + Compte.format(c.solde), ChatFormatting.GOLD);
        return 1;
    }

    /**
     * The town name is a quoted string argument, so names with spaces work here.
     */
    private static int voirTaux(CommandContext<CommandSourceStack> ctx) {
        Villes.Ville v = Villes.parNom(StringArgumentType.getString(ctx, "ville"));
        if (v == null) return non(ctx, "Ville inconnue.");
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        // Shows this week's and next week's rates, the sum behind the next rate, and the TAUX_MIN
        // to TAUX_MAX bounds, all formatted with Locale.FRANCE.
        return ok(ctx, String.format(Locale.FRANCE,
                "Intérêts des banques de bande à %s : %.1f %% cette semaine ; semaine prochaine : %.1f %% (somme des soldes les plus hauts de la semaine : %s). Calcul automatique, entre %.0f et %.0f %%.",
                v.nom(), bs.taux(v.nom()), bs.tauxProchain(v.nom()),
                Compte.format(bs.sommeMax(v.nom())), Batiments.TAUX_MIN, Batiments.TAUX_MAX));
    }

    /** Nom lisible d'un cheval : son nom personnalise s'il en a un, sinon son
     *  type et sa robe. */
    static String nomCheval(AbstractHorse h) {
        // A custom name wins; otherwise the entity type's description is used, plus the coat for a
        // plain Horse.
        if (h.hasCustomName()) return h.getCustomName().getString();
        String type = h.getType().getDescription().getString();
        if (h instanceof Horse c) {
            // The switch covers every Horse variant, so it needs no default branch.
            String robe = switch (c.getVariant()) {
                case WHITE -> "blanc";
                case CREAMY -> "crème";
                case CHESTNUT -> "alezan";
                case BROWN -> "bai";
                case BLACK -> "noir";
                case GRAY -> "gris";
                case DARK_BROWN -> "bai foncé";
            };
            return type + " " + robe;
        }
        return type;
    }

    /**
     * numero 0 means no number was typed: a lone horse comes at once, several horses give a
     * clickable list.
     */
    private static int appeler(CommandContext<CommandSourceStack> ctx, int numero)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // The player must be in a town, judged by their own level and position.
        if (!Villes.estEnVille(p.level(), p.blockPosition()))
            return non(ctx, "Vous devez être en ville.");
        // Ecuries accessibles : celle de la bande ET les ecuries louees a votre
        // nom (vous y gardez vos propres montures).
        Bandes.Bande g = Bandes.de(ctx.getSource().getServer()).deJoueur(p.getUUID());
        Batiments bs = Batiments.de(ctx.getSource().getServer());
        List<Batiments.Batiment> ecuries = new ArrayList<>();
        if (g != null) {
            // Stables of the player's band are gathered first, then stables rented in the player's
            // name, without duplicates.
            for (Batiments.Batiment b : bs.deBande(g.nom))
                if (b.type == Batiments.Type.ECURIE) ecuries.add(b);
        }
        // The UUID string is compared with equals on the player's side, so a stable with no solo
        // tenant simply fails the test.
        for (Batiments.Batiment perso : Batiments.tous())
            if (perso.type == Batiments.Type.ECURIE && p.getStringUUID().equals(perso.joueur)
                    && !ecuries.contains(perso)) ecuries.add(perso);
        if (ecuries.isEmpty()) return non(ctx, "Ni votre bande ni vous ne louez d'écurie.");

        // Les chevaux apprivoises du joueur dans toute ecurie (chargee), tries
        // par UUID.
        ServerLevel level = ctx.getSource().getServer().overworld();
        List<AbstractHorse> chevaux = new ArrayList<>();
        // Only loaded horses inside each stable's box are found, and only tamed ones owned by this
        // player; a horse in overlapping boxes is kept once.
        for (Batiments.Batiment b : ecuries)
            for (var h : level.getEntitiesOfClass(AbstractHorse.class,
                    b.boite()))
                if (h.isTamed() && h.getOwnerReference() != null
                        && h.getOwnerReference().getUUID().equals(p.getUUID())
                        && !chevaux.contains(h)) chevaux.add(h);
        if (chevaux.isEmpty()) return non(ctx, "Aucun de vos chevaux n'est à l'écurie (ou elle est trop loin).");
        // Sorting by UUID string gives the same numbering on every call, so the numbers in the
        // clickable list still pick the same horses when clicked.
        chevaux.sort(java.util.Comparator.comparing(h -> h.getUUID().toString()));  // ordre stable
        AbstractHorse choisi = null;
        // Cases: one horse and numero 0 or 1 picks it; numero from 1 to the count picks that
        // place; a larger number is refused; numero 0 with several horses falls through to the
        // list. Example with 3 horses: 2 picks the second, 5 is refused, 0 lists three lines.
        if (chevaux.size() == 1 && numero <= 1) choisi = chevaux.get(0);
        else if (numero >= 1 && numero <= chevaux.size()) choisi = chevaux.get(numero - 1);
        else if (numero > chevaux.size())
            return non(ctx, "Il n'y a que " + chevaux.size() + " cheval(aux) à l'écurie.");
        if (choisi != null) {
            choisi.teleportTo(p.getX(), p.getY(), p.getZ());
            return ok(ctx, nomCheval(choisi) + " vous rejoint.");
        }
        // Plusieurs chevaux : liste cliquable, on choisit lequel appeler.
        ctx.getSource().sendSuccess(() -> Component.literal("Vos chevaux à l'écurie :")
                .withStyle(ChatFormatting.GOLD), false);
        // Each line's button runs "/ecurie appeler n", which comes back here with that number in
        // the same UUID order.
        for (int i = 0; i < chevaux.size(); i++) {
            // n and nom are copied into final locals because the message lambdas capture them.
            final int n = i + 1;
            final String nom = nomCheval(chevaux.get(i));
            ctx.getSource().sendSuccess(() -> Component.literal("  " + n + ". " + nom + "  ")
                    .append(Component.literal("[Appeler]")
                            .withStyle(s -> s.withColor(ChatFormatting.GREEN).withBold(true)
                                    .withClickEvent(new ClickEvent.RunCommand("/ecurie appeler " + n))
                                    .withHoverEvent(new HoverEvent.ShowText(Component.literal("Faire venir " + nom))))),
                    false);
        }
        // The result is the number of horses listed.
        return chevaux.size();
    }
}
