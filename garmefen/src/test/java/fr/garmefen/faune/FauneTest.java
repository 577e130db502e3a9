/*
 * Checks the four game animals and wild wolves against the running test server inherited from
 * Partie. The first test asks the mod loader for the registered spawn placements. For each animal
 * it then spawns one near the origin, checks its starting health, wounds it once and kills it, and
 * finally compares the bear's attack strength with the deer's. The second test posts a taming
 * event on a wild wolf, then inspects the target goals of a wild wolf and a tamed one once each
 * has joined the level.
 */
package fr.garmefen.faune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;

import org.junit.jupiter.api.Test;

/** Dinde, cerf, bison et ours (attributs, apparitions, mort) ; loups inapprivoisables et hostiles. */
class FauneTest extends Partie {

    @Test
    void gibierEnregistreInvoqueEtTue() {
        ServerLevel sl = serveur.overworld();
        Map<EntityType<?>, RegisterSpawnPlacementsEvent.Placement<?>> placements =
                ModLoader.post(new RegisterSpawnPlacementsEvent()).getPlacements();
        // Expected maximum health per type. Map.of gives no fixed order, so each assertion is
        // labelled with the type's toString to show which animal failed.
        Map<EntityType<? extends LivingEntity>, Integer> pv = Map.of(Faune.DINDE.get(), 8, Faune.CERF.get(), 14,
                Faune.BISON.get(), 30, Faune.OURS.get(), 40);
        pv.forEach((type, max) -> {
            assertEquals(SpawnPlacementTypes.ON_GROUND, placements.get(type).placementType(), type.toString());
            LivingEntity bete = type.create(sl, EntitySpawnReason.COMMAND);
            bete.setPos(0, 64, 20);
            assertTrue(sl.addFreshEntity(bete));
            assertEquals(max, bete.getHealth(), 0.01);
            // Two blows from the same player. For the bison, 30 becomes 25, and the second blow of
            // 30 more is lethal. The test expects the entity to be removed right after that call,
            // without any ticks.
            bete.hurtServer(sl, sl.damageSources().mobAttack(joueur("Bob")), 5);
            assertEquals(max - 5, bete.getHealth(), 0.01);
            bete.hurtServer(sl, sl.damageSources().mobAttack(joueur("Bob")), max);
            assertTrue(bete.isRemoved(), type.toString());
        });
        // Le bison et l'ours chargent ; le cerf n'a pas de quoi rendre les coups.
        LivingEntity ours = Faune.OURS.get().create(sl, EntitySpawnReason.COMMAND);
        // The bear is expected to deal 7. The deer has no attack damage attribute at all, so
        // getAttribute gives null rather than a zero value.
        assertEquals(7, ours.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01);
        assertNull(Faune.CERF.get().create(sl, EntitySpawnReason.COMMAND).getAttribute(Attributes.ATTACK_DAMAGE));
    }

    @Test
    void loupsHostilesEtInapprivoisables() {
        ServerLevel sl = serveur.overworld();
        Wolf loup = EntityTypes.WOLF.create(sl, EntitySpawnReason.COMMAND);
        // post returns the event it was given. A cancelled taming event means a listener refused
        // the tame.
        assertTrue(NeoForge.EVENT_BUS.post(new AnimalTameEvent(loup)).isCanceled());

        // Goals are read only after addFreshEntity; the player-targeting goal is expected to be
        // present from that point.
        sl.addFreshEntity(loup);
        assertTrue(loup.targetSelector.getAvailableGoals().stream().anyMatch(g ->
                g.getGoal() instanceof NearestAttackableTargetGoal<?> n && n.getTargetType() == Player.class));
        // Un loup déjà apprivoisé ne devient pas hostile.
        Wolf apprivoise = EntityTypes.WOLF.create(sl, EntitySpawnReason.COMMAND);
        // The wolf is made tame before it joins the level, so the test expects no
        // nearest-attackable-target goal of any kind on it.
        apprivoise.setTame(true);
        sl.addFreshEntity(apprivoise);
        assertFalse(apprivoise.targetSelector.getAvailableGoals().stream()
                .anyMatch(g -> g.getGoal() instanceof NearestAttackableTargetGoal<?>));
    }
}
