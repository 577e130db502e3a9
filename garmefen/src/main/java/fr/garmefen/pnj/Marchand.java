/*
 * Runs the merchant's counter as a two-step chat exchange. Opening the counter lists every article
 * with a button that runs "/marchand acheter N". The choice stores a pending purchase with
 * quantity 0, and surChat then takes that player's next chat line as the quantity. saisir caps the
 * quantity and stores it as the nonzero amount to confirm, and confirmer removes the purchase,
 * checks it again, debits the wallet and hands over the goods. ACHATS is the state shared by these
 * steps: quantity 0 means it is waiting for input, and a nonzero quantity means it is waiting for
 * confirmation.
 */
package fr.garmefen.pnj;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.garmefen.economie.Compte;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Le marchand-PNJ : vend des articles payés avec la bourse du joueur, moyennant
 * confirmation. Le comptoir s'ouvre par le clic droit sur le PNJ.
 */
public final class Marchand {
    private Marchand() {
    }

    /** Un article en vente : l'objet et son prix unitaire. */
    public record Article(String objet, long prix) {
    }

    /**
     * Buttons and pending purchases refer to articles by position (index i, shown as i + 1), so
     * reordering this list changes what an existing button or pending purchase buys.
     */
    public static final List<Article> ARTICLES = List.of(
            new Article("minecraft:iron_pickaxe", 15_000),
            new Article("minecraft:iron_axe", 15_000),
            new Article("minecraft:iron_shovel", 15_000),
            new Article("minecraft:iron_hoe", 15_000),
            new Article("garmefen:racloir_fer", 15_000),
            new Article("garmefen:couteau_fer", 15_000),
            new Article("minecraft:iron_ingot", 5_000),
            new Article("minecraft:cooked_chicken", 4_000),
            new Article("minecraft:wheat_seeds", 2_000),
            new Article("minecraft:saddle", 15_000),
            new Article("minecraft:oak_log", 1_000),
            new Article("minecraft:leather", 3_000));

    /** Distance maximale au marchand-PNJ pour acheter. */
    private static final double DISTANCE = 6.0;

    /** Quantité maximale commandable d'un coup. */
    private static final int QUANTITE_MAX = 64;
    /** Délai pour répondre à la demande de quantité dans le chat. */
    private static final long DELAI = 60_000;

    /** Achat en cours : l'article visé, la quantité (0 tant qu'elle n'est pas saisie) et l'expiration. */
    private record Achat(int article, int quantite, long expire) {
    }

    /**
     * Holds at most one pending purchase per player UUID. An entry is dropped on cancel, confirm
     * attempt, logout, empty wallet, or an expiry noticed at the next interaction; nothing removes
     * it on a timer.
     */
    private static final Map<UUID, Achat> ACHATS = new HashMap<>();

    public static void enregistrer() {
        NeoForge.EVENT_BUS.addListener(Marchand::commandes);
        // Priorité haute : la réponse du joueur est une saisie interne (annulée), elle ne doit
        // pas parvenir aux autres traitements du chat.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, Marchand::surChat);
        // Logging out clears the pending purchase, so a returning player starts again from the
        // counter.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) ->
                ACHATS.remove(e.getEntity().getUUID()));
    }

    /**
     * Resolves the article's id through the item registry and returns a default stack. That stack
     * gives the display name and serves as the template copied for each delivered stack.
     */
    private static ItemStack modele(Article a) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(a.objet()));
        return item.getDefaultInstance();
    }

    private static String nom(Article a) {
        return modele(a).getHoverName().getString();
    }

    /**
     * Looks for entities of the merchant type inside the player's bounding box grown by DISTANCE
     * on every side. Because the area is a box, a merchant in a corner can be a little farther
     * than 6 blocks away and still count.
     */
    private static boolean presDUnMarchand(ServerPlayer p) {
        return !p.level().getEntitiesOfClass(Pnj.class, p.getBoundingBox().inflate(DISTANCE),
                e -> e.getType() == Pnjs.MARCHAND.get()).isEmpty();
    }

    /** Ouvre le comptoir : la liste des articles avec des boutons à clic. */
    public static void ouvrir(ServerPlayer p) {
        ACHATS.remove(p.getUUID()); // un nouveau marchandage remplace l'ancien
        p.sendSystemMessage(Component.literal("— Comptoir du marchand —"
                + " (payé avec votre bourse : " + Compte.format(Compte.de(p).portefeuille()) + ")")
                .withStyle(ChatFormatting.GOLD));
        // The number in the command is i + 1 because the command argument accepts
        // 1..ARTICLES.size().
        for (int i = 0; i < ARTICLES.size(); i++) {
            Article a = ARTICLES.get(i);
            p.sendSystemMessage(Component.literal("  " + nom(a) + " — " + Compte.format(a.prix()) + "  ")
                    .append(bouton("[Acheter]", "/marchand acheter " + (i + 1), ChatFormatting.GREEN,
                            "Vous taperez ensuite la quantité dans le chat")));
        }
    }

    private static void commandes(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("marchand")
                .then(Commands.literal("acheter")
                        .then(Commands.argument("article", IntegerArgumentType.integer(1, ARTICLES.size()))
                                .executes(Marchand::choisir)))
                .then(Commands.literal("confirmer").executes(Marchand::confirmer))
                .then(Commands.literal("annuler").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // Cancelling works at either step, whether the purchase is waiting for a
                    // quantity or for confirmation.
                    return ACHATS.remove(p.getUUID()) == null
                            ? non(ctx, "Aucun achat en cours.") : ok(ctx, "Achat annulé.");
                })));
    }

    /** Choix de l'article : on demande la quantité dans le chat. */
    private static int choisir(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // Distance is checked here and again at confirmation, but not while the quantity is being
        // typed.
        if (!presDUnMarchand(p)) {
            return non(ctx, "Approchez-vous du marchand.");
        }
        int i = IntegerArgumentType.getInteger(ctx, "article") - 1;
        Article a = ARTICLES.get(i);
        // Quantity 0 switches surChat on for this player, and the entry replaces any earlier
        // purchase.
        ACHATS.put(p.getUUID(), new Achat(i, 0, System.currentTimeMillis() + DELAI));
        return ok(ctx, "Combien de " + nom(a) + " voulez-vous ? " + Compte.format(a.prix())
                + " l'unité, " + QUANTITE_MAX + " au maximum. Tapez un nombre dans le chat (ou « annuler »).");
    }

    /** Capture la quantité tapée dans le chat (uniquement si une saisie est en cours). */
    private static void surChat(ServerChatEvent event) {
        ServerPlayer p = event.getPlayer();
        Achat achat = ACHATS.get(p.getUUID());
        // Chat is only intercepted while a quantity is awaited; once a quantity is stored, the
        // player's messages go through normally.
        if (achat == null || achat.quantite() != 0) {
            return;
        }
        // Cancelling keeps the typed number out of the public chat.
        event.setCanceled(true);
        String texte = event.getRawText().trim();
        // The captured purchase and the trimmed text are handed to the server's task queue, which
        // then runs saisir.
        p.level().getServer().execute(() -> saisir(p, achat, texte));
    }

    private static void saisir(ServerPlayer p, Achat achat, String texte) {
        // Expiry is checked only when the player answers, so a stale entry stays until then.
        if (System.currentTimeMillis() > achat.expire()) {
            ACHATS.remove(p.getUUID());
            p.sendSystemMessage(rouge("Délai dépassé : recliquez sur le marchand."));
            return;
        }
        if (texte.equalsIgnoreCase("annuler")) {
            ACHATS.remove(p.getUUID());
            p.sendSystemMessage(Component.literal("Achat annulé.").withStyle(ChatFormatting.GREEN));
            return;
        }
        int q;
        try {
            q = Integer.parseInt(texte);
        } catch (NumberFormatException e) {
            // Any text that is not an integer becomes -1, so "abc", "0" and "-3" all get the same
            // prompt. The purchase keeps waiting with its old expiry.
            q = -1;
        }
        if (q <= 0) {
            p.sendSystemMessage(rouge("Tapez un nombre entier (ou « annuler »)."));
            return;
        }
        Article a = ARTICLES.get(achat.article());
        // A larger request is reduced, not refused: typing 100 becomes 64 with a notice.
        if (q > QUANTITE_MAX) {
            p.sendSystemMessage(rouge("La quantité voulue n'est pas disponible : "
                    + QUANTITE_MAX + " au maximum par achat."));
            q = QUANTITE_MAX;
        }
        long bourse = Compte.de(p).portefeuille();
        // Integer division gives how many units the wallet covers; for example, 40_000 at 15_000
        // each gives 2. The value is capped before the cast, and a zero or negative wallet gives 0
        // or less.
        int payables = (int) Math.min(Integer.MAX_VALUE, bourse / a.prix());
        if (payables <= 0) {
            ACHATS.remove(p.getUUID());
            p.sendSystemMessage(rouge("Votre bourse ne suffit pas (" + Compte.format(a.prix()) + " l'unité)."));
            return;
        }
        // For example, asking for 5 with 2 payable becomes 2 after a notice.
        if (q > payables) {
            p.sendSystemMessage(rouge("Votre bourse ne permet d'en acheter que " + payables + "."));
            q = payables;
        }
        // At most 64 × 15_000 = 960_000 with the listed prices, well within a long.
        long total = a.prix() * q;
        // The nonzero quantity moves the purchase to the confirmation step and restarts the 60 s
        // delay.
        ACHATS.put(p.getUUID(), new Achat(achat.article(), q, System.currentTimeMillis() + DELAI));
        p.sendSystemMessage(Component.literal("Confirmer l'achat de " + q + " × " + nom(a)
                + " pour " + Compte.format(total) + " ?  ").withStyle(ChatFormatting.GOLD)
                .append(bouton("[Confirmer]", "/marchand confirmer", ChatFormatting.GREEN, "Payé avec votre bourse"))
                .append(Component.literal("  "))
                .append(bouton("[Annuler]", "/marchand annuler", ChatFormatting.RED, "Annuler")));
    }

    private static int confirmer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // Removing the entry first means a second click on Confirmer finds nothing and cannot pay
        // twice. Every refusal below also ends the purchase.
        Achat achat = ACHATS.remove(p.getUUID());
        if (achat == null || achat.quantite() == 0) {
            return non(ctx, "Aucun achat à confirmer.");
        }
        if (System.currentTimeMillis() > achat.expire()) {
            return non(ctx, "Délai dépassé : recliquez sur le marchand.");
        }
        if (!presDUnMarchand(p)) {
            return non(ctx, "Approchez-vous du marchand.");
        }
        Article a = ARTICLES.get(achat.article());
        long total = a.prix() * achat.quantite();
        Compte c = Compte.de(p);
        // The wallet may have changed since the quantity was accepted, so the total is checked
        // again here.
        if (c.portefeuille() < total) {
            return non(ctx, "Il vous faut " + Compte.format(total) + " dans votre bourse.");
        }
        // Payment is taken before any item is created.
        Compte.definir(p, c.avecPortefeuille(c.portefeuille() - total));
        // Le paiement encaissé, la marchandise va à l'inventaire par piles complètes ;
        // ce qui ne rentre pas tombe au sol.
        ItemStack m = modele(a);
        int reste = achat.quantite();
        // Delivers in stacks no larger than the item's limit: 64 iron ingots make one stack of 64,
        // and 3 pickaxes with a limit of 1 make three stacks.
        while (reste > 0) {
            int n = Math.min(reste, m.getMaxStackSize());
            ItemStack st = m.copyWithCount(n);
            if (!p.getInventory().add(st)) {
                p.drop(st, false);
            }
            reste -= n;
        }
        return ok(ctx, "Acheté " + achat.quantite() + " × " + nom(a) + " pour " + Compte.format(total) + ".");
    }

    /**
     * Clicking the label runs the command as the clicking player, and hovering shows the survol
     * text.
     */
    private static MutableComponent bouton(String texte, String commande,
            ChatFormatting couleur, String survol) {
        return Component.literal(texte).withStyle(st -> st
                .withColor(couleur).withBold(true)
                .withClickEvent(new ClickEvent.RunCommand(commande))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(survol))));
    }

    private static Component rouge(String m) {
        return Component.literal(m).withStyle(ChatFormatting.RED);
    }

    /**
     * Returns 1 as the command result to signal success, and the feedback is not broadcast to
     * operators.
     */
    private static int ok(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendSuccess(() -> Component.literal(m).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Returns 0 as the command result and sends the message as a failure to the command source.
     */
    private static int non(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendFailure(Component.literal(m));
        return 0;
    }
}
