/*
 * Stores city spawn points and gang home points as saved data in the overworld, and provides the
 * /spawn, /home bande and /wwadmin spawn commands that use them. Setting a point takes two steps:
 * a command records a pending selection for the player, and that player's next right-click on an
 * overworld block consumes it, validates the block and saves it. Teleports first pass the interdit
 * checks and then per-player cooldowns, which live in static in-memory maps. A damage listener
 * timestamps combat for those checks. enregistrer must run once to attach every listener.
 */
package fr.garmefen.ville;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.garmefen.bande.Bandes;
import fr.garmefen.braquage.Braquage;
import fr.garmefen.monde.Admin;
import fr.garmefen.monde.Villes;
import fr.garmefen.prestige.Prestige;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Téléportations /spawn et /home bande, et les emplacements enregistrés pour elles. */
public final class Teleportations extends SavedData {

    /**
     * Durations in milliseconds: 120000 between two /spawn, 300000 between two /home bande, 15000
     * of combat lock after a hit, and 180000 for a pending selection to stay valid.
     */
    private static final long DELAI_SPAWN = 2 * 60 * 1000L;
    private static final long DELAI_HOME = 5 * 60 * 1000L;
    private static final long DUREE_COMBAT = 15 * 1000L;
    private static final long DELAI_SELECTION = 3 * 60 * 1000L;

    // "spawns" = nom de ville -> pied ; "homes" = nom de bande -> pied.
    private final Map<String, BlockPos> spawns = new HashMap<>();
    /**
     * Keys are always lowercased names, and each value is the clicked ground block; teleports land
     * one block above it.
     */
    private final Map<String, BlockPos> homes = new HashMap<>();

    /**
     * Both fields are optional and default to empty maps, so older or empty saves still decode;
     * the getters encode immutable snapshots, and decoding fills a fresh instance's mutable maps.
     */
    public static final Codec<Teleportations> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.unboundedMap(Codec.STRING, BlockPos.CODEC).optionalFieldOf("spawns", Map.of())
                    .forGetter(t -> Map.copyOf(t.spawns)),
            Codec.unboundedMap(Codec.STRING, BlockPos.CODEC).optionalFieldOf("homes", Map.of())
                    .forGetter(t -> Map.copyOf(t.homes))).apply(inst, (s, h) -> {
        Teleportations t = new Teleportations();
        t.spawns.putAll(s);
        t.homes.putAll(h);
        return t;
    }));
    /**
     * The constructor reference builds the empty instance used when nothing is saved yet under
     * garmefen:teleportations.
     */
    public static final SavedDataType<Teleportations> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "teleportations"), Teleportations::new, CODEC);

    /**
     * Always reads the overworld's storage, whatever the caller's dimension, so every command
     * shares one instance; it is created empty on first access.
     */
    public static Teleportations de(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Keyed by player UUID and holding epoch milliseconds, these maps are never saved, so
     * cooldowns and combat state reset when the server restarts. The PROCHAIN maps hold the
     * earliest instant of the next allowed use, and DERNIER_COMBAT holds the last qualifying hit.
     */
    private static final Map<UUID, Long> PROCHAIN_SPAWN = new HashMap<>();
    private static final Map<UUID, Long> PROCHAIN_HOME = new HashMap<>();
    private static final Map<UUID, Long> DERNIER_COMBAT = new HashMap<>();
    /** Sélection en attente par joueur : cible et horloge de la sélection. */
    private record Selection(String cible, long debut) {}
    /**
     * At most one pending selection per player: running either selection command again replaces
     * the previous target. The target is "spawn:<city lowercase>" or "home:<gang lowercase>".
     */
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();

    /**
     * surClic is registered at HIGHEST priority so it can cancel the click before normal-priority
     * listeners see it. Logging out drops only the pending selection; cooldowns and combat time
     * persist for the session.
     */
    public static void enregistrer() {
        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(Teleportations::commandes);
        bus.addListener(EventPriority.HIGHEST, Teleportations::surClic);
        bus.addListener(Teleportations::surDegats);
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> SELECTIONS.remove(e.getEntity().getUUID()));
    }

    // Le combat se mesure entre joueurs et contre les mobs agressifs : ça bloque les téléportations.
    private static void surDegats(LivingDamageEvent.Post e) {
        // The source entity is null for damage with no entity behind it (falls, fire), so neither
        // instanceof test passes and nothing is recorded.
        Entity subi = e.getEntity();
        Entity auteur = e.getSource().getEntity();
        long maintenant = System.currentTimeMillis();
        // The victim is marked when hit by a player or a hostile mob; for example, a zombie
        // hitting a player marks only that player.
        if (subi instanceof ServerPlayer s && (auteur instanceof ServerPlayer || auteur instanceof Enemy))
            DERNIER_COMBAT.put(s.getUUID(), maintenant);
        // The attacker is marked when it hits a player or a hostile mob, so in
        // player-versus-player combat both sides get the same timestamp.
        if (auteur instanceof ServerPlayer a && (subi instanceof ServerPlayer || subi instanceof Enemy))
            DERNIER_COMBAT.put(a.getUUID(), maintenant);
    }

    private static boolean enCombat(ServerPlayer joueur) {
        Long t = DERNIER_COMBAT.get(joueur.getUUID());
        // True for 15 s after the last marked hit; a player who was never marked is never in
        // combat.
        return t != null && System.currentTimeMillis() - t < DUREE_COMBAT;
    }

    /** Refus de téléportation : ni braquage, ni combat, ni terres ennemies, ni autre dimension. */
    public static String interdit(ServerPlayer joueur) {
        // Checks run in this order and the first failure's message is returned; null means the
        // teleport is allowed.
        if (joueur.level().dimension() != Level.OVERWORLD) return "Téléportation impossible ici.";
        if (Braquage.voyageInterdit(joueur))
            return "Téléportation impossible pendant un braquage ou une fuite.";
        if (enCombat(joueur)) {
            // Remaining seconds are rounded up: with the last hit 4200 ms ago, (15000 - 4200 +
            // 999) / 1000 = 11 s.
            long restant = (DUREE_COMBAT - (System.currentTimeMillis()
                    - DERNIER_COMBAT.get(joueur.getUUID())) + 999) / 1000;
            return "Vous êtes en combat : téléportation possible dans " + restant + " s sans combattre.";
        }
        Bandes bandes = Bandes.de(joueur.level().getServer());
        // Only war blocks a teleport: an unclaimed chunk, the player's own land, a gang not at war
        // with the player's, or a player without a gang all pass.
        Bandes.Bande proprio = bandes.duChunk(ChunkPos.containing(joueur.blockPosition()).pack());
        Bandes.Bande sienne = bandes.deJoueur(joueur.getUUID());
        if (proprio != null && sienne != null && proprio != sienne && bandes.guerreEntre(sienne, proprio) != null)
            return "Téléportation impossible sur les terres d'une bande ennemie (« " + proprio.nom + " »).";
        return null;
    }

    private static boolean admin(CommandSourceStack src) {
        return Admin.exempte(src);
    }

    /**
     * Rounds the remaining time up to whole seconds and shows minutes only when there is at least
     * one: 125400 ms gives 126 s, shown as "2 min 6 s", and 45000 ms gives "45 s".
     */
    private static String attente(Long prochain) {
        long s = (prochain - System.currentTimeMillis() + 999) / 1000;
        return (s / 60 > 0 ? s / 60 + " min " : "") + (s % 60) + " s";
    }

    /**
     * Always targets the overworld, centred on the block and standing on top of it, and keeps the
     * player's facing. Fall distance is reset so a fall in progress does not deal damage at the
     * destination.
     */
    private static void teleporter(ServerPlayer joueur, BlockPos pied) {
        ServerLevel overworld = joueur.level().getServer().overworld();
        joueur.teleportTo(overworld, pied.getX() + 0.5, pied.getY() + 1, pied.getZ() + 0.5,
                Set.of(), joueur.getYRot(), joueur.getXRot(), true);
        joueur.resetFallDistance();
    }

    private static void commandes(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        // /spawn → le spawn de la ville la plus proche ; /spawn <ville> → le spawn de cette ville.
        d.register(Commands.literal("spawn")
                .executes(ctx -> spawn(ctx, null))
                .then(Commands.argument("ville", StringArgumentType.greedyString())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                de(c.getSource().getServer())
                                .spawns.keySet().stream().map(n -> {
                                    // On affiche le nom de la ville plutôt que la clé en minuscules.
                                    Villes.Ville v = Villes.parNom(n);
                                    // Shows the city's display name when a city matches the stored
                                    // key, otherwise the raw lowercase key.
                                    return v == null ? n : v.nom();
                                }), b))
                        .executes(ctx -> spawn(ctx, StringArgumentType.getString(ctx, "ville")))));

        d.register(Commands.literal("home")
                .then(Commands.literal("bande").executes(Teleportations::homeBande)
                        .then(Commands.literal("definir").executes(ctx -> {
                            ServerPlayer joueur = ctx.getSource().getPlayerOrException();
                            Bandes.Bande g = Bandes.de(ctx.getSource().getServer()).deJoueur(joueur.getUUID());
                            // A first chef check gives immediate feedback; surClic checks again
                            // because rank or gang can change before the click.
                            if (g == null || g.membres.get(joueur.getUUID()) != Bandes.Rang.CHEF)
                                return non(ctx, "Seul le chef de bande définit le home de la bande.");
                            SELECTIONS.put(joueur.getUUID(), new Selection("home:" + g.nom.toLowerCase(), System.currentTimeMillis()));
                            return ok(ctx, "Faites un clic droit sur un bloc au sol, sur les terres de votre bande.");
                        }))));

        // Définition des spawns par les admins (ops niveau 2+) : clic droit sur la case voulue.
        d.register(Commands.literal("wwadmin").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("spawn").then(Commands.argument("ville", StringArgumentType.greedyString())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                Villes.toutes().stream().map(Villes.Ville::nom), b))
                        .executes(ctx -> {
                            ServerPlayer joueur = ctx.getSource().getPlayerOrException();
                            // Only a known city can be selected, and the key uses the lowercase
                            // form of its canonical name, so it matches what spawn looks up.
                            Villes.Ville v = Villes.parNom(StringArgumentType.getString(ctx, "ville"));
                            if (v == null) return non(ctx, "Ville inconnue.");
                            SELECTIONS.put(joueur.getUUID(), new Selection("spawn:" + v.nom().toLowerCase(), System.currentTimeMillis()));
                            return ok(ctx, "Spawn de « " + v.nom() + " » : faites un clic droit sur un bloc au sol dans la ville.");
                        }))));
    }

    /**
     * Resolves the city, finds its spawn, applies the restrictions to non-admins, then teleports;
     * returns 1 on success and 0 on any refusal.
     */
    private static int spawn(CommandContext<CommandSourceStack> ctx, String nomVille)
            throws CommandSyntaxException {
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        Teleportations data = de(ctx.getSource().getServer());
        boolean admin = admin(ctx.getSource());
        // Quelle ville ? Soit nommée, soit la plus proche qui possède un spawn défini.
        Villes.Ville v = null;
        if (nomVille == null) {
            double meilleur = Double.MAX_VALUE;
            // Only cities with a defined spawn are candidates. The player's position is compared
            // at height 64, and on equal distance the first city listed wins because the test is
            // strict.
            for (Villes.Ville candidate : Villes.toutes()) {
                if (!data.spawns.containsKey(candidate.nom().toLowerCase())) continue;
                double d = candidate.centre().distSqr(joueur.blockPosition().atY(64));
                if (d < meilleur) {
                    meilleur = d;
                    v = candidate;
                }
            }
            if (v == null) return non(ctx, "Aucun spawn de ville n'est défini.");
        } else {
            v = Villes.parNom(nomVille);
            if (v == null) return non(ctx, "Ville inconnue.");
        }
        BlockPos pied = data.spawns.get(v.nom().toLowerCase());
        if (pied == null) return non(ctx, "La ville « " + v.nom() + " » n'a pas de spawn.");
        if (!admin) {
            // Only a negative prestige is refused; a prestige of exactly 0 is allowed.
            if (Prestige.valeur(joueur) < 0)
                return non(ctx, "Il faut un prestige de 0 ou plus pour utiliser /spawn.");
            String bloc = interdit(joueur);
            if (bloc != null) return non(ctx, bloc);
            Long prochain = PROCHAIN_SPAWN.get(joueur.getUUID());
            if (prochain != null && prochain > System.currentTimeMillis())
                return non(ctx, "Patientez encore " + attente(prochain) + " avant un nouveau /spawn.");
            // The cooldown is stamped only after every check has passed, so a refused attempt
            // costs nothing; admins are never stamped.
            PROCHAIN_SPAWN.put(joueur.getUUID(), System.currentTimeMillis() + DELAI_SPAWN);
        }
        teleporter(joueur, pied);
        return ok(ctx, "Bienvenue à " + v.nom() + ".");
    }

    /**
     * Finds the player's gang and its home, erases the home if the gang no longer owns that chunk,
     * then applies the same restrictions as /spawn except the prestige condition.
     */
    private static int homeBande(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer joueur = ctx.getSource().getPlayerOrException();
        MinecraftServer server = ctx.getSource().getServer();
        Bandes bandes = Bandes.de(server);
        Bandes.Bande b = bandes.deJoueur(joueur.getUUID());
        if (b == null) return non(ctx, "Vous n'avez pas de bande.");
        Teleportations data = de(server);
        BlockPos pied = data.homes.get(b.nom.toLowerCase());
        if (pied == null) return non(ctx, "Votre bande n'a pas de home (le chef le définit avec /home bande definir).");
        // Le home a pu être pris depuis la définition : on vérifie qu'il est encore chez soi.
        if (bandes.duChunk(ChunkPos.containing(pied).pack()) != b) {
            data.homes.remove(b.nom.toLowerCase());
            data.setDirty();
            return non(ctx, "Le home de votre bande n'est plus sur ses terres : il a été effacé.");
        }
        if (!admin(ctx.getSource())) {
            String bloc = interdit(joueur);
            if (bloc != null) return non(ctx, bloc);
            Long prochain = PROCHAIN_HOME.get(joueur.getUUID());
            if (prochain != null && prochain > System.currentTimeMillis())
                return non(ctx, "Patientez encore " + attente(prochain) + " avant un nouveau /home bande.");
            PROCHAIN_HOME.put(joueur.getUUID(), System.currentTimeMillis() + DELAI_HOME);
        }
        teleporter(joueur, pied);
        return ok(ctx, "De retour au home de « " + b.nom + " ».");
    }

    // Clic droit : si on est en sélection (spawn ou home), le bloc visé définit la case.
    private static void surClic(PlayerInteractEvent.RightClickBlock e) {
        Selection sel = SELECTIONS.get(e.getEntity().getUUID());
        // A player with no pending selection, or one clicking outside the overworld, interacts
        // normally and keeps the selection.
        if (sel == null || e.getLevel().dimension() != Level.OVERWORLD) return;
        e.setCanceled(true); // le clic sert uniquement à la sélection, sans interagir avec le bloc
        e.setCancellationResult(InteractionResult.SUCCESS);
        // Both hands' events are cancelled above, but only the main hand goes on, so one click is
        // processed once.
        if (e.getHand() != InteractionHand.MAIN_HAND
                || !(e.getEntity() instanceof ServerPlayer joueur)) return;
        // The selection is removed before the expiry and validity checks, so any failure means
        // running the command again.
        SELECTIONS.remove(joueur.getUUID());
        if (System.currentTimeMillis() - sel.debut() > DELAI_SELECTION) {
            joueur.sendSystemMessage(Component.literal("Sélection expirée : relancez la commande.")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        BlockPos pied = e.getPos().immutable();
        ServerLevel level = joueur.level();
        Teleportations data = de(level.getServer());
        // The name is everything after the first ':', which is the lowercase key written when the
        // selection was made.
        String nom = sel.cible().substring(sel.cible().indexOf(':') + 1);
        if (sel.cible().startsWith("spawn:")) {
            Villes.Ville v = Villes.parNom(nom);
            // The block must lie inside the named city; the message shows the lowercase key
            // because the city may be unknown.
            if (v == null || !v.contient(pied)) {
                joueur.sendSystemMessage(Component.literal(
                        "Ce bloc n'est pas dans la ville « " + nom + " ».").withStyle(ChatFormatting.RED));
                return;
            }
            data.spawns.put(nom, pied);
            data.setDirty();
            joueur.sendSystemMessage(Component.literal("Spawn de « " + v.nom() + " » défini en "
                    + pied.getX() + " " + (pied.getY() + 1) + " " + pied.getZ() + ".")
                    .withStyle(ChatFormatting.GREEN));
        } else {
            Bandes bandes = Bandes.de(level.getServer());
            Bandes.Bande g = bandes.parNom(nom);
            // The gang is looked up again by name and the chef rank checked again, because either
            // may have changed since the command.
            if (g == null || g.membres.get(joueur.getUUID()) != Bandes.Rang.CHEF) {
                joueur.sendSystemMessage(Component.literal(
                        "Seul le chef de bande définit le home de la bande.").withStyle(ChatFormatting.RED));
                return;
            }
            // The home must sit in a chunk claimed by this gang; homeBande repeats this check at
            // each use.
            if (bandes.duChunk(ChunkPos.containing(pied).pack()) != g) {
                joueur.sendSystemMessage(Component.literal(
                        "Le home doit être sur les terres de votre bande.").withStyle(ChatFormatting.RED));
                return;
            }
            data.homes.put(nom, pied);
            data.setDirty();
            joueur.sendSystemMessage(Component.literal("Home de la bande défini en "
                    + pied.getX() + " " + (pied.getY() + 1) + " " + pied.getZ() + ".")
                    .withStyle(ChatFormatting.GREEN));
        }
        // Twenty dust particles just above the saved block mark the new point; they are reached
        // only on success.
        level.sendParticles(new DustParticleOptions(0x33CC33, 1.5f),
                pied.getX() + 0.5, pied.getY() + 1.2, pied.getZ() + 0.5, 20, 0.3, 0.3, 0.3, 0.0);
    }

    /**
     * Returns 1, the success count that Brigadier reports for the command.
     */
    private static int ok(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().sendSuccess(() -> Component.literal(msg).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Returns 0 so the command counts as having had no effect; the message appears in the player's
     * failure style.
     */
    private static int non(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().sendFailure(Component.literal(msg));
        return 0;
    }
}
