/*
 * Holds the protected map rectangle and the /ressources settings as saved data on the overworld,
 * and registers the /wwadmin carte subcommands that edit them. Decoding through the codec
 * publishes the loaded instance into a static volatile field, and de() refreshes that field each
 * time it fetches the stored instance. protegee reads only that field, so it needs no server
 * reference. The command handlers change fields in place and then call setDirty, so the change is
 * written with the world.
 */
package fr.garmefen.monde;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Zone de la carte, sauvegardée avec le monde. La carte courante est aussi
 * gardée dans un champ volatile pour être lue sans passer par le serveur.
 */
public final class Carte extends SavedData {

    /**
     * When false, protegee returns false for every position.
     */
    public boolean actif = true;
    /**
     * Both bounds are inclusive, so the defaults cover 0 to 5999, a 6000 × 6000 square; definir
     * and ici always store min ≤ max.
     */
    public int minX = 0, minZ = 0, maxX = 5999, maxZ = 5999;

    /** Distance des ressources : 150–2500 blocs au-delà du bord, délai 10 min. */
    public int distMin = 150;
    /**
     * The ressources command keeps this at least distMin + 1.
     */
    public int distMax = 2500;

    /**
     * The command accepts 0 to 1440.
     */
    public int delaiMinutes = 10;

    /** Texte sur l'état de la restauration, affiché par /wwadmin carte info ; remplaçable par un autre module. */
    public static Function<MinecraftServer, String>
            INFOS_RESTAURATION = s -> "Restauration non chargée";

    /**
     * Each key is optional, with the same default as its field initializer, so a save missing a
     * key decodes to that default; the stored key names differ from the field names.
     */
    public static final Codec<Carte> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("actif", true).forGetter(c -> c.actif),
            Codec.INT.optionalFieldOf("min_x", 0).forGetter(c -> c.minX),
            Codec.INT.optionalFieldOf("min_z", 0).forGetter(c -> c.minZ),
            Codec.INT.optionalFieldOf("max_x", 5999).forGetter(c -> c.maxX),
            Codec.INT.optionalFieldOf("max_z", 5999).forGetter(c -> c.maxZ),
            Codec.INT.optionalFieldOf("dist_min", 150).forGetter(c -> c.distMin),
            Codec.INT.optionalFieldOf("dist_max", 2500).forGetter(c -> c.distMax),
            Codec.INT.optionalFieldOf("delai", 10).forGetter(c -> c.delaiMinutes))
            .apply(i, (a, x1, z1, x2, z2, dmin, dmax, d) -> {
                Carte c = new Carte();
                c.actif = a; c.minX = x1; c.minZ = z1; c.maxX = x2; c.maxZ = z2;
                c.distMin = dmin; c.distMax = dmax; c.delaiMinutes = d;
                // Makes a freshly loaded map current at once, before any call to de.
                c.publier();
                return c;
            }));

    /**
     * Carte::new supplies the default instance when the world has no stored map; it does not call
     * publier, which de covers.
     */
    public static final SavedDataType<Carte> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "carte"), Carte::new, CODEC);

    // Carte courante, lue directement (voir protegee) sans passer par le serveur.
    private static volatile Carte COURANTE = new Carte();

    public static Carte de(MinecraftServer server) {
        // Returns the stored instance, creating and registering a default one if none exists;
        // publishing it keeps protegee reading the same object the commands edit.
        Carte c = server.overworld().getDataStorage().computeIfAbsent(TYPE);
        COURANTE = c;
        return c;
    }

    /** Publie cette carte comme carte courante (au chargement). */
    void publier() {
        COURANTE = this;
    }

    public static Carte courante() {
        // Until a map is loaded or fetched, this is the default instance built at class
        // initialisation.
        return COURANTE;
    }

    public boolean contient(int x, int z) {
        // Example with defaults: (5999, 0) is inside, (6000, 0) is not.
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    public boolean toucheChunk(int cx, int cz) {
        // Chunk cx covers blocks cx*16 to cx*16+15; this tests overlap on both axes. With
        // defaults, chunk 374 (5984–5999) touches, chunk 375 (starts at 6000) does not, and chunk
        // -1 (-16 to -1) does not.
        return cx * 16 + 15 >= minX && cx * 16 <= maxX
                && cz * 16 + 15 >= minZ && cz * 16 <= maxZ;
    }

    /** Protection : protégée si active, overworld et À L'INTÉRIEUR de la zone. */
    public static boolean protegee(Level level, int x, int z) {
        Carte c = COURANTE; // lecture volatile, sans résoudre la chaîne level → serveur
        // Only the overworld is protected; every other dimension returns false.
        return c.actif && level.dimension() == Level.OVERWORLD && c.contient(x, z);
    }

    public static void enregistrer(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // This reuses the wwadmin root literal; Brigadier merges same-named literal nodes, so
        // these children join the other wwadmin subcommands.
        d.register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("carte")
                        .then(Commands.literal("info").executes(Carte::info))
                        .then(Commands.literal("definir")
                                .then(Commands.argument("x1", IntegerArgumentType.integer(-30_000_000, 30_000_000))
                                .then(Commands.argument("z1", IntegerArgumentType.integer(-30_000_000, 30_000_000))
                                .then(Commands.argument("x2", IntegerArgumentType.integer(-30_000_000, 30_000_000))
                                .then(Commands.argument("z2", IntegerArgumentType.integer(-30_000_000, 30_000_000))
                                        .executes(Carte::definir))))))
                        .then(Commands.literal("ici").executes(Carte::ici))
                        .then(Commands.literal("actif")
                                .then(Commands.argument("valeur", BoolArgumentType.bool())
                                        .executes(ctx -> {
                                            Carte c = de(ctx.getSource().getServer());
                                            c.actif = BoolArgumentType.getBool(ctx, "valeur");
                                            // Without setDirty, the change would stay in memory
                                            // and would not be saved with the world.
                                            c.setDirty();
                                            return ok(ctx, "Protection de la carte "
                                                    + (c.actif ? "ACTIVÉE" : "désactivée") + ".");
                                        })))
                        .then(Commands.literal("ressources")
                                .then(Commands.argument("min", IntegerArgumentType.integer(0, 20000))
                                .then(Commands.argument("max", IntegerArgumentType.integer(1, 30000))
                                .then(Commands.argument("delai", IntegerArgumentType.integer(0, 1440))
                                        .executes(ctx -> {
                                            Carte c = de(ctx.getSource().getServer());
                                            c.distMin = IntegerArgumentType.getInteger(ctx, "min");
                                            // Keeps max above min: min 500 with max 200 stores
                                            // 501.
                                            c.distMax = Math.max(c.distMin + 1,
                                                    IntegerArgumentType.getInteger(ctx, "max"));
                                            c.delaiMinutes = IntegerArgumentType.getInteger(ctx, "delai");
                                            c.setDirty();
                                            return ok(ctx, "/ressources : terre cherchée entre " + c.distMin
                                                    + " et " + c.distMax + " blocs au-delà du bord, délai "
                                                    + c.delaiMinutes + " min.");
                                        })))))));
    }

    private static int ok(CommandContext<CommandSourceStack> ctx, String m) {
        // Returns 1 as the success count; false means other operators are not notified.
        ctx.getSource().sendSuccess(() -> Component.literal(m).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer s = ctx.getSource().getServer();
        Carte c = de(s);
        // Sizes count inclusive bounds, so 0 → 5999 shows 6000; the restoration text comes from
        // whatever function is installed in INFOS_RESTAURATION.
        return ok(ctx, "Carte " + (c.actif ? "protégée" : "NON protégée") + " : X " + c.minX
                + " → " + c.maxX + ", Z " + c.minZ + " → " + c.maxZ
                + " (" + (c.maxX - c.minX + 1) + " × " + (c.maxZ - c.minZ + 1) + "). "
                + INFOS_RESTAURATION.apply(s) + ". /ressources : " + c.distMin + "-" + c.distMax
                + " blocs hors carte, délai " + c.delaiMinutes + " min.");
    }

    private static int definir(CommandContext<CommandSourceStack> ctx) {
        Carte c = de(ctx.getSource().getServer());
        int x1 = IntegerArgumentType.getInteger(ctx, "x1");
        int z1 = IntegerArgumentType.getInteger(ctx, "z1");
        int x2 = IntegerArgumentType.getInteger(ctx, "x2");
        int z2 = IntegerArgumentType.getInteger(ctx, "z2");
        // Corner order does not matter: x1=100, x2=-20 gives X -20 → 100.
        c.minX = Math.min(x1, x2); c.maxX = Math.max(x1, x2);
        c.minZ = Math.min(z1, z2); c.maxZ = Math.max(z1, z2);
        c.setDirty();
        return ok(ctx, "Carte définie : X " + c.minX + " → " + c.maxX
                + ", Z " + c.minZ + " → " + c.maxZ + ". Les terrains déjà suivis restent suivis.");
    }

    private static int ici(CommandContext<CommandSourceStack> ctx) {
        // The console and command blocks have no player entity, so they get a failure and result
        // 0.
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer p)) {
            ctx.getSource().sendFailure(Component.literal("Commande réservée aux joueurs."));
            return 0;
        }
        Carte c = de(ctx.getSource().getServer());
        int dem = 3000;
        // A 6000-block span: at X 100, minX = -2900 and maxX = 3099, so the player sits just left
        // of the centre.
        c.minX = p.getBlockX() - dem; c.maxX = c.minX + dem * 2 - 1;
        c.minZ = p.getBlockZ() - dem; c.maxZ = c.minZ + dem * 2 - 1;
        c.setDirty();
        return ok(ctx, "Carte centrée sur vous : X " + c.minX + " → " + c.maxX
                + ", Z " + c.minZ + " → " + c.maxZ + ".");
    }
}
