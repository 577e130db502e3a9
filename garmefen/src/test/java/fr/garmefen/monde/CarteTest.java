/*
 * Integration tests for the map protection, built on Partie's test server. console and dire run
 * commands and return the text sent back, joueur adds a player, redemarrer restarts the server
 * with saved data kept, and ticks advances time. The tests cover the map commands, refusal of
 * building and griefing inside the map, snapshot and restore of chunks a band claims and then
 * abandons, and the /ressources trip off the map and back. Map settings outlive a restart, so the
 * @AfterEach method puts the defaults back after every test.
 */
package fr.garmefen.monde;

import static org.junit.jupiter.api.Assertions.*;

import fr.garmefen.Partie;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Carte protégée, restauration des zones possédées et /ressources. */
class CarteTest extends Partie {

    /** Chaque test rend la carte par défaut. */
    @AfterEach
    void carteParDefaut() {
        // These three commands restore the default map, its active flag and the /ressources
        // settings. Without them, the bounds, the disabled protection or the tiny map set by one
        // test would carry into the next.
        console("/wwadmin carte definir 0 0 5999 5999");
        console("/wwadmin carte actif true");
        console("/wwadmin carte ressources 150 2500 10");
    }

    @Test
    void commandesDeLaCarte() {
        // Corners may be given in any order; the reply is normalised to min → max on each axis.
        assertTrue(console("/wwadmin carte definir 100 100 -100 -100").contains("Carte définie : X -100 → 100, Z -100 → 100."));
        // Un maximum sous le minimum est relevé juste au-dessus.
        assertTrue(console("/wwadmin carte ressources 500 200 5").contains("entre 500 et 501 blocs au-delà du bord, délai 5 min."));
        assertTrue(console("/wwadmin carte actif false").contains("Protection de la carte désactivée."));
        ServerPlayer colon = joueur("Colon");
        // With protection switched off, breaking a block inside the map is allowed.
        assertFalse(VillesTest.casser(colon, new BlockPos(50, 63, 50)).isCanceled());
        redemarrer();
        // The state read back after the restart shows the settings persisted. Bounds are
        // inclusive, so -100 to 100 gives 100 - (-100) + 1 = 201 blocks per side.
        assertTrue(console("/wwadmin carte info").contains("Carte NON protégée : X -100 → 100, Z -100 → 100 (201 × 201). "
                + "Zones de joueurs suivies : 0, restaurations en attente : 0. /ressources : 500-501 blocs hors carte, délai 5 min."));
        // From the console there is no position to centre on, so the command refuses.
        assertTrue(console("/wwadmin carte ici").contains("Commande réservée aux joueurs."));
        admin("Geometre");
        console("/tp Geometre 100 64 -20");
        // The map is re-centred on the player as a 6000-block square. For X = 100 that gives 100 -
        // 3000 = -2900 up to 100 + 2999 = 3099, and for Z = -20 it gives -3020 up to 2979.
        assertTrue(dire("Geometre", "/wwadmin carte ici").contains("Carte centrée sur vous : X -2900 → 3099, Z -3020 → 2979."));
        // A non-admin player gets none of the map output.
        assertFalse(dire("Colon", "/wwadmin carte info").contains("Carte"));
    }

    @Test
    void onNeConstruitPasSurLaCarte() {
        ServerPlayer colon = joueur("Colon");
        ServerLevel level = colon.level();
        BlockPos terre = new BlockPos(2000, 63, 2000);
        // (2000, 2000) lies inside the default 0 to 5999 map, so breaking there is refused and the
        // player is told why.
        assertTrue(VillesTest.casser(colon, terre).isCanceled());
        assertTrue(recus("Colon").get(recus("Colon").size() - 1).startsWith("Terre protégée"));
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, terre,
                Blocks.HAY_BLOCK.defaultBlockState(), colon)).isCanceled());
        // L'engrais d'un distributeur, sans joueur, n'est pas refusé.
        assertFalse(NeoForge.EVENT_BUS.post(new BonemealEvent(null, level, terre)).isCanceled());
        // Hors de la carte on construit ; en ville, la carte laisse décider la ville.
        assertFalse(VillesTest.casser(colon, new BlockPos(-50, 63, -50)).isCanceled());
        console("/wwadmin ville creer Dodge 1900 1900 1950 1950");
        // A null result from refus means the map raises no objection inside the city's area.
        assertNull(ProtectionCarte.refus(colon, level, new BlockPos(1920, 63, 1920)));
        // Ni piétinement ni dégâts de créatures sur la carte ; libre au-dehors.
        level.setBlock(terre, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.FarmlandTrampleEvent(level, terre,
                level.getBlockState(terre), colon)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new BlockEvent.FarmlandTrampleEvent(level, new BlockPos(-50, 63, -50),
                Blocks.FARMLAND.defaultBlockState(), colon)).isCanceled());
        // Un seau vidé en visant le sol protégé est refusé.
        console("/tp Colon 2000 64 2000");
        // Pitch 90 means looking straight down, so the bucket aims at the protected ground under
        // the player.
        colon.setXRot(90);
        colon.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.WATER_BUCKET));
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(colon, InteractionHand.MAIN_HAND)).isCanceled());
        Wolf loup = EntityTypes.WOLF.create(level, EntitySpawnReason.NATURAL);
        loup.setPos(2000, 64, 2000);
        // Mob griefing is decided by the wolf's position: denied inside the map and allowed at
        // (-50, -50), outside it.
        assertFalse(NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(loup, true)).canGrief());
        loup.setPos(-50, 64, -50);
        assertTrue(NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(loup, true)).canGrief());
    }

    @Test
    void terrainDeBandePhotographieEtRestaure() {
        ServerPlayer chef = joueur("Chef");
        joueur("Second");
        console("/wwadmin argent donner Chef 3000");
        dire("Chef", "/bande creer Diables");
        dire("Chef", "/bande inviter Second");
        dire("Second", "/bande rejoindre Diables");
        ServerLevel level = chef.level();
        BlockPos foin = new BlockPos(4005, 64, 4005), laine = new BlockPos(4006, 64, 4006);
        // The hay is placed before the claim so it is part of the snapshot; the wool position ends
        // up as air before the snapshot is taken.
        level.setBlock(foin, Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        console("/tp Chef 4008 65 4008");
        assertTrue(dire("Chef", "/bande terrain revendiquer").contains("Chunk revendiqué"));
        // Tant que la photo n'est pas prise, on attend.
        assertTrue(VillesTest.casser(chef, laine).isCanceled());
        assertTrue(recus("Chef").get(recus("Chef").size() - 1).startsWith("Terrain en cours de préparation"));
        level.removeBlock(laine, false);
        // After 41 ticks the snapshot file exists. Its name uses chunk coordinates: 4005 >> 4 =
        // 250 on both axes, hence c_250_250.
        ticks(41);
        Path photo = serveur.getWorldPath(LevelResource.ROOT).resolve("garmefen_restauration/c_250_250.nbt");
        assertTrue(Files.exists(photo));
        assertTrue(console("/wwadmin carte info").contains("Zones de joueurs suivies : 1, restaurations en attente : 0"));
        // Once the snapshot exists, band members may build on their claimed chunk.
        assertFalse(VillesTest.casser(chef, laine).isCanceled());
        level.removeBlock(foin, false);
        // Le suivi survit au redémarrage ; le terrain abandonné revient à son état d'origine.
        redemarrer();
        // The player and level are fetched again because the references from before the restart
        // belong to the old server.
        chef = joueur("Chef");
        level = chef.level();
        console("/tp Chef 4008 65 4008");
        assertTrue(dire("Chef", "/bande terrain abandonner").contains("Chunk abandonné."));
        ticks(41);
        // Abandoning restores the snapshot: the removed hay comes back and the wool spot returns
        // to air. The snapshot file is then deleted and the tracking count drops back to 0.
        assertTrue(level.getBlockState(foin).is(Blocks.HAY_BLOCK));
        assertTrue(level.getBlockState(laine).isAir());
        assertFalse(Files.exists(photo));
        assertTrue(console("/wwadmin carte info").contains("Zones de joueurs suivies : 0, restaurations en attente : 0"));
    }

    @Test
    void ressourcesEtRetour() {
        // A 16 × 16 map with /ressources sending players 1 to 2 blocks past the edge, with a
        // 1-minute cooldown.
        console("/wwadmin carte definir 0 0 15 15");
        console("/wwadmin carte ressources 1 2 1");
        ServerPlayer mineur = joueur("Mineur");
        console("/tp Mineur 5 64 7");
        // Sans terre autour de la carte, pas de départ.
        assertTrue(dire("Mineur", "/ressources").contains("Aucune terre sûre trouvée"));
        ServerLevel level = mineur.level();
        // Lays a hay floor at y 63 from -32 to 47 around the map, giving the search safe ground;
        // the player then lands at y 64, just above it.
        for (int x = -32; x < 48; x++)
            for (int z = -32; z < 48; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(dire("Mineur", "/ressources").contains("Vous voilà hors de la carte"));
        assertEquals(64, mineur.getY());
        assertFalse(Carte.courante().contient(mineur.getBlockX(), mineur.getBlockZ()));
        // The singular /ressource is accepted as well, and it reports the cooldown still running.
        assertTrue(dire("Mineur", "/ressource").contains("Patientez encore 0 min 59 s"));
        assertTrue(dire("Mineur", "/ressources retour").contains("De retour sur la carte."));
        // /ressources retour sends the player back to the exact block they left from, (5, 7).
        assertEquals(5, mineur.getBlockX());
        assertEquals(7, mineur.getBlockZ());
    }
}
