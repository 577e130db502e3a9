package fr.garmefen.faune;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;

/**
 * Loups :
 * - inapprivoisables : l'apprivoisement est annulé.
 * - territoriaux : ciblent le joueur sans attendre la provocation.
 */
public final class Loups {
    private Loups() {}

    public static void enregistrer() {
        // These listeners go on the game bus, not the mod bus that Faune uses.
        NeoForge.EVENT_BUS.addListener(Loups::surApprivoisement);
        NeoForge.EVENT_BUS.addListener(Loups::surApparition);
    }

    /** Aucun loup ne peut être apprivoisé. */
    private static void surApprivoisement(AnimalTameEvent event) {
        if (event.getAnimal() instanceof Wolf) {
            // Cancelling refuses the taming attempt for every wolf.
            event.setCanceled(true);
        }
    }

    /** Chaque loup non apprivoisé prend les joueurs proches pour cible. */
    private static void surApparition(EntityJoinLevelEvent event) {
        // Goals are added only on the server.
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof Wolf loup && !loup.isTame()) {
            // Already tamed wolves get no such goal. The true flag requires the wolf to see the
            // player.
            loup.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(loup, Player.class, true));
        }
    }
}
