/*
 * Tests of firearms. The first test fires from the client: the attack key is clicked, a client
 * tick sends the shot to the server, and the effects are checked (damage, ammunition, wear,
 * cooldown, recoil). The other tests call `Tir.tirer` directly to check range, blocking, pellets
 * and listeners, and check outlaws' shots. Each test uses its own x area (0, 100, 200) because the
 * world is shared.
 */
package fr.garmefen.arme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.faune.Faune;
import fr.garmefen.horslaloi.HorsLaLoi;
import fr.garmefen.horslaloi.HorsLaLois;
import fr.garmefen.objet.ObjetsWW;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Le tir des armes à feu, de la demande du client aux dégâts (Tir), et le tir des hors-la-loi. */
class TirTest extends Partie {

    @AfterEach
    void deconnecter() {
        // Disconnects the client after each test, so that a later click does not fire as the
        // previous player.
        Minecraft.getInstance().connect(null);
    }

    static <T extends LivingEntity> T poser(EntityType<T> type, double x, double y, double z) {
        ServerLevel sl = serveur.overworld();
        // Created as if by a command and positioned before being added to the world.
        T e = type.create(sl, EntitySpawnReason.COMMAND);
        e.setPos(x, y, z);
        sl.addFreshEntity(e);
        return e;
    }

    /** Clic gauche du client armé, puis un tick client : la demande de tir part au serveur. */
    static void cliquer() {
        Minecraft.getInstance().options.keyAttack.click();
        // The click only queues an attack; the client tick that follows consumes it and sends the
        // shot.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
    }

    @Test
    void leClientTireEtLeServeurValide() {
        ServerPlayer bob = joueur("Bob");
        bob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ArmesWW.REVOLVER.get()));
        bob.getInventory().add(new ItemStack(ObjetsWW.BALLE_REVOLVER.get(), 5));
        LivingEntity bison = poser(Faune.BISON.get(), 0, 64, 10);
        Minecraft.getInstance().connect(bob);

        cliquer();
        // The bison starts with 30 health and a revolver shot deals 6. One bullet is used out of
        // 5, and the weapon takes one point of wear.
        assertEquals(30 - 6, bison.getHealth(), 0.01);
        assertEquals(4, ArmeFeuItem.compterMunitions(bob, ObjetsWW.BALLE_REVOLVER.get()));
        assertEquals(1, bob.getMainHandItem().getDamageValue());
        assertTrue(bob.getCooldowns().isOnCooldown(bob.getMainHandItem()));
        assertTrue(bob.received.contains("payload garmefen:tir_recul"), bob.received.toString());
        // Le recul reçu relève la visée au tick client suivant.
        float avant = bob.getXRot();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // The recoil applied on the next client tick lowers `XRot`, meaning the aim rises.
        assertTrue(bob.getXRot() < avant);

        // Pendant la cadence, le clic ne tire pas.
        cliquer();
        assertEquals(24, bison.getHealth(), 0.01);

        // Sans munition : refus et message, aucun dégât.
        bob.getInventory().clearContent();
        bob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ArmesWW.REVOLVER.get()));
        // A fresh revolver is equipped and time is advanced by the full fire rate, so the refusal
        // comes from the missing ammunition and not from the cooldown.
        ticks(ArmeFeu.REVOLVER.cadence);
        cliquer();
        assertEquals(24, bison.getHealth(), 0.01);
        assertTrue(bob.received.get(bob.received.size() - 1).startsWith("Plus de munitions"), bob.received.toString());
        bison.discard();
    }

    @Test
    void porteeBlocsEtEcouteurs() {
        ServerPlayer eve = joueur("Eve");
        eve.snapTo(100, 64, 0, 0, 0);
        ServerLevel sl = serveur.overworld();
        List<ArmeFeu> entendus = new ArrayList<>();
        // This listener stays registered after the test, which is why it filters on Eve.
        Tir.ECOUTEURS.add((tireur, arme) -> { if (tireur == eve) entendus.add(arme); });
        Vec3 devant = new Vec3(0, 0, 1);

        // Au-delà de la portée du revolver (20 blocs) : manqué.
        LivingEntity loin = poser(Faune.BISON.get(), 100, 64, 25);
        // The bison stands 25 blocks ahead of Eve, beyond the revolver's 20-block range.
        Tir.tirer(sl, eve, ArmeFeu.REVOLVER, devant, 1f, 0);
        assertEquals(30, loin.getHealth(), 0.01);
        // La carabine (40 blocs) l'atteint, et le coup est crédité au tireur.
        List<Object> sources = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post e) -> {
            if (e.getEntity() == loin) sources.add(e.getSource().getEntity());
        });
        Tir.tirer(sl, eve, ArmeFeu.CARABINE, devant, 1f, 0);
        // The carbine reaches 25 blocks and deals 7, leaving 23 health, and the damage event
        // credits the hit to Eve.
        assertEquals(30 - 7, loin.getHealth(), 0.01);
        assertEquals(List.of(eve), sources);

        // Un bloc plein sur la trajectoire arrête le plomb.
        sl.setBlock(BlockPos.containing(100, 65.5, 12), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
        Tir.tirer(sl, eve, ArmeFeu.CARABINE, devant, 1f, 0);
        assertEquals(23, loin.getHealth(), 0.01);

        // Les plombs du fusil de chasse s'additionnent sur la même cible.
        LivingEntity pres = poser(Faune.OURS.get(), 104, 64, 5);
        Tir.tirer(sl, eve, ArmeFeu.FUSIL_CHASSE, new Vec3(4, 0, 5), 1f, 0);
        // The direction (4, 0, 5) points straight at the bear from Eve's position. The bear has 40
        // health; eight pellets of 2.5 each bring it to 20.
        assertEquals(40 - 8 * 2.5f, pres.getHealth(), 0.01);

        // Listeners hear every call to `tirer`, including the revolver shot that missed, in the
        // order the shots were fired.
        assertEquals(List.of(ArmeFeu.REVOLVER, ArmeFeu.CARABINE, ArmeFeu.CARABINE, ArmeFeu.FUSIL_CHASSE), entendus);
        loin.discard();
        pres.discard();
    }

    @Test
    void lesHorsLaLoiNeSeTouchentPas() {
        ServerPlayer cible = joueur("Cible");
        cible.snapTo(200, 64, 3, 0, 0);
        HorsLaLoi tireur = poser(HorsLaLois.HORS_LA_LOI.get(), 200, 64, 0);
        // The accomplice stands between the shooter at z=0 and the target at z=3, on the line of
        // fire.
        HorsLaLoi complice = poser(HorsLaLois.HORS_LA_LOI.get(), 200, 64, 1.5);
        tireur.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ArmesWW.REVOLVER.get()));
        float pvComplice = complice.getHealth();

        tireur.performRangedAttack(cible, 1f);
        assertNotEquals(cible.getMaxHealth(), cible.getHealth());
        // The target is hurt while the accomplice keeps its health, so the outlaw's shot passes
        // through its fellow outlaw.
        assertEquals(pvComplice, complice.getHealth());

        // Un tireur ordinaire, lui, touche le hors-la-loi qui se trouve devant.
        ServerPlayer bob = joueur("Bob");
        // Bob stands behind the outlaw shooter and faces +z, so the outlaw is the first body his
        // shot meets.
        bob.snapTo(200, 64, -1.5, 0, 0);
        Tir.tirer(serveur.overworld(), bob, ArmeFeu.REVOLVER, new Vec3(0, 0, 1), 1f, 0);
        assertTrue(tireur.getHealth() < tireur.getMaxHealth());
    }
}
