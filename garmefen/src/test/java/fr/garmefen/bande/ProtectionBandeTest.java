/*
 * Checks protection of claimed gang land by posting NeoForge events on the event bus and reading
 * whether a handler cancelled them, and by triggering overworld explosions. A war against the
 * landowners opens chests and lets explosions break blocks, but only while a member of the owning
 * gang is online. A second test drives the daily upkeep by moving dernierEntretien a day back and
 * ticking, then checks the loot debit, the loss of land for a gang without funds, and the
 * connection bookkeeping. Gangs are set up with BandesTest.bande.
 */
package fr.garmefen.bande;

import static fr.garmefen.bande.BandesTest.bande;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

/** Terres de bande protégées, exceptions de guerre, explosions, entretien journalier, connexion. */
class ProtectionBandeTest extends Partie {

    /**
     * Returns true when a handler cancels the main-hand right-click on the block's top face,
     * meaning the interaction is refused.
     */
    static boolean clic(ServerPlayer p, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))).isCanceled();
    }

    /** Un étranger ne casse rien ni n'ouvre de coffre ; un ennemi en guerre ouvre les coffres et les fait sauter. */
    @Test
    void terresEtGuerre() {
        bande("Pumas", "Quentin", "Rose");
        aller("Quentin", 1000, 1000);
        dire("Quentin", "/bande terrain revendiquer");
        ticks(100); // le chunk est photographié avant qu'on y construise
        ServerLevel level = serveur.overworld();
        // The chest at (1001, 1001) lies in chunk (62, 62), the chunk claimed from (1000, 1000).
        BlockPos coffre = new BlockPos(1001, 64, 1001);
        level.setBlock(coffre, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        ((ChestBlockEntity) level.getBlockEntity(coffre)).setItem(0, new ItemStack(Items.GOLD_NUGGET, 5));

        ServerPlayer sam = joueur("Sam");
        // The stranger's break is cancelled, and the stranger is told whose land it is.
        assertTrue(NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, coffre, level.getBlockState(coffre), sam))
                .isCanceled());
        assertTrue(recus("Sam").get(recus("Sam").size() - 1).contains("Terres de la bande « Pumas »"));
        // The gang member Rose may break blocks on her own land.
        assertFalse(NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, coffre, level.getBlockState(coffre),
                joueur("Rose"))).isCanceled());
        assertTrue(clic(sam, coffre));

        // Bande de Sam en guerre contre Pumas : le coffre s'ouvre, tant qu'un Puma est en ligne.
        bande("Lynx", "Sam", "Tom");
        // Even with a 0 $ ransom, the declared war lets Sam open the chest but still not break it
        // by hand.
        dire("Sam", "/bande guerre declarer Pumas 0");
        assertFalse(clic(sam, coffre));
        assertTrue(NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, coffre, level.getBlockState(coffre), sam))
                .isCanceled());
        // An explosion caused by the enemy removes the chest, and all 5 nuggets drop within two
        // blocks of it.
        level.explode(sam, 1001.5, 65, 1001.5, 3, false, Level.ExplosionInteraction.NONE);
        assertTrue(level.getBlockState(coffre).isAir());
        assertEquals(5, level.getEntitiesOfClass(ItemEntity.class, new AABB(coffre).inflate(2)).stream()
                .mapToInt(e -> e.getItem().getCount()).sum());

        // With every Puma logged out, the war exception lapses: the chest stays closed and
        // survives the explosion.
        level.setBlock(coffre, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        serveur.logout(joueur("Quentin"));
        serveur.logout(joueur("Rose"));
        assertTrue(clic(sam, coffre));
        level.explode(sam, 1001.5, 65, 1001.5, 3, false, Level.ExplosionInteraction.NONE);
        assertFalse(level.getBlockState(coffre).isAir());
    }

    /** Entretien : par tranches (10 $ jusqu'à 20 chunks, 50 $ jusqu'à 40, 150 $ au-delà), terres perdues sans fonds. */
    @Test
    void entretienEtConnexion() {
        bande("Ours", "Ugo", "Vera");
        bande("Elans", "Willy", "Xena");
        Bandes gs = Bandes.de(serveur);
        Bandes.Bande riche = gs.parNom("Ours");
        Bandes.Bande pauvre = gs.parNom("Elans");
        // Forty-five chunks span all three upkeep tiers; Elans get one chunk and no loot.
        for (int x = 0; x < 45; x++) riche.chunks.add(ChunkPos.pack(x, 300));
        pauvre.chunks.add(ChunkPos.pack(0, 310));
        // 1_000_000 cents is 10 000,00 $, enough for the whole upkeep.
        gs.crediter(riche, 1_000_000);
        gs.modifie();
        // The last upkeep is set one day and one minute back, so the next check within 1200 ticks
        // is due.
        gs.dernierEntretien = System.currentTimeMillis() - 24L * 3_600_000 - 60_000;
        ticks(1200);
        // 20 × 10 $ + 20 × 50 $ + 5 × 150 $ = 1 950 $.
        assertEquals(1_000_000 - 195_000, riche.butin);
        assertEquals(45, riche.chunks.size());
        // The gang without funds loses its land, and the chunk no longer maps to any gang.
        assertTrue(recus("Xena").get(recus("Xena").size() - 1).contains("vos 1 chunk(s) de terres sont perdus"));
        assertEquals(null, gs.duChunk(ChunkPos.pack(0, 310)));

        // Reconnecting a member sets the gang's last-connection time and replaces the stored name
        // with the current one.
        riche.derniereConnexionMembre = 0;
        riche.noms.put(joueur("Vera").getUUID(), "ancien nom");
        serveur.logout(joueur("Vera"));
        joueur("Vera");
        assertTrue(riche.derniereConnexionMembre > 0);
        assertEquals("Vera", riche.noms.get(joueur("Vera").getUUID()));
    }
}
