package fr.garmefen.metier;

import fr.garmefen.objet.Cultures;
import fr.garmefen.regle.EvenementsRegles;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Capte les actions faites par un joueur et les fait avancer son métier.
 *
 * <p><b>Anti-farm par pose de bloc</b> : les blocs posés par un joueur sont mémorisés dans un
 * attachment par chunk ({@link RegistreMetiers#BLOCS_POSES}). Casser un bloc ainsi posé ne
 * rapporte pas d'XP ; seules les cultures mûres rapportent quelle que soit leur origine.</p>
 */
public final class EvenementsMetier {

    private EvenementsMetier() {
    }

    public static void enregistrer() {
        // LOWEST priority lets other listeners cancel first, and cancelled events are ignored
        // below.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EvenementsMetier::surPose);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EvenementsMetier::surCasse);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EvenementsMetier::surMort);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EvenementsMetier::surNaissance);
        NeoForge.EVENT_BUS.addListener(EvenementsMetier::surFabrication);
        NeoForge.EVENT_BUS.addListener(EvenementsMetier::surCuisson);
    }

    // ----- placements (pour l'anti-farm) -----

    private static void surPose(BlockEvent.EntityPlaceEvent event) {
        // Only placements by players are marked. Blocks placed by other entities still give XP
        // when broken.
        if (event.isCanceled() || !(event.getEntity() instanceof Player)) return;
        if (!(event.getLevel() instanceof Level level) || level.isClientSide()) return;
        marquer(level, event.getPos(), true);
    }

    /** Met à jour le marquage du bloc ; pour une casse, {@code true} si le bloc avait été posé par un joueur. */
    private static boolean marquer(Level level, BlockPos pos, boolean pose) {
        LevelChunk chunk = level.getChunkAt(pos);
        LongOpenHashSet set = chunk.getData(RegistreMetiers.BLOCS_POSES);
        // The key is the packed position. The chunk is flagged for saving only when the set
        // actually changed.
        boolean change = pose ? set.add(pos.asLong()) : set.remove(pos.asLong());
        if (change) {
            chunk.markUnsaved();
        }
        // Always true for a placement. For a break, true only if the position was marked.
        return pose || change;
    }

    // ----- casses -----

    private static void surCasse(BreakBlockEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getPlayer() instanceof ServerPlayer joueur)) return;
        if (!(event.getLevel() instanceof Level level)) return;

        BlockState state = event.getState();
        // The mark is removed before the creative check, so a creative break also clears it.
        // Otherwise a later natural block at that position would count as placed.
        boolean etaitPose = marquer(level, event.getPos(), false);
        if (joueur.isCreative()) return;
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();

        // Crops ignore the placement mark and reward only when ripe.
        if (Cultures.estCulture(state)) {
            // Culture pas encore mûre : pas d'XP.
            if (Cultures.estMure(state)) {
                recompenser(joueur, TableXp.Action.RECOLTER, id, 1);
            }
        } else if (!etaitPose) {
            // Casser un bloc posé par un joueur ne rapporte rien (anti-farm).
            recompenser(joueur, TableXp.Action.CASSER, id, 1);
        }
    }

    // ----- mobs -----

    private static void surMort(LivingDeathEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer joueur)) return;
        // Killing a player never gives XP.
        if (event.getEntity() instanceof Player) return; // les joueurs ne comptent pas

        String id = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()).toString();
        recompenser(joueur, TableXp.Action.TUER, id, 1);
    }

    private static void surNaissance(BabyEntitySpawnEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getCausedByPlayer() instanceof ServerPlayer joueur)) return;

        // The reward target is the type of parent A.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(event.getParentA().getType()).toString();
        recompenser(joueur, TableXp.Action.ELEVER, id, 1);
    }

    // ----- objets -----

    private static void surFabrication(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer joueur)) return;
        // Les teintures ne rapportent pas d'XP d'artisanat.
        if (EvenementsRegles.teinture(event.getInventory(), event.getCrafting())) return;

        String id = BuiltInRegistries.ITEM.getKey(event.getCrafting().getItem()).toString();
        // The quantity is at least 1.
        recompenser(joueur, TableXp.Action.FABRIQUER, id, Math.max(1, event.getCrafting().getCount()));
    }

    private static void surCuisson(PlayerEvent.ItemSmeltedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer joueur)) return;

        String id = BuiltInRegistries.ITEM.getKey(event.getSmelting().getItem()).toString();
        // The quantity is at least 1, even when the amount removed is 0.
        recompenser(joueur, TableXp.Action.CUIRE, id, Math.max(1, event.getAmountRemoved()));
    }

    // ----- utilitaire -----

    private static void recompenser(ServerPlayer joueur, TableXp.Action action, String cible, int quantite) {
        ServiceMetier.recompenser(joueur, action, cible, quantite);
    }
}
