/*
 * Drives the outlaw features through the test server: gunfire, towns, groups, mounted riders,
 * ammunition drops, wandering groups and camps. Most tests first lay a flat bedrock floor or pick
 * far-off coordinates, so that separate tests do not share ground. Outlaws are either built
 * directly by horsLaLoi or spawned through admin commands sent by a player given admin rights.
 * Results are then read back from entities found in a box around the scene, from the command
 * replies, and from whether posted events were cancelled. Several checks depend on the server
 * being ticked forward with ticks(n) before removals or spawns show up.
 */
package fr.garmefen.horslaloi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.arme.ArmeFeu;
import fr.garmefen.arme.ArmesWW;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

/** Hors-la-loi : tir, villes, groupes, cavaliers, camps et leur administration. */
class HorsLaLoisTest extends Partie {

    /** Un sol plat de bedrock (y 63) de x0 à x0 + 40, z 4990 à 5010. */
    static void sol(int x0) {
        // 41 by 21 columns of bedrock at y 63, so that anything placed at y 64 stands on solid
        // ground. UPDATE_ALL sends the change to neighbours and clients alike.
        for (int x = x0; x <= x0 + 40; x++)
            for (int z = 4990; z <= 5010; z++)
                serveur.overworld().setBlock(new BlockPos(x, 63, z), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Builds one outlaw with spawn reason EVENT at y 64, facing zero yaw and pitch, and puts a
     * revolver in its main hand before adding it. finalizeSpawn is not called here, unlike in the
     * munitions loop.
     */
    static HorsLaLoi horsLaLoi(double x, double z) {
        ServerLevel level = serveur.overworld();
        HorsLaLoi h = HorsLaLois.HORS_LA_LOI.get().create(level, EntitySpawnReason.EVENT);
        h.snapTo(x, 64, z, 0, 0);
        h.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ArmesWW.REVOLVER.get()));
        level.addFreshEntity(h);
        return h;
    }

    /**
     * The box is the single block at (x, 64, 5000) grown by 30 on each side. For x 4996 it spans x
     * 4966 to 5027 and z 4970 to 5031.
     */
    static List<HorsLaLoi> autour(int x) {
        return serveur.overworld().getEntitiesOfClass(HorsLaLoi.class, new AABB(new BlockPos(x, 64, 5000)).inflate(30));
    }

    /** Le tir touche la cible et traverse un autre hors-la-loi ; en ville, ni dégâts ni séjour. */
    @Test
    void tirEtVilles() {
        ServerPlayer cible = joueur("Ranger");
        console("/tp Ranger 1003.5 64 1000.5");
        // Shooter at x 1000.5, ally at x 1002 and target at x 1003.5, all on z 1000.5. The ally
        // therefore stands between shooter and target, and the shot is expected to hurt only the
        // target.
        HorsLaLoi tireur = horsLaLoi(1000.5, 1000.5);
        HorsLaLoi allie = horsLaLoi(1002, 1000.5);
        tireur.performRangedAttack(cible, 1f);
        assertTrue(cible.getHealth() < cible.getMaxHealth());
        assertEquals(allie.getMaxHealth(), allie.getHealth());

        // The town Bourg (radius 30 around 1000, 1000) is created after the first shot, so it
        // covers all three entities for the second one.
        admin("Maire");
        console("/tp Maire 1000 64 1000");
        dire("Maire", "/wwadmin ville ici Bourg 30");
        // Health is restored first, so the equality after the next shot proves the shot did no
        // damage.
        cible.setHealth(cible.getMaxHealth());
        tireur.performRangedAttack(cible, 1f);
        assertEquals(cible.getMaxHealth(), cible.getHealth());
        assertTrue(dire("Maire", "/wwadmin horslaloi groupe").contains("les hors-la-loi y disparaissent"));
        // 40 ticks are given for both outlaws to be removed now that they stand in a town.
        ticks(40);
        assertTrue(tireur.isRemoved() && allie.isRemoved());
    }

    /** Groupe, diagnostic, cavaliers et leurs montures. */
    @Test
    void groupesEtCavaliers() {
        sol(4980);
        admin("Marshal");
        console("/tp Marshal 4990 64 5000");
        assertTrue(dire("Marshal", "/wwadmin horslaloi groupe 2").contains("2 hors-la-loi apparus."));
        assertTrue(autour(4996).stream().allMatch(h -> h.armeFeu() != null));
        // 2/6 reads as two outlaws found within 96 blocks against a limit of six.
        assertTrue(dire("Marshal", "/wwadmin horslaloi diagnostic").contains("hors-la-loi à moins de 96 blocs : 2/6"));
        assertTrue(dire("Marshal", "/wwadmin horslaloi cavaliers").contains("2 cavaliers hors-la-loi apparus."));

        // Only horses within 10 blocks of (5000, 64, 5000) are counted. Both riders are expected
        // to land there, so exactly two horses are found.
        List<Horse> chevaux = serveur.overworld().getEntitiesOfClass(Horse.class,
                new AABB(new BlockPos(5000, 64, 5000)).inflate(10));
        assertEquals(2, chevaux.size());
        Horse cheval = chevaux.get(0);
        ServerPlayer p = joueur("Cowboy");
        // A cancelled EntityInteract means the player cannot interact with an outlaw's horse.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND,
                cheval)).isCanceled());
        HorsLaLoi cavalier = (HorsLaLoi) cheval.getFirstPassenger();
        // Only the first horse's rider is killed. After 240 ticks that riderless horse must be
        // gone, while the second horse, still carrying its rider, stays.
        cavalier.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(p), 1000);
        ticks(240);
        assertTrue(cheval.isRemoved());
        assertFalse(chevaux.get(1).isRemoved());
    }

    /** Tué par un joueur, un hors-la-loi lâche parfois (1,5 %) une munition, jamais son arme ; tué par une bête, rien. */
    @Test
    void munitions() {
        ServerLevel level = serveur.overworld();
        ServerPlayer p = joueur("Chasseur");
        Horse bete = new Horse(EntityTypes.HORSE, level);
        // 2000 outlaws. The first 1000, at x 3000, are killed by the player; the rest, at x 3100,
        // are killed by a horse that never joins the level. At a 1.5 % drop chance the 3000 side
        // expects about 15 items, and the chance of none at all is 0.985^1000, about 3e-7.
        for (int i = 0; i < 2000; i++) {
            BlockPos pos = new BlockPos(i < 1000 ? 3000 : 3100, 64, 3000);
            HorsLaLoi h = HorsLaLois.HORS_LA_LOI.get().create(level, EntitySpawnReason.EVENT);
            h.snapTo(pos.getX(), 64, pos.getZ(), 0, 0);
            // finalizeSpawn lets the usual spawn setup run, so the check that only ammunition
            // drops is made against outlaws that may carry a weapon.
            h.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.EVENT, null);
            level.addFreshEntity(h);
            h.hurtServer(level, level.damageSources().mobAttack(i < 1000 ? p : bete), 1000);
        }
        List<ItemEntity> tues = level.getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(3000, 64, 3000)).inflate(5));
        assertFalse(tues.isEmpty());
        // Allowed drops are "garmefen:" plus the munition of each firearm, compared with the
        // item's toString.
        List<String> balles = Arrays.stream(ArmeFeu.values()).map(a -> "garmefen:" + a.munition).toList();
        assertTrue(tues.stream().allMatch(e -> balles.contains(e.getItem().getItem().toString())), tues::toString);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(3100, 64, 3000)).inflate(5)).isEmpty());
    }

    /** Au fil des quarts d'heure, un groupe errant finit par surgir autour d'un joueur en zone sauvage. */
    @Test
    void groupeErrant() {
        // A 121 by 121 bedrock floor centred on (5500, 5500), wide enough for the 56-block search
        // zone below.
        for (int x = 5440; x <= 5560; x++)
            for (int z = 5440; z <= 5560; z++)
                serveur.overworld().setBlock(new BlockPos(x, 63, z), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
        admin("Trappeur"); // l'anti-AFK épargne les admins pendant l'attente
        aller("Trappeur", 5500, 5500);
        AABB zone = new AABB(new BlockPos(5500, 64, 5500)).inflate(56);
        console("/wwadmin carte actif false"); // pas de camp au hasard sur ce sol pendant l'attente
        // At most 40 waits of 15 × 60 × 20 = 18 000 ticks, each one quarter hour at 20 ticks per
        // second. The loop stops at the first outlaw found in the zone, so the longest wait is ten
        // hours of game time.
        for (int i = 0; i < 40 && serveur.overworld().getEntitiesOfClass(HorsLaLoi.class, zone).isEmpty(); i++)
            ticks(15 * 60 * 20);
        // The map is switched back on before the assertion, so a failed wait does not leave it
        // disabled for later tests.
        console("/wwadmin carte actif true");
        assertFalse(serveur.overworld().getEntitiesOfClass(HorsLaLoi.class, zone).isEmpty());
    }

    /** Camp gardé, blocs incassables, pillage (prestige), liste et démontage. */
    @Test
    void camp() {
        sol(1980);
        admin("Juge");
        console("/tp Juge 1990 64 5000");
        // A camp placed from x 1990 is announced at 1998, 64, 5000. The chest checked below sits
        // at 2000, 64, 5001.
        assertTrue(dire("Juge", "/wwadmin horslaloi camp").contains("Camp installé en 1998, 64, 5000 avec "));
        BlockPos coffre = new BlockPos(2000, 64, 5001);
        ServerLevel level = serveur.overworld();
        ServerPlayer p = joueur("Pilleur");
        // While the guards live, both breaking the chest and right-clicking it must be cancelled,
        // and the player gets the guard message.
        assertTrue(NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, coffre, level.getBlockState(coffre), p))
                .isCanceled());
        PlayerInteractEvent.RightClickBlock clic = new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND,
                coffre, new BlockHitResult(Vec3.atCenterOf(coffre), Direction.UP, coffre, false));
        assertTrue(NeoForge.EVENT_BUS.post(clic).isCanceled());
        assertTrue(recus("Pilleur").contains("Les hors-la-loi gardent encore le camp."));

        // Discarding every outlaw within 30 blocks of the camp leaves it unguarded. The same right
        // click then goes through and reports the camp as looted.
        autour(1998).forEach(HorsLaLoi::discard);
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND,
                coffre, new BlockHitResult(Vec3.atCenterOf(coffre), Direction.UP, coffre, false))).isCanceled());
        assertTrue(recus("Pilleur").stream().anyMatch(m -> m.contains("camp de hors-la-loi pillé")));
        String camps = dire("Juge", "/wwadmin horslaloi camps");
        // The listing must show one active camp marked as looted, with 0/8 for the day.
        assertTrue(camps.contains("1 camp(s) actif(s), 0/8 aujourd'hui.") && camps.contains("- 1998, 64, 5000 (pillé)"), camps);
        assertTrue(dire("Juge", "/wwadmin horslaloi nettoyer").contains("1 camp(s) démonté(s)"));
        // Cleaning up removes the camp's blocks, so the chest position is air again.
        assertTrue(level.getBlockState(coffre).isAir());
    }
}
