/*
 * Provides /ressources, and its alias /ressource, with a "retour" subcommand. It teleports an
 * Overworld player to a random surface in a ring around the protected map, then brings them back.
 * aller checks the caller, the dimension, the teleport ban and the cooldown, calls chercher, and
 * only then records the cooldown and the return point. retour uses the remembered point or the
 * world respawn point. Both steps share the PROCHAIN and RETOUR maps, which are keyed by player
 * UUID and held only in memory.
 */
package fr.garmefen.monde;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import fr.garmefen.WW;
import fr.garmefen.ville.Teleportations;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Sur la carte protégée, on ne mine ni ne construit librement.
 * {@code /ressources} mène le joueur sur une surface tirée au hasard dans
 * un anneau autour de la carte, où ces règles ne s'appliquent pas.
 */
public final class Ressources {

    private Ressources() {}

    /** Heure (ms) à partir de laquelle chaque joueur peut repartir en ressources. */
    private static final Map<UUID, Long> PROCHAIN = new HashMap<>();
    /** Position sur la carte avant le départ, pour le retour. */
    private static final Map<UUID, Vec3> RETOUR = new HashMap<>();

    /**
     * Both names get the same tree, so each one accepts the bare form and "retour".
     */
    public static void enregistrer(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        for (String nom : new String[] {"ressources", "ressource"}) {
            d.register(Commands.literal(nom)
                    .executes(Ressources::aller)
                    .then(Commands.literal("retour").executes(Ressources::retour)));
        }
    }

    /**
     * Returns 0 as the command result for failure; the success paths return 1.
     */
    private static int echec(CommandContext<CommandSourceStack> ctx, String m) {
        ctx.getSource().sendFailure(Component.literal(m));
        return 0;
    }

    private static int aller(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer p)) {
            return echec(ctx, "Commande réservée aux joueurs.");
        }
        if (!(p.level() instanceof ServerLevel level)
                || level.dimension() != Level.OVERWORLD) {
            return echec(ctx, "Utilisable uniquement dans l'Overworld.");
        }
        Carte c = Carte.de(level.getServer());
        // An exempt source skips both the Teleportations ban here and the cooldown below.
        String interdit = Admin.exempte(ctx.getSource()) ? null
                : Teleportations.interdit(p);
        if (interdit != null) return echec(ctx, interdit);

        long maintenant = System.currentTimeMillis();
        Long prochain = PROCHAIN.get(p.getUUID());
        if (!Admin.exempte(ctx.getSource()) && prochain != null && prochain > maintenant) {
            // Whole seconds left, rounded down: 125 400 ms left gives s = 125, shown as "2 min 5
            // s".
            long s = (prochain - maintenant) / 1000;
            return echec(ctx, "Patientez encore " + (s / 60) + " min " + (s % 60)
                    + " s avant de repartir en ressources.");
        }

        // Raisons d'échec comptées, pour le diagnostic.
        Map<String, Integer> raisons = new LinkedHashMap<>();
        // chercher fills raisons, which are used only when it finds nothing.
        BlockPos dest = chercher(level, c, raisons);
        if (dest == null) {
            WW.LOGGER.warn("/ressources : aucun emplacement trouvé pour {} — {} "
                            + "(carte {} {} → {} {}, anneau {}–{}, bordure du monde : {})",
                    p.getName().getString(), raisons, c.minX, c.minZ, c.maxX, c.maxZ,
                    c.distMin, c.distMax, level.getWorldBorder().getSize());
            // Le détail n'est montré qu'aux maîtres du jeu.
            if (Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)
                    .test(ctx.getSource())) {
                ctx.getSource().sendFailure(Component.literal("Diagnostic : " + raisons
                        + " — bordure du monde : " + (long) level.getWorldBorder().getSize()
                        + " blocs, carte " + c.minX + " " + c.minZ
                        + " → " + c.maxX + " " + c.maxZ
                        + ", anneau " + c.distMin + "–" + c.distMax + " blocs."));
            }
            return echec(ctx, "Aucune terre sûre trouvée pour l'instant, réessayez dans un instant.");
        }

        // A departure from the ring itself keeps the earlier return point instead of overwriting
        // it.
        boolean dansCarte = c.contient(p.getBlockX(), p.getBlockZ());
        // Seul un départ depuis la carte mémorise l'endroit du retour.
        if (dansCarte) RETOUR.put(p.getUUID(), p.position());
        // The cooldown starts at departure; for example, delaiMinutes = 10 adds 600 000 ms.
        PROCHAIN.put(p.getUUID(), maintenant + c.delaiMinutes * 60_000L);
        // Adding 0.5 centres the player on the block, and the empty relative set makes every
        // coordinate absolute.
        p.teleportTo(level, dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5,
                Set.of(), p.getYRot(), p.getXRot(), true);
        // Clears any fall distance built up before teleporting, so it does not count on landing.
        p.resetFallDistance();
        p.sendSystemMessage(Component.literal("Vous voilà hors de la carte (X " + dest.getX()
                + ", Z " + dest.getZ() + ") : ici on peut miner et récolter librement. "
                + "/ressources retour pour rentrer.").withStyle(ChatFormatting.GREEN));
        return 1;
    }

    private static int retour(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer p)) {
            return echec(ctx, "Commande réservée aux joueurs.");
        }
        if (!(p.level() instanceof ServerLevel level)
                || level.dimension() != Level.OVERWORLD) {
            return echec(ctx, "Utilisable uniquement dans l'Overworld.");
        }
        if (!Admin.exempte(ctx.getSource())) {
            String interdit = Teleportations.interdit(p);
            if (interdit != null) return echec(ctx, interdit);
        }
        // remove consumes the point, so a second return with no new departure goes to the respawn
        // point.
        Vec3 v = RETOUR.remove(p.getUUID());
        if (v == null) {
            // Pas de point mémorisé : point d'apparition du monde.
            var rd = level.getRespawnData();
            v = new Vec3(rd.pos().getX() + 0.5, rd.pos().getY(), rd.pos().getZ() + 0.5);
        }
        p.teleportTo(level, v.x, v.y, v.z, Set.of(), p.getYRot(), p.getXRot(), true);
        p.resetFallDistance();
        p.sendSystemMessage(Component.literal("De retour sur la carte.")
                .withStyle(ChatFormatting.GREEN));
        return 1;
    }

    // =========================================================================
    // Recherche d'un emplacement
    // =========================================================================

    private static BlockPos chercher(ServerLevel level, Carte c, Map<String, Integer> raisons) {
        // Up to 60 attempts, each one a chunk in which up to 32 columns are tried.
        RandomSource r = level.getRandom();
        for (int essai = 0; essai < 60; essai++) {
            // Un des quatre côtés, à une distance tirée dans l'anneau,
            // position au hasard le long de ce côté.
            int d = c.distMin + r.nextInt(Math.max(1, c.distMax - c.distMin));
            int x, z;
            switch (r.nextInt(4)) {
                // Each side is a line at distance d that runs past both corners. With minX = 0,
                // maxX = 1000 and d = 200, x ranges from -200 to 1200 inclusive.
                case 0 -> { z = c.minZ - d; x = c.minX - d + r.nextInt(c.maxX - c.minX + 2 * d + 1); }
                case 1 -> { z = c.maxZ + d; x = c.minX - d + r.nextInt(c.maxX - c.minX + 2 * d + 1); }
                case 2 -> { x = c.minX - d; z = c.minZ - d + r.nextInt(c.maxZ - c.minZ + 2 * d + 1); }
                default -> { x = c.maxX + d; z = c.minZ - d + r.nextInt(c.maxZ - c.minZ + 2 * d + 1); }
            }
            // Positions outside the world border are counted and skipped before any chunk is
            // loaded.
            if (!level.getWorldBorder().isWithinBounds(x, z)) {
                raisons.merge("hors bordure du monde", 1, Integer::sum);
                continue;
            }
            // Chunk chargé, généré si besoin, pour lire le sol.
            ChunkAccess ch = level.getChunk(x >> 4, z >> 4, ChunkStatus.FULL, true);
            if (ch == null) { raisons.merge("chunk introuvable", 1, Integer::sum); continue; }
            // Plusieurs positions par chunk : l'essai est le chunk, pas le bloc.
            String raison = null;
            for (int col = 0; col < 32; col++) {
                // x & ~15 is the chunk's lowest block coordinate (x = -37 gives -48), so every
                // column stays in the chunk that was just loaded.
                int bx = (x & ~15) + r.nextInt(16);
                int bz = (z & ~15) + r.nextInt(16);
                // Columns inside the map set no reason; if all 32 are skipped this way, the
                // attempt is counted as "dans la carte".
                if (c.contient(bx, bz)) continue;

                // Premier bloc solide ou liquide depuis le haut, feuilles ignorées.
                BlockPos sol = null;
                // Scans down from the top for the first block that is neither air nor leaves and
                // holds a fluid or has a collision shape, so surface water and lava stop the scan.
                for (int y = level.getMaxY(); y > level.getMinY(); y--) {
                    BlockPos q = new BlockPos(bx, y, bz);
                    BlockState t = level.getBlockState(q);
                    if (!t.isAir() && !t.is(BlockTags.LEAVES)
                            && (!t.getFluidState().isEmpty()
                                || !t.getCollisionShape(level, q).isEmpty())) {
                        sol = new BlockPos(bx, y, bz); break;
                    }
                }
                if (sol == null) { raison = "vide"; continue; }
                BlockPos pieds = sol.above();

                BlockState s = level.getBlockState(sol);
                // A surface that holds a fluid is refused here, along with the listed blocks.
                if (s.isAir() || !s.getFluidState().isEmpty() || s.is(BlockTags.LEAVES)
                        || s.is(BlockTags.LOGS) || s.is(BlockTags.ICE)
                        || s.is(Blocks.CACTUS) || s.is(Blocks.MAGMA_BLOCK)
                        || s.is(Blocks.POWDER_SNOW) || s.is(Blocks.BEDROCK)) {
                    // Only the last failing column's reason reaches the tally for this chunk.
                    raison = s.isAir() ? "vide" : !s.getFluidState().isEmpty() ? "eau ou lave"
                            : "sol inadapté (" + s.getBlock().getName().getString() + ")";
                    continue;
                }

                // Deux blocs libres et franchissables pour les pieds et la tête.
                if (!level.getFluidState(pieds).isEmpty()
                        || !level.getBlockState(pieds).getCollisionShape(level, pieds).isEmpty()
                        || !level.getBlockState(pieds.above()).getCollisionShape(level, pieds.above()).isEmpty()) {
                    raison = "pas de place pour les pieds"; continue;
                }
                // Returns the feet position, one block above the ground.
                return pieds;
            }
            // Counts one reason per failed chunk attempt, so the totals add up to at most 60.
            raisons.merge(raison == null ? "dans la carte" : raison, 1, Integer::sum);
        }
        // Null after every attempt fails; aller then logs the tally and shows it to game masters.
        return null;
    }
}
