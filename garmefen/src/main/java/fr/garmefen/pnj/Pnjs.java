/*
 * Declares four entity types that all build the same Pnj class and differ only by the role their
 * factory passes in, with the same size, eye height and tracking range. enregistrer must receive
 * the mod event bus: it attaches the deferred register, supplies attributes for the four types,
 * and hooks the admin commands onto the game bus. The /wwadmin pnj commands place, reskin or
 * remove these entities around the calling player. servir, recruter and presDUnRecruteur are the
 * barman's sale, the recruiter's job menu and the proximity test for hiring.
 */
package fr.garmefen.pnj;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.garmefen.bande.Bandes;
import fr.garmefen.economie.Banque;
import fr.garmefen.economie.Compte;
import fr.garmefen.metier.Metier;
import fr.garmefen.monde.Villes;
import fr.garmefen.objet.ObjetsWW;
import fr.garmefen.ville.Batiments;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Les PNJ « fixes » : barman de saloon, recruteur de métier, marchand et figurant.
 * Ils se posent avec {@code /wwadmin pnj <role> [peau]} ; leur peau se change
 * à la volée avec {@code /wwadmin pnj peau <peau>}, même après la pose.
 */
public final class Pnjs {

    private Pnjs() {}

    /**
     * The deferred register holds the four types under the "garmefen" namespace; the suppliers
     * below only resolve once enregistrer has attached it to the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> ENTITES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "garmefen");

    /**
     * The factory lambda fixes the role at construction, so the entity type alone decides whether
     * a Pnj is a barman, recruiter, merchant or extra; cle must receive the same id as register so
     * the registry key and the entry agree.
     */
    public static final Supplier<EntityType<Pnj>> BARMAN = ENTITES.register("barman",
            () -> EntityType.Builder.of(
                    (t, l) -> new Pnj(t, l, Pnj.Role.BARMAN), MobCategory.MISC)
                    .sized(0.6f, 1.95f).eyeHeight(1.74f).clientTrackingRange(10)
                    .build(cle("barman")));

    /**
     * Recruiter type; presDUnRecruteur finds recruiters by the role this factory sets.
     */
    public static final Supplier<EntityType<Pnj>> RECRUTEUR = ENTITES.register("recruteur",
            () -> EntityType.Builder.of(
                    (t, l) -> new Pnj(t, l, Pnj.Role.RECRUTEUR), MobCategory.MISC)
                    .sized(0.6f, 1.95f).eyeHeight(1.74f).clientTrackingRange(10)
                    .build(cle("recruteur")));

    public static final Supplier<EntityType<Pnj>> MARCHAND = ENTITES.register("marchand",
            () -> EntityType.Builder.of(
                    (t, l) -> new Pnj(t, l, Pnj.Role.MARCHAND), MobCategory.MISC)
                    .sized(0.6f, 1.95f).eyeHeight(1.74f).clientTrackingRange(10)
                    .build(cle("marchand")));

    /** PNJ d'ambiance. */
    public static final Supplier<EntityType<Pnj>> FIGURANT = ENTITES.register("figurant",
            () -> EntityType.Builder.of(
                    (t, l) -> new Pnj(t, l, Pnj.Role.FIGURANT), MobCategory.MISC)
                    .sized(0.6f, 1.95f).eyeHeight(1.74f).clientTrackingRange(10)
                    .build(cle("figurant")));

    /** Portée d'embauche auprès d'un recruteur. */
    public static final double PORTEE_RECRUTEUR = 8.0;

    /**
     * Builds the entity-type resource key that EntityType.Builder.build needs, in the same
     * namespace as ENTITES.
     */
    private static ResourceKey<EntityType<?>> cle(String id) {
        return ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("garmefen", id));
    }

    /**
     * Registers everything in one call: the entity types, their attribute sets, the command
     * listener, then Ivresse and Marchand, in that order.
     */
    public static void enregistrer(IEventBus modBus) {
        ENTITES.register(modBus);
        // Each of the four living types needs attributes at creation, and each receives its own
        // builder from Pnj.attributs().
        modBus.addListener((EntityAttributeCreationEvent e) -> {
            e.put(BARMAN.get(), Pnj.attributs().build());
            e.put(RECRUTEUR.get(), Pnj.attributs().build());
            e.put(MARCHAND.get(), Pnj.attributs().build());
            e.put(FIGURANT.get(), Pnj.attributs().build());
        });
        // Commands are registered on the NeoForge game bus, not the mod bus passed in, because
        // RegisterCommandsEvent is fired there.
        NeoForge.EVENT_BUS.addListener(Pnjs::commandes);
        Ivresse.enregistrer();
        Marchand.enregistrer();
    }

    /** Le barman sert un whisky contre paiement, si le joueur a de quoi payer. */
    static void servir(ServerPlayer p, Pnj barman) {
        // 80 % du prix reviennent au propriétaire du saloon : le joueur seul (via la banque de la ville) ou la bande.
        Batiments.Batiment saloon = Batiments.en(barman.level(), barman.blockPosition());
        // Ownership counts only if the building at the barman's block is a saloon that is not
        // libre; otherwise the player still pays but nobody is credited.
        boolean possede = saloon != null && saloon.type == Batiments.Type.SALOON && !saloon.libre();
        // The price is fixed at 200; the owner's share is 200 * 80 / 100 = 160 in integer
        // arithmetic, and the remaining 40 is not credited anywhere.
        long prix = 200;
        Compte c = Compte.de(p);
        // Funds are checked before anything changes, so a short wallet means no debit, no whisky
        // and only the refusal message.
        if (c.portefeuille() < prix) {
            p.sendSystemMessage(Component.literal("« Pas d'argent, pas de whisky. » ("
                    + Compte.format(prix) + ")").withStyle(ChatFormatting.RED));
            return;
        }
        // The debit replaces the account with a copy whose wallet is lowered by the price.
        Compte.definir(p, c.avecPortefeuille(c.portefeuille() - prix));
        // A solo saloon pays its owner, stored as a UUID string, into the bank under the saloon's
        // city name; if the saloon has no city the share is lost.
        if (possede && saloon.solo()) {
            Villes.Ville v = saloon.ville();
            if (v != null) {
                Banque b = Banque.de(p.level().getServer());
                b.encaisser(UUID.fromString(saloon.joueur),
                        v.nom(), prix * 80 / 100);
            }
        } else if (possede) {
            // A saloon that is not solo pays its gang, found by name; an unknown gang name means
            // no credit.
            Bandes gs = Bandes.de(p.level().getServer());
            Bandes.Bande g = gs.parNom(saloon.bande);
            if (g != null) gs.crediter(g, prix * 80 / 100);
        }
        ItemStack verre = new ItemStack(ObjetsWW.WHISKY.get());
        // If the inventory cannot take the glass, it is dropped at the player instead of being
        // lost.
        if (!p.getInventory().add(verre)) p.drop(verre, false);
        p.sendSystemMessage(Component.literal("Le barman vous sert un whisky ("
                + Compte.format(prix) + ").").withStyle(ChatFormatting.GOLD));
    }

    /** Le recruteur propose les métiers en liste cliquable. */
    static void recruter(ServerPlayer p) {
        p.sendSystemMessage(Component.literal("— Bureau d'embauche — choisissez votre métier :")
                .withStyle(ChatFormatting.GOLD));
        // One clickable line per Metier, in declaration order; clicking runs /metier choisir with
        // the job id, so the actual change goes through that command.
        for (Metier m : Metier.values()) {
            MutableComponent ligne = Component.literal("  [" + m.nom + "]")
                    .withStyle(s -> s
                            .withColor(ChatFormatting.AQUA)
                            .withClickEvent(new ClickEvent.RunCommand("/metier choisir " + m.id()))
                            .withHoverEvent(new HoverEvent.ShowText(
                                    Component.literal("Cliquer pour devenir " + m.nom))));
            p.sendSystemMessage(ligne);
        }
        // Informational text only; nothing in this method checks the delay or the progression
        // loss.
        p.sendSystemMessage(Component.literal("Changer de métier n'est possible que toutes les 48 heures, et fait perdre toute la progression.")
                .withStyle(ChatFormatting.GRAY));
    }

    /**
     * The player's box is grown by 8 blocks on every side, so the search area is a box rather than
     * a sphere; any recruiter inside it is enough.
     */
    public static boolean presDUnRecruteur(ServerPlayer p) {
        return !p.level().getEntitiesOfClass(Pnj.class,
                p.getBoundingBox().inflate(PORTEE_RECRUTEUR),
                e -> e.role() == Pnj.Role.RECRUTEUR).isEmpty();
    }

    /**
     * Suggestions come from Pnj.PEAUX, the same list poser and the peau command use for
     * validation.
     */
    private static final SuggestionProvider<CommandSourceStack>
            PEAUX = (c, b) -> SharedSuggestionProvider
                    .suggest(Pnj.PEAUX, b);

    /** {@code /wwadmin pnj <role> [peau]} : pose un PNJ à la place du joueur, tourné comme lui. */
    private static LiteralArgumentBuilder<CommandSourceStack> role(
            String lit, Supplier<EntityType<Pnj>> type, String nom) {
        // Without a skin argument, poser receives null and the Pnj keeps its default skin; with
        // one, the word is validated there.
        return Commands.literal(lit)
                .executes(ctx -> poser(ctx.getSource(), type.get(), nom, null))
                .then(Commands.argument("peau", StringArgumentType.word()).suggests(PEAUX)
                        .executes(ctx -> poser(ctx.getSource(), type.get(), nom,
                                StringArgumentType.getString(ctx, "peau"))));
    }

    /**
     * Everything sits under /wwadmin pnj and requires gamemaster permission.
     */
    private static void commandes(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("pnj")
                        .then(role("barman", BARMAN, "Barman"))
                        .then(role("recruteur", RECRUTEUR, "Recruteur"))
                        .then(role("marchand", MARCHAND, "Marchand"))
                        .then(role("figurant", FIGURANT, null))
                        // Change la peau des PNJ dans un rayon de 5 blocs.
                        .then(Commands.literal("peau")
                                .then(Commands.argument("peau", StringArgumentType.word())
                                        .suggests(PEAUX)
                                        .executes(ctx -> {
                                            // The skin is checked before a player is required, so
                                            // an unknown skin fails even from the console.
                                            String peau = StringArgumentType.getString(ctx, "peau");
                                            if (!Pnj.PEAUX.contains(peau)) {
                                                ctx.getSource().sendFailure(
                                                        Component.literal("Peau inconnue."));
                                                return 0;
                                            }
                                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                                            // Every Pnj of any role within 5 blocks of the
                                            // player's box is reskinned; the command returns that
                                            // count, 0 when none are near, still with a success
                                            // message.
                                            List<Pnj> l = p.level().getEntitiesOfClass(
                                                    Pnj.class, p.getBoundingBox().inflate(5));
                                            l.forEach(e -> e.definirPeau(peau));
                                            ctx.getSource().sendSuccess(() -> Component.literal(
                                                    "Peau « " + peau + " » appliquée à "
                                                            + l.size() + " PNJ.")
                                                    .withStyle(ChatFormatting.GREEN), true);
                                            return l.size();
                                        })))
                        .then(Commands.literal("retirer")
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    List<Pnj> l = p.level().getEntitiesOfClass(
                                            Pnj.class, p.getBoundingBox().inflate(5));
                                    // discard removes the entities outright rather than killing
                                    // them.
                                    l.forEach(Pnj::discard);
                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                            l.size() + " PNJ retiré(s).")
                                            .withStyle(ChatFormatting.GREEN), true);
                                    return l.size();
                                }))));
    }

    private static int poser(CommandSourceStack src, EntityType<Pnj> type, String nom, String peau)
            throws CommandSyntaxException {
        // An explicit but unknown skin fails before anything is created; null means no skin was
        // given.
        if (peau != null && !Pnj.PEAUX.contains(peau)) {
            src.sendFailure(Component.literal("Peau inconnue."));
            return 0;
        }
        ServerPlayer p = src.getPlayerOrException();
        ServerLevel level = p.level();
        // A barman can only be placed inside a saloon building, owned or not; other roles can be
        // placed anywhere.
        if (type == BARMAN.get()) {
            Batiments.Batiment s = Batiments.en(level, p.blockPosition());
            if (s == null || s.type != Batiments.Type.SALOON) {
                src.sendFailure(Component.literal("Un barman se pose dans un saloon : définissez d'abord le bâtiment (/wwadmin batiment creer <nom> saloon)."));
                return 0;
            }
        }
        // create can return null, in which case the command reports 0 without a message.
        Pnj e = type.create(level, EntitySpawnReason.COMMAND);
        if (e == null) return 0;
        // The entity takes the player's position and yaw with pitch 0; head and body rotations are
        // set too so it faces the same way as soon as it appears.
        e.snapTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), 0);
        e.setYHeadRot(p.getYRot());
        e.setYBodyRot(p.getYRot());
        if (peau != null) e.definirPeau(peau);
        // The extra is registered with a null name, so only the other three roles get a visible
        // name tag.
        if (nom != null) {
            e.setCustomName(Component.literal(nom));
            e.setCustomNameVisible(true);
        }
        level.addFreshEntity(e);
        // Reports the entity's actual skin, which is the default when none was given.
        src.sendSuccess(() -> Component.literal("PNJ posé ici (peau : " + e.peau() + ").")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }
}
