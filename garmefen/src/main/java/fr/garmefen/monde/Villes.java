/*
 * Keeps administrator-defined town rectangles in the overworld's saved data and answers position
 * queries from a static snapshot of them. Every change goes through ajouter or supprimer. Each
 * edits the persisted list, replaces the snapshot and marks the data for saving. Queries read only
 * the snapshot, so they find nothing until de has run once. Towns are created by the wwadmin ville
 * commands, either from coordinates or from a per-player selection that surClic completes on two
 * right-clicks before the delay runs out.
 */
package fr.garmefen.monde;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Zones de ville définies par les administrateurs.
 *
 * Une ville = rectangle de chunks entiers + un périmètre de 3 chunks
 * non revendicable. Définition via /wwadmin ville creer <nom> <x1> <z1> <x2> <z2>,
 * /wwadmin ville ici <nom> <rayon>, ou par deux clics droits.
 */
public final class Villes extends SavedData {

    /** Largeur du périmètre en chunks autour de chaque ville. */
    public static final int PERIMETRE = 3;

    /**
     * x1,z1 / x2,z2 : coordonnées de blocs (recouvrent des chunks entiers)
     */
    public record Ville(String nom, int x1, int z1, int x2, int z2) {

        /**
         * Serialises a town as five named fields. Decoding goes through the canonical constructor,
         * so stored bounds are used exactly as saved, without being re-aligned to chunks.
         */
        public static final Codec<Ville> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("nom").forGetter(Ville::nom),
                Codec.INT.fieldOf("x1").forGetter(Ville::x1),
                Codec.INT.fieldOf("z1").forGetter(Ville::z1),
                Codec.INT.fieldOf("x2").forGetter(Ville::x2),
                Codec.INT.fieldOf("z2").forGetter(Ville::z2)
        ).apply(i, Ville::new));

        /** Normalise les coordonnées sur des chunks entiers. */
        static Ville de(String nom, int ax, int az, int bx, int bz) {
            // Takes the smaller corner and rounds it down to its chunk's first block, and rounds
            // the larger corner up to its chunk's last block; floorDiv keeps negative values
            // correct. Example: ax=-5 and bx=20 give floorDiv(-5,16)=-1, so x1=-16, and
            // floorDiv(20,16)=1, so x2=31. The town is then three chunks, 48 blocks wide.
            int x1 = Math.floorDiv(Math.min(ax, bx), 16) * 16;
            int z1 = Math.floorDiv(Math.min(az, bz), 16) * 16;
            int x2 = Math.floorDiv(Math.max(ax, bx), 16) * 16 + 15;
            int z2 = Math.floorDiv(Math.max(az, bz), 16) * 16 + 15;
            return new Ville(nom, x1, z1, x2, z2);
        }

        /**
         * Takes chunk coordinates, not block coordinates. It is true only for the ring around the
         * town: inside the rectangle widened by PERIMETRE chunks on each side, but not inside the
         * town itself.
         */
        public boolean perimetreContient(int cx, int cz) {
            // Converts block bounds to chunk indices. Example: x1=0 and x2=31 give chunks 0 to 1,
            // so any cx from -3 to 4 passes the widened test. cx=0 or 1 is excluded as inside the
            // town, and cx=5 falls outside the ring.
            int a = Math.floorDiv(x1, 16), b = Math.floorDiv(z1, 16);
            int c = Math.floorDiv(x2, 16), d = Math.floorDiv(z2, 16);
            boolean dedans = cx >= a && cx <= c && cz >= b && cz <= d;
            return !dedans && cx >= a - PERIMETRE && cx <= c + PERIMETRE
                    && cz >= b - PERIMETRE && cz <= d + PERIMETRE;
        }

        /**
         * Both ends of each bound are inclusive and Y is never tested, so a town spans the full
         * world height.
         */
        public boolean contient(BlockPos p) {
            return p.getX() >= x1 && p.getX() <= x2 && p.getZ() >= z1 && p.getZ() <= z2;
        }

        public BlockPos centre() {
            // Averages the bounds with integer division and fixes Y at 64. Example: x1=-16 and
            // x2=31 give 15/2=7.
            return new BlockPos((x1 + x2) / 2, 64, (z1 + z2) / 2);
        }
    }

    /**
     * Persists the towns as a plain list. Decoding copies them into an ArrayList so ajouter and
     * supprimer can edit it, and encoding hands back the live list.
     */
    public static final Codec<Villes> CODEC =
            Ville.CODEC.listOf().xmap(l -> new Villes(new ArrayList<>(l)), v -> v.villes);
    /**
     * Keys the data under garmefen:villes. A world without that entry starts with an empty,
     * mutable list.
     */
    public static final SavedDataType<Villes> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "villes"),
            () -> new Villes(new ArrayList<>()), CODEC);

    /**
     * Persisted, mutable list of towns in insertion order. ajouter keeps names unique, ignoring
     * case.
     */
    private final List<Ville> villes;

    private Villes(List<Ville> villes) {
        this.villes = villes;
    }

    /**
     * Fetches or creates the data from the overworld's storage and refreshes the static snapshot
     * on every call. Callers that read toutes right afterwards, such as the liste command,
     * therefore see the stored state.
     */
    public static Villes de(MinecraftServer server) {
        Villes v = server.overworld().getDataStorage().computeIfAbsent(TYPE);
        CACHE = List.copyOf(v.villes);
        return v;
    }

    // --- Consultation (cache statique, lecture seule) ---------------------

    /** Cache mis à jour à chaque chargement des données et à chaque changement. */
    private static volatile List<Ville> CACHE = List.of();

    /** Ville dont le BLOC est exactement ici. */
    public static Ville villeEn(Level level, BlockPos pos) {
        // Only the overworld holds towns, so other dimensions always get null. Where rectangles
        // overlap, the first town in list order wins.
        if (level.dimension() != Level.OVERWORLD) return null;
        for (Ville v : CACHE) {
            if (v.contient(pos)) return v;
        }
        return null;
    }

    public static boolean estEnVille(Level level, BlockPos pos) {
        return villeEn(level, pos) != null;
    }

    /** Ville dont le chunk est dans le périmètre de 3 chunks (revendications). */
    public static Ville perimetreDe(int cx, int cz) {
        // Unlike villeEn, this takes no level and checks no dimension. It returns the first
        // matching town in list order.
        for (Ville v : CACHE) {
            if (v.perimetreContient(cx, cz)) return v;
        }
        return null;
    }

    /**
     * Returns the immutable snapshot itself. It stays unchanged, because later edits swap in a new
     * list instead of modifying this one.
     */
    public static List<Ville> toutes() {
        return CACHE;
    }

    /**
     * Matches names ignoring case, the same rule ajouter uses to replace an existing town.
     */
    public static Ville parNom(String nom) {
        for (Ville v : CACHE) {
            if (v.nom().equalsIgnoreCase(nom)) return v;
        }
        return null;
    }

    // --- Gestion (via /wwadmin ville) -------------------------------------

    private void ajouter(Ville v) {
        // Drops any town with the same name, ignoring case, so re-creating a name replaces it. The
        // new town goes to the end of the list, which changes which town wins lookups in
        // overlapping areas.
        villes.removeIf(x -> x.nom().equalsIgnoreCase(v.nom()));
        villes.add(v);
        // Replaces the snapshot with an immutable copy, then marks the data dirty so the change is
        // saved.
        CACHE = List.copyOf(villes);
        setDirty();
    }

    private boolean supprimer(String nom) {
        // Marks the data dirty and refreshes the snapshot even when no name matched. The return
        // value tells the command whether to report a failure.
        boolean ok = villes.removeIf(x -> x.nom().equalsIgnoreCase(nom));
        CACHE = List.copyOf(villes);
        setDirty();
        return ok;
    }

    // --- Commandes ---------------------------------------------------------

    public static void commandes(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // Every subcommand needs game-master permission level. Successful branches return 1
        // through ok and failures return 0, except liste, which returns the number of towns.
        d.register(Commands.literal("wwadmin").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("ville")

                        // Ville carrée autour de vous, sur le rayon donné
                        .then(Commands.literal("ici")
                                .then(Commands.argument("nom", StringArgumentType.word())
                                        .then(Commands.argument("rayon", IntegerArgumentType.integer(8, 2000))
                                                .executes(ctx -> {
                                                    // Rounds the command source's position to a block
                                                    // and builds a square with half-side rayon, which
                                                    // Ville.de then widens to whole chunks. Example: r=8
                                                    // at x=0 gives -8 to 8, stored as -16 to 15.
                                                    BlockPos p = BlockPos.containing(
                                                            ctx.getSource().getPosition());
                                                    int r = IntegerArgumentType.getInteger(ctx, "rayon");
                                                    Ville v = Ville.de(StringArgumentType.getString(ctx, "nom"),
                                                            p.getX() - r, p.getZ() - r, p.getX() + r, p.getZ() + r);
                                                    de(ctx.getSource().getServer()).ajouter(v);
                                                    return ok(ctx.getSource(),
                                                            "Ville « " + v.nom() + " » : " + decrire(v));
                                                }))))

                        // Annuler la sélection « clic droit » en cours
                        .then(Commands.literal("annuler").executes(ctx -> {
                            // Throws a command error when the source is not a player, because
                            // selections are kept by player UUID.
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            if (SELECTIONS.remove(p.getUUID()) == null) {
                                ctx.getSource().sendFailure(
                                        Component.literal("Aucune sélection en cours."));
                                return 0;
                            }
                            return ok(ctx.getSource(), "Sélection de ville annulée.");
                        }))

                        // Avec le seul nom : sélection par deux clics droits ;
                        // avec deux angles : création directe par coordonnées
                        .then(Commands.literal("creer")
                                .then(Commands.argument("nom", StringArgumentType.word())
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                                            String nom = StringArgumentType.getString(ctx, "nom");
                                            // Starts or restarts this player's selection with no
                                            // first corner. The timestamp set here is the one
                                            // surClic checks for expiry.
                                            SELECTIONS.put(p.getUUID(), new Selection(nom, System.currentTimeMillis(), null));
                                            return ok(ctx.getSource(),
                                                    "Ville « " + nom + " » : faites un clic droit sur un bloc au sol "
                                                            + "(premier angle), puis sur le bloc de l'angle opposé. "
                                                            + "/wwadmin ville annuler pour abandonner.");
                                        })
                                .then(Commands.argument("x1", IntegerArgumentType.integer())
                                .then(Commands.argument("z1", IntegerArgumentType.integer())
                                .then(Commands.argument("x2", IntegerArgumentType.integer())
                                .then(Commands.argument("z2", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            // Corners may be given in any order, because Ville.de
                                            // sorts and aligns them. This path makes no overlap
                                            // check.
                                            Ville v = Ville.de(StringArgumentType.getString(ctx, "nom"),
                                                    IntegerArgumentType.getInteger(ctx, "x1"),
                                                    IntegerArgumentType.getInteger(ctx, "z1"),
                                                    IntegerArgumentType.getInteger(ctx, "x2"),
                                                    IntegerArgumentType.getInteger(ctx, "z2"));
                                            de(ctx.getSource().getServer()).ajouter(v);
                                            return ok(ctx.getSource(),
                                                    "Ville « " + v.nom() + " » : " + decrire(v));
                                        })))))))
                        .then(Commands.literal("supprimer")
                                .then(Commands.argument("nom", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                toutes().stream().map(Ville::nom), b))
                                        .executes(ctx -> {
                                            // Removes by name, ignoring case. The suggestions
                                            // offered for the name come from the snapshot.
                                            boolean r = de(ctx.getSource()
                                                    .getServer()).supprimer(
                                                    StringArgumentType.getString(ctx, "nom"));
                                            if (!r) {
                                                ctx.getSource().sendFailure(
                                                        Component.literal("Ville inconnue."));
                                                return 0;
                                            }
                                            return ok(ctx.getSource(), "Ville supprimée.");
                                        })))
                        .then(Commands.literal("liste").executes(ctx -> {
                            // Loads the data and refreshes the snapshot, so the listing reflects
                            // storage even if no other command has run yet.
                            de(ctx.getSource().getServer());
                            if (toutes().isEmpty()) {
                                return ok(ctx.getSource(), "Aucune ville définie.");
                            }
                            for (Ville v : toutes()) {
                                ok(ctx.getSource(), v.nom() + " : " + decrire(v));
                            }
                            return toutes().size();
                        }))));
    }

    /**
     * The widths are inclusive, hence the +1. For towns built by Ville.de they are multiples of
     * 16.
     */
    private static String decrire(Ville v) {
        return "chunks de (" + v.x1() + ", " + v.z1() + ") à (" + v.x2() + ", " + v.z2() + "), "
                + (v.x2() - v.x1() + 1) + " × " + (v.z2() - v.z1() + 1) + " blocs";
    }

    // --- Création par deux clics droits ------------------------------------

    /** Nom de la ville en cours + premier angle éventuel + date de début. */
    private record Selection(String nom, long debut, BlockPos premier) {}

    /** Sélections en cours par joueur. */
    private static final Map<UUID, Selection> SELECTIONS = new ConcurrentHashMap<>();

    /** Délai d'une sélection non terminée avant expiration. */
    private static final long DELAI_SELECTION = 3 * 60 * 1000L;

    /**
     * Handles each block right-click. It returns at once unless the clicker has a pending
     * selection and is in the overworld.
     */
    public static void surClic(PlayerInteractEvent.RightClickBlock event) {
        Selection s = SELECTIONS.get(event.getEntity().getUUID());
        if (s == null || event.getLevel().dimension() != Level.OVERWORLD) return;
        // Cancelling with a success result stops the click from using or placing anything while a
        // selection is active. This happens before the hand check, so an off-hand event is
        // swallowed too but not counted, and each click registers only once.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getHand() != InteractionHand.MAIN_HAND
                || !(event.getEntity() instanceof ServerPlayer p)) return;

        // The delay is counted from the creer command, not from the first corner, because debut is
        // carried over. After 180000 ms the selection is dropped and must be restarted.
        if (System.currentTimeMillis() - s.debut() > DELAI_SELECTION) {
            SELECTIONS.remove(p.getUUID());
            p.sendSystemMessage(Component.literal("Sélection expirée : relancez "
                    + "/wwadmin ville creer <nom>.").withStyle(ChatFormatting.RED));
            return;
        }

        BlockPos pos = event.getPos();
        // Shows 20 dust particles spread around the top centre of the clicked block, so the player
        // can see which block was picked.
        p.level().sendParticles(new DustParticleOptions(0x33CC33, 1.5f),
                pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 20, 0.3, 0.3, 0.3, 0.0);

        if (s.premier() == null) {
            // Premier angle enregistré ; même sélection, en attente du second
            SELECTIONS.put(p.getUUID(), new Selection(s.nom(), s.debut(), pos.immutable()));
            p.sendSystemMessage(Component.literal("Premier angle de « " + s.nom()
                    + " » : " + pos.getX() + " " + pos.getZ()
                    + ". Cliquez maintenant le bloc de l'angle opposé.")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }

        // Zone véritablement en 2D (second angle ni sur le même X ni sur le même Z)
        if (s.premier().getX() == pos.getX() || s.premier().getZ() == pos.getZ()) {
            // A corner that shares X or Z with the first corner is refused without clearing the
            // selection, so the player can simply click another block.
            p.sendSystemMessage(Component.literal("Choisissez l'angle opposé (en diagonale du premier).")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        // The selection is removed before the town is saved, so a further click cannot reuse it.
        SELECTIONS.remove(p.getUUID());
        Ville v = Ville.de(s.nom(), s.premier().getX(), s.premier().getZ(), pos.getX(), pos.getZ());
        Villes data = de(p.level().getServer());
        // Warns about each other town whose block rectangle intersects the new one, using
        // closed-interval tests on both axes. A town with the same name is skipped because ajouter
        // will replace it. The warning does not stop the creation.
        for (Ville autre : data.villes) {
            if (!autre.nom().equalsIgnoreCase(v.nom())
                    && autre.x1() <= v.x2() && v.x1() <= autre.x2()
                    && autre.z1() <= v.z2() && v.z1() <= autre.z2()) {
                p.sendSystemMessage(Component.literal("Attention : la zone chevauche la ville « "
                        + autre.nom() + " ».").withStyle(ChatFormatting.GOLD));
            }
        }
        data.ajouter(v);
        p.sendSystemMessage(Component.literal("Ville « " + v.nom() + " » créée : " + decrire(v)
                + " (chunks entiers, toute la hauteur), plus un périmètre de "
                + PERIMETRE + " chunks non revendicable.").withStyle(ChatFormatting.GREEN));
    }

    private static int ok(CommandSourceStack src, String msg) {
        // The true flag also relays the message to other operators. The method returns 1 so that
        // command branches can return its result directly.
        src.sendSuccess(() -> Component.literal(msg).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }
}
