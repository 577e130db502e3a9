/*
 * Runs a player-to-player horse sale through chat commands. "vendre" finds one of the seller's
 * tamed horses by name in the overworld and stores an offer keyed by the buyer's UUID. The buyer's
 * clickable buttons then run "accepter", which only flags the offer, and "confirmer", which checks
 * everything again, moves the price from the buyer's purse to the seller's and hands over the
 * horse. "refuser" drops the offer at either step. Expiry is checked only when the buyer acts,
 * never on a timer.
 */
package fr.garmefen.ville;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.garmefen.economie.Banque;
import fr.garmefen.economie.Compte;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Vente de chevaux entre joueurs : /cheval vendre <nom> <prix> <joueur>. */
public final class CommandesCheval {

    private CommandesCheval() {}

    /** Validité d'une offre de vente, renouvelée si le vendeur la relance. */
    private static final long VALIDITE = 120_000L;

    /**
     * Offre de vente. {@code accepte} passe à vrai au clic sur [Accepter] : l'offre
     * est alors consommée par [Confirmer].
     */
    private record Offre(UUID vendeur, String nomVendeur, UUID cheval, String nomCheval,
                         long prix, long expire, boolean accepte) {}

    /**
     * Keyed by the buyer, so each buyer holds at most one pending offer, and a later offer from
     * any seller overwrites the earlier one. Entries leave only on refuse, confirm, a vanished
     * horse or an expired lookup.
     */
    private static final Map<UUID, Offre> OFFRES = new HashMap<>();

    public static void enregistrer(RegisterCommandsEvent event) {
        // The price argument is bounded to 0–1,000,000 before conversion to centimes. The name
        // uses a quotable string argument, so names containing spaces must be quoted.
        event.getDispatcher().register(Commands.literal("cheval")
            .then(Commands.literal("vendre")
                .then(Commands.argument("nom", StringArgumentType.string()) // entre guillemets s'il y a des espaces
                .then(Commands.argument("prix", DoubleArgumentType.doubleArg(0, 1_000_000))
                .then(Commands.argument("joueur", EntityArgument.player())
                .executes(CommandesCheval::vendre)))))
            .then(Commands.literal("accepter").executes(CommandesCheval::accepter))
            .then(Commands.literal("refuser").executes(CommandesCheval::refuser))
            .then(Commands.literal("confirmer").executes(CommandesCheval::confirmer)));
    }

    /** Vrai si la monture est apprivoisée et appartient à {@code joueur}. */
    private static boolean appartientA(AbstractHorse h, UUID joueur) {
        // The tamed check runs first, and the null check guards horses that have no owner
        // reference.
        EntityReference<LivingEntity> proprio = h.getOwnerReference();
        return h.isTamed() && proprio != null && proprio.getUUID().equals(joueur);
    }

    private static int vendre(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer vendeur = ctx.getSource().getPlayerOrException();
        ServerPlayer acheteur = EntityArgument.getPlayer(ctx, "joueur");
        String nom = StringArgumentType.getString(ctx, "nom").trim();
        long prix = Compte.enCentimes(DoubleArgumentType.getDouble(ctx, "prix"));
        // This compares instances, which works because both values are the live ServerPlayer
        // objects of the server.
        if (acheteur == vendeur) return non(ctx, "Vous ne pouvez pas vous vendre un cheval à vous-même.");

        ServerLevel level = ctx.getSource().getServer().overworld();
        // The sale is limited to the overworld because "confirmer" looks the horse up there by
        // UUID.
        if (vendeur.level() != level) return non(ctx, "La vente d'un cheval se fait dans le monde principal.");
        // Cherche un cheval du joueur portant ce nom (sans tenir compte de la casse).
        AbstractHorse choisi = null;
        // Only loaded horses owned by the seller are scanned, and names match case-insensitively.
        // Among duplicates the nearest one by squared distance wins: with two "Eclair" at 25 and
        // 400, the one at 25 is kept.
        double meilleur = Double.MAX_VALUE;
        for (AbstractHorse h : level.getEntities(EntityTypeTest.forClass(AbstractHorse.class),
                h -> appartientA(h, vendeur.getUUID()))) {
            if (!CommandesBatiments.nomCheval(h).equalsIgnoreCase(nom)) continue;
            double d = h.distanceToSqr(vendeur); // en cas de doublons, le plus proche
            if (d < meilleur) { meilleur = d; choisi = h; }
        }
        if (choisi == null) return non(ctx, "Aucun de vos chevaux ne s'appelle « " + nom
                + " » (il doit être dans une zone chargée ; mettez le nom entre guillemets s'il contient des espaces).");
        String nomC = CommandesBatiments.nomCheval(choisi);

        // The offer stores the horse's UUID rather than the entity and starts unaccepted, so a
        // purchase always needs both clicks.
        OFFRES.put(acheteur.getUUID(), new Offre(vendeur.getUUID(), vendeur.getName().getString(),
                choisi.getUUID(), nomC, prix, System.currentTimeMillis() + VALIDITE, false));
        // Invitation avec les boutons [Accepter] / [Refuser].
        acheteur.sendSystemMessage(Component.literal(vendeur.getName().getString()
                + " vous propose son cheval « " + nomC + " » pour " + Compte.format(prix)
                + " (payé avec votre bourse).  ").withStyle(ChatFormatting.GOLD)
            .append(bouton("[Accepter]", "/cheval accepter", ChatFormatting.GREEN, "Une confirmation vous sera demandée"))
            .append(Component.literal("  "))
            .append(bouton("[Refuser]", "/cheval refuser", ChatFormatting.RED, "Refuser l'offre")));
        // Returning 1 tells the dispatcher the command succeeded.
        return ok(ctx, "Offre envoyée à " + acheteur.getName().getString() + " : « " + nomC + " » pour "
                + Compte.format(prix) + " (valable 2 minutes).");
    }

    /** Offre encore valable de l'acheteur, sinon purgée et null. */
    private static Offre offre(CommandContext<CommandSourceStack> ctx, ServerPlayer acheteur) {
        // Uses a strict comparison, so an offer is still valid at exactly its expire instant. An
        // expired offer is removed here as a side effect.
        Offre o = OFFRES.get(acheteur.getUUID());
        if (o != null && System.currentTimeMillis() > o.expire()) {
            OFFRES.remove(acheteur.getUUID());
            return null;
        }
        return o;
    }

    // Étape 1/2 : « Accepter » ne fait que marquer l'offre acceptée (aucun achat
    // n'est possible tant qu'il n'y a pas eu ce clic explicite).
    private static int accepter(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer acheteur = ctx.getSource().getPlayerOrException();
        Offre o = offre(ctx, acheteur);
        if (o == null) return non(ctx, "Aucune offre de cheval en cours (elle a peut-être expiré).");
        // The record is immutable, so it is rebuilt with accepte set to true. The original expire
        // is kept, so accepting never extends the deadline.
        OFFRES.put(acheteur.getUUID(), new Offre(o.vendeur(), o.nomVendeur(), o.cheval(),
                o.nomCheval(), o.prix(), o.expire(), true));
        acheteur.sendSystemMessage(Component.literal("Confirmer l'achat de « " + o.nomCheval()
                + " » pour " + Compte.format(o.prix()) + " ?  ").withStyle(ChatFormatting.GOLD)
            .append(bouton("[Confirmer]", "/cheval confirmer", ChatFormatting.GREEN, "Payer " + Compte.format(o.prix())))
            .append(Component.literal("  "))
            .append(bouton("[Annuler]", "/cheval refuser", ChatFormatting.RED, "Renoncer à l'achat")));
        return 1;
    }

    private static int refuser(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer acheteur = ctx.getSource().getPlayerOrException();
        // Removing and reading in one call lets refuse work before or after accepting, which is
        // why [Annuler] reuses this command. The seller is told only if they are online.
        Offre o = OFFRES.remove(acheteur.getUUID());
        if (o == null) return non(ctx, "Aucune offre de cheval en cours.");
        ServerPlayer vendeur = ctx.getSource().getServer().getPlayerList().getPlayer(o.vendeur());
        if (vendeur != null) vendeur.sendSystemMessage(Component.literal(
                acheteur.getName().getString() + " refuse d'acheter « " + o.nomCheval() + " ».")
                .withStyle(ChatFormatting.RED));
        return ok(ctx, "Offre refusée.");
    }

    private static int confirmer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer acheteur = ctx.getSource().getPlayerOrException();
        MinecraftServer server = ctx.getSource().getServer();
        Offre o = offre(ctx, acheteur);
        if (o == null) return non(ctx, "Aucune offre de cheval en cours (elle a peut-être expiré).");
        // This prevents a direct "/cheval confirmer" from skipping the accept step.
        if (!o.accepte()) return non(ctx, "Cliquez d'abord sur [Accepter].");
        ServerLevel level = server.overworld();
        if (acheteur.level() != level) return non(ctx, "Revenez dans le monde principal pour recevoir le cheval.");

        // The horse is looked up again because between the offer and this click it may have died,
        // been unloaded or changed owner. In any of those cases the offer is discarded.
        Entity e = level.getEntity(o.cheval());
        if (!(e instanceof AbstractHorse h) || !h.isAlive() || !appartientA(h, o.vendeur())) {
            OFFRES.remove(acheteur.getUUID());
            return non(ctx, "Le cheval n'est plus disponible : vente annulée.");
        }
        Compte c = Compte.de(acheteur);
        // Lacking funds returns without removing the offer, so the buyer can top up their purse
        // and confirm again before expiry.
        if (c.portefeuille() < o.prix()) return non(ctx, "Il vous faut " + Compte.format(o.prix()) + " dans votre bourse.");

        // Removal happens before any money moves, so a repeated click finds no offer and cannot
        // pay twice.
        OFFRES.remove(acheteur.getUUID()); // offre consommée : la confirmation ne peut plus être rejouée

        // The buyer's purse is debited through Compte. The seller is credited by UUID through
        // Banque, which works even when the seller is offline.
        Compte.definir(acheteur, c.avecPortefeuille(c.portefeuille() - o.prix()));
        Banque.de(server).ajouterBourse(o.vendeur(), o.prix());
        // Riders and leash are cleared before the owner changes and the horse is teleported to the
        // buyer's position.
        h.ejectPassengers();                 // descend les cavaliers avant la remise
        if (h.isLeashed()) h.dropLeash();    // détache la laisse éventuelle
        h.setOwner(acheteur);
        h.teleportTo(acheteur.getX(), acheteur.getY(), acheteur.getZ());
        ServerPlayer vendeur = server.getPlayerList().getPlayer(o.vendeur());
        if (vendeur != null) vendeur.sendSystemMessage(Component.literal(acheteur.getName().getString()
                + " a acheté « " + o.nomCheval() + " » : " + Compte.format(o.prix()) + " ajoutés à votre bourse.")
                .withStyle(ChatFormatting.GREEN));
        return ok(ctx, "« " + o.nomCheval() + " » est à vous (" + Compte.format(o.prix())
                + " payés à " + o.nomVendeur() + ").");
    }

    // --- messages ---

    /** Composant de texte cliquable (bouton). */
    private static MutableComponent bouton(String texte, String commande, ChatFormatting couleur, String survol) {
        // The click event runs the command as the player who clicks, which is how the buyer's
        // buttons reach accepter, refuser and confirmer.
        return Component.literal(texte).withStyle(st -> st.withColor(couleur).withBold(true)
                .withClickEvent(new ClickEvent.RunCommand(commande))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(survol))));
    }

    /**
     * Returns 1 as the success count. The message is not broadcast to operators.
     */
    private static int ok(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendSuccess(() -> Component.literal(m).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Returns 0 so the dispatcher counts the command as failed after the error message.
     */
    private static int non(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendFailure(Component.literal(m));
        return 0;
    }
}
