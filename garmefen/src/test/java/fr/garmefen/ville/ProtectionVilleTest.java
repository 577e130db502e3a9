/*
 * Checks that only the tenant of a building or an admin may break, place, open containers, use
 * buckets or touch decorations inside it, and that titles are sent when a player enters or leaves
 * the town, a building or a band's land. Cancellable events are posted straight to the NeoForge
 * bus, and a cancelled event counts as a refusal. Before all tests Ann rents the Boutique shop,
 * while the Vide warehouse stays free.
 */
package fr.garmefen.ville;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Protection des bâtiments de la ville et titres d'entrée et de sortie. */
class ProtectionVilleTest extends PartieVille {

    @BeforeAll
    static void ville() {
        fonderVille();
        batiment("Boutique", "magasin", new BlockPos(10, 64, 10), new BlockPos(20, 68, 20));
        batiment("Vide", "entrepot", new BlockPos(-20, 64, -20), new BlockPos(-10, 68, -10));
        crediter("Ann", 55_000);
        dire("Ann", "/batiment louer Boutique");
    }

    /**
     * Posts the event and reports whether a handler cancelled it.
     */
    static boolean annule(ICancellableEvent e) {
        NeoForge.EVENT_BUS.post((net.neoforged.bus.api.Event) e);
        return e.isCanceled();
    }

    /**
     * Simulates the named player breaking the block at that position.
     */
    static boolean casser(String nom, int x, int y, int z) {
        return annule(new BreakBlockEvent(serveur.overworld(), new BlockPos(x, y, z),
                Blocks.AIR.defaultBlockState(), joueur(nom)));
    }

    @Test
    void onNeConstruitQueDansSonBatiment() {
        // Inside Ann's Boutique, Rex's break and place are both cancelled, and he is told who owns
        // it.
        assertTrue(casser("Rex", 12, 65, 12));
        assertEquals("Ce bâtiment appartient à « Ann ».", dernier("Rex"));
        assertTrue(annule(new BlockEvent.EntityPlaceEvent(serveur.overworld(), new BlockPos(12, 65, 12),
                Blocks.AIR.defaultBlockState(), joueur("Rex"))));
        // (0, 65, 30) is inside the radius-40 town but in no building, so nothing may be built
        // there.
        assertTrue(casser("Rex", 0, 65, 30));
        assertTrue(dernier("Rex").contains("on ne construit que dans un bâtiment"));
        // In the free Vide building, the refusal suggests renting it.
        assertTrue(casser("Rex", -15, 65, -15));
        assertTrue(dernier("Rex").contains("est libre : louez-le avec /bande batiment louer Vide"));
        // The tenant and an admin are both let through.
        assertFalse(casser("Ann", 12, 65, 12));
        admin("Juge");
        assertFalse(casser("Juge", 12, 65, 12));

        // Conteneurs, seaux et décorations suivent la même règle.
        BlockPos coffre = new BlockPos(15, 65, 15);
        serveur.overworld().setBlockAndUpdate(coffre, Blocks.CHEST.defaultBlockState());
        // Opening a chest follows the same rule: Rex is cancelled, Ann is not.
        assertTrue(clic(joueur("Rex"), coffre, Direction.UP));
        assertFalse(clic(joueur("Ann"), coffre, Direction.UP));
        joueur("Rex").setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.WATER_BUCKET));
        // Using a water bucket on a block of the building is cancelled for Rex.
        assertTrue(clic(joueur("Rex"), new BlockPos(11, 64, 11), Direction.UP));
        // Seau vidé en visant le sol du bâtiment.
        serveur.overworld().setBlockAndUpdate(new BlockPos(12, 64, 12), Blocks.HAY_BLOCK.defaultBlockState());
        serveur.runLine("/tp Rex 12.5 65 12.5");
        // A pitch of 90 makes Rex look straight down at the hay floor, so using the bucket as an
        // item, with no clicked block, is cancelled as well.
        joueur("Rex").setXRot(90);
        assertTrue(annule(new PlayerInteractEvent.RightClickItem(joueur("Rex"), InteractionHand.MAIN_HAND)));
        joueur("Rex").setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        ArmorStand support = new ArmorStand(EntityTypes.ARMOR_STAND, serveur.overworld());
        support.setPos(13, 65, 13);
        serveur.overworld().addFreshEntity(support);
        // Interacting with or attacking an armour stand inside the building is cancelled for Rex
        // but allowed for Ann.
        assertTrue(annule(new PlayerInteractEvent.EntityInteract(joueur("Rex"), InteractionHand.MAIN_HAND, support)));
        assertTrue(annule(new AttackEntityEvent(joueur("Rex"), support)));
        assertFalse(annule(new AttackEntityEvent(joueur("Ann"), support)));
    }

    @Test
    void titresEnEntrantEtEnSortant() {
        ServerPlayer p = joueur("Vic");
        ticks(10);
        // Within 10 ticks of joining, Vic receives the town's welcome title and name.
        assertTrue(recus("Vic").containsAll(List.of("Bienvenue en ville", "Tombstone")), recus("Vic").toString());
        serveur.runLine("/tp Vic 15 65 15");
        ticks(10);
        // Inside the building, the last two messages are its type with the tenant, then its name.
        assertEquals(List.of("Magasin — « Ann »", "Boutique"), recus("Vic").subList(recus("Vic").size() - 2, recus("Vic").size()));
        serveur.runLine("/tp Vic 0 65 0");
        ticks(10);
        // When leaving a building, the exit line comes second to last.
        assertEquals("Vous sortez de « Boutique »", recus("Vic").get(recus("Vic").size() - 2));
        serveur.runLine("/tp Vic 300 65 300");
        ticks(10);
        // At (300, 65, 300), outside the town, Vic gets the wild-territory title and the line
        // saying he leaves Tombstone.
        assertEquals(List.of("Territoire sauvage", "Vous quittez Tombstone"),
                recus("Vic").subList(recus("Vic").size() - 2, recus("Vic").size()));
        int n = p.received.size();
        // Twenty more ticks without moving bring no new message, so titles are sent only when the
        // area changes.
        ticks(20);
        assertEquals(n, p.received.size());

        // Terres d'une bande.
        bande("Bill", "Coyotes", 0);
        joueur("Kid");
        dire("Bill", "/bande inviter Kid");
        dire("Kid", "/bande rejoindre Coyotes");
        // Bill claims the land around (1000, 64, 1000) for his band. An outsider who enters is
        // warned that it is private property, while Bill sees his own band's title.
        serveur.runLine("/tp Bill 1000 64 1000");
        dire("Bill", "/bande terrain revendiquer");
        serveur.runLine("/tp Vic 1005 65 1005");
        ticks(10);
        assertEquals(List.of("Propriété privée : on n'y casse, pose ni n'ouvre rien", "Terres de « Coyotes »"),
                recus("Vic").subList(recus("Vic").size() - 2, recus("Vic").size()));
        assertTrue(recus("Bill").contains("Terres de votre bande"));
    }
}
