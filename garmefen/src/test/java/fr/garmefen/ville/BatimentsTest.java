/*
 * Exercises the building feature end to end through chat commands and simulated right clicks: an
 * admin outlines a building with two corner clicks, players or band leaders rent it, and the
 * periodic server pass collects rent and pays bank interest. The town is founded once before all
 * tests, and buildings created in one test remain in the shared world for the later ones. Amounts
 * are in cents, so 52_500 shows as 525,00 $. Rent deadlines and the weekly interest marker are
 * pushed into the past, then jusquAuTick runs the server past the next tick whose count modulo
 * 1200 is 600, and the effects are checked afterwards.
 */
package fr.garmefen.ville;

import static org.junit.jupiter.api.Assertions.*;

import fr.garmefen.economie.Compte;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Bâtiments : création par l'admin, location solo et de bande, loyers et intérêts. */
class BatimentsTest extends PartieVille {

    @BeforeAll
    static void ville() {
        fonderVille();
    }

    @Test
    void adminCreeListeLibereSupprime() {
        // Starting a creation arms a selection, so the admin's next two right clicks are taken as
        // opposite corners instead of ordinary block clicks.
        assertTrue(dire("Maire", "/wwadmin batiment creer Ranch ferme").contains("clic droit"));
        ServerPlayer m = joueur("Maire");
        // The first corner click is consumed by the selection, which is why the event comes back
        // cancelled.
        assertTrue(clic(m, new BlockPos(8, 64, 9), Direction.UP));
        // The message count is recorded here so that only the replies to the second corner are
        // joined and checked.
        int avant = m.received.size();
        clic(m, new BlockPos(2, 68, 2), Direction.UP);
        String cree = String.join("\n", m.received.subList(avant, m.received.size()));
        // The corners (8, 64, 9) and (2, 68, 2) give x 2 to 8 (7 blocks), z 2 to 9 (8 blocks) and
        // y 64 to 68 (5 high), counting both ends.
        assertTrue(cree.contains("Ferme « Ranch » créé : 7 × 8 blocs, 5 de haut (y 64 à 68)"), cree);
        assertFalse(cree.contains("pas dans une ville"), cree);
        // (2, 64, 9) lies on the outer edge of the box, so the lookup treats the corner blocks as
        // inside.
        assertEquals("Ranch", Batiments.en(serveur.overworld(), new BlockPos(2, 64, 9)).nom);

        String liste = dire("Maire", "/wwadmin batiment liste");
        // The first day's rent of 50,00 $ is charged together with the 500,00 $ entry fee.
        assertTrue(liste.contains("Ferme « Ranch » — libre : entrée 500,00 $ + 1er loyer, loyer 50,00 $ par jour"), liste);
        // Only an admin gets the interest report: an unknown town name gives an error, and Bob,
        // who is not an admin, gets no interest line.
        assertTrue(dire("Maire", "/wwadmin ville interets Tombstone").contains("8,0 % cette semaine"));
        assertTrue(dire("Maire", "/wwadmin ville interets Atlantis").contains("Ville inconnue."));
        assertFalse(dire("Bob", "/wwadmin ville interets Tombstone").contains("Intérêts"));
        // Un saloon reçoit le nombre d'emplacements demandé.
        batiment("Bar", "saloon 4", new BlockPos(-30, 64, 30), new BlockPos(-25, 68, 35));

        // Sauvé avec le monde.
        redemarrer();
        admin("Maire");
        // After the restart the buildings are read back from the saved world; parNom finds « Ranch
        // » from "ranch", and the saloon keeps its 4 slots.
        assertNotNull(Batiments.de(serveur).parNom("ranch"));
        assertEquals(4, Batiments.de(serveur).parNom("Bar").emplacements);
        // Freeing makes the building rentable again. Deleting it removes it from lookups, so a
        // point inside returns null and a second delete reports it as unknown; both commands match
        // the name without regard to case.
        assertTrue(dire("Maire", "/wwadmin batiment liberer Ranch").contains("de nouveau libre"));
        assertTrue(dire("Maire", "/wwadmin batiment supprimer ranch").contains("Bâtiment supprimé."));
        assertNull(Batiments.en(serveur.overworld(), new BlockPos(5, 66, 5)));
        assertTrue(dire("Maire", "/wwadmin batiment supprimer Ranch").contains("Bâtiment inconnu."));
    }

    @Test
    void selectionRefuseUnCubePlatEtSAnnule() {
        // An unknown type is refused before any selection starts.
        assertTrue(dire("Maire", "/wwadmin batiment creer X chateau").contains("Type inconnu"));
        dire("Maire", "/wwadmin batiment creer Plat entrepot");
        ServerPlayer m = joueur("Maire");
        // The second corner shares x = 20 with the first, so the box has no width and is refused
        // for not being diagonal.
        clic(m, new BlockPos(20, 64, 20), Direction.UP);
        clic(m, new BlockPos(20, 68, 25), Direction.UP);
        assertTrue(m.received.get(m.received.size() - 1).contains("en diagonale"));
        clic(m, new BlockPos(25, 65, 25), Direction.UP);
        // A further corner is refused with the at-least-2-blocks message, and neither attempt
        // creates « Plat ».
        assertTrue(m.received.get(m.received.size() - 1).contains("au moins 2 blocs"));
        assertNull(Batiments.de(serveur).parNom("Plat"));
        // The refused corners leave the selection open, which is why annuler still finds a
        // creation to cancel.
        assertTrue(dire("Maire", "/wwadmin batiment annuler").contains("annulée"));
        // Plus de sélection : le clic n'est plus pris.
        assertFalse(clic(m, new BlockPos(25, 70, 25), Direction.UP));
        // With no selection left, the click passes through uncancelled, and a second annuler finds
        // nothing to cancel.
        assertTrue(dire("Maire", "/wwadmin batiment annuler").contains("Aucune création en cours."));
    }

    @Test
    void locationSoloPriseDansLaBourse() {
        batiment("Grange", "petite_ferme", new BlockPos(-10, 64, -10), new BlockPos(-5, 68, -5));
        crediter("Bob", 60_000);
        // Le coffre de départ d'une ferme se pose au sol, au centre.
        serveur.overworld().setBlockAndUpdate(new BlockPos(-7, 64, -7), Blocks.HAY_BLOCK.defaultBlockState());
        // Bob has 600,00 $, and the petite ferme costs 525,00 $ for entry plus first rent, which
        // leaves 7_500 cents.
        String r = dire("Bob", "/batiment louer grange");
        assertTrue(r.contains("Location de « Grange » (Petite ferme) à votre nom pour 525,00 $"), r);
        assertEquals(7_500, bourse("Bob"));
        // The starting chest appears one block above the hay placed at the floor centre, at (-7,
        // 64, -7).
        ChestBlockEntity kit = (ChestBlockEntity) serveur.overworld().getBlockEntity(new BlockPos(-7, 65, -7));
        assertTrue(kit.getItem(0).is(Items.WHEAT_SEEDS));
        assertEquals(2, kit.getItem(9).getCount());
        assertTrue(dire("Bob", "/batiment liste").contains("Petite ferme « Grange » — loué de « Bob »"));

        // A rented building refuses other renters, and only its tenant may return it.
        assertTrue(dire("Zed", "/batiment louer Grange").contains("déjà occupé par « Bob »"));
        assertTrue(dire("Zed", "/batiment rendre Grange").contains("Vous ne louez pas ce bâtiment."));
        batiment("Remise", "entrepot", new BlockPos(-20, 64, -20), new BlockPos(-15, 68, -15));
        // Bob already holds Grange, so a second rental is refused regardless of money. Zed holds
        // nothing but lacks the 550,00 $ entrepot price, and the refused rental leaves Remise
        // free.
        assertTrue(dire("Bob", "/batiment louer Remise").contains("un seul bâtiment par joueur"));
        assertTrue(dire("Zed", "/batiment louer Remise").contains("Il faut 550,00 $ dans votre bourse."));
        assertTrue(Batiments.de(serveur).parNom("Remise").libre());
        batiment("Coffre", "banque", new BlockPos(-30, 64, -30), new BlockPos(-25, 68, -25));
        // The banque type can be rented only through a band.
        assertTrue(dire("Zed", "/batiment louer Coffre").contains("réservées aux bandes"));

        assertTrue(dire("Bob", "/batiment rendre Grange").contains("« Grange » a été rendu."));
        assertTrue(Batiments.de(serveur).parNom("Grange").libre());
        // Un seul coffre de départ par preneur.
        crediter("Bob", 52_500);
        assertFalse(dire("Bob", "/batiment louer Grange").contains("coffre de départ"));
    }

    @Test
    void locationDeBandeEtSaBanque() {
        // Loups starts with 700_000 cents of loot, and the 550,00 $ écurie leaves 645_000.
        bande("Jesse", "Loups", 700_000);
        batiment("Etable", "ecurie", new BlockPos(10, 64, -20), new BlockPos(15, 68, -15));
        String r = dire("Jesse", "/bande batiment louer Etable");
        assertTrue(r.contains("Location de « Etable » (Écurie) pour 550,00 $."), r);
        assertEquals(645_000, bandeDe("Jesse").butin);
        assertTrue(dire("Jesse", "/bande batiment liste").contains("Écurie « Etable » — loué de la bande « Loups »"));
        batiment("Etable2", "ecurie", new BlockPos(20, 64, -20), new BlockPos(25, 68, -15));
        // A band may rent only one building of each type.
        assertTrue(dire("Jesse", "/bande batiment louer Etable2").contains("un seul par type et par bande"));
        // Un simple membre ne loue pas pour la bande.
        joueur("Frank");
        dire("Jesse", "/bande inviter Frank");
        dire("Frank", "/bande rejoindre Loups");
        // Frank joined as a plain member, so he cannot rent for the band.
        assertTrue(dire("Frank", "/bande batiment louer Etable2").contains("Seuls le chef et les officiers"));

        // Banque de bande : achetée 5 000 $, on y dépose et retire depuis la ville.
        batiment("Caisse", "banque", new BlockPos(30, 64, 30), new BlockPos(35, 68, 35));
        dire("Jesse", "/bande batiment louer Caisse");
        // The bank costs 5 000,00 $: 645_000 − 500_000 = 145_000.
        assertEquals(145_000, bandeDe("Jesse").butin);
        batiment("Caisse2", "banque", new BlockPos(36, 64, 30), new BlockPos(40, 68, 35));
        // A band may hold only one bank per town.
        assertTrue(dire("Jesse", "/bande batiment louer Caisse2").contains("déjà une banque à Tombstone"));
        // Depositing 1 000,00 $ moves 100_000 cents from the loot into the account and leaves
        // 45_000, so the 550,00 $ entrepot below is out of reach.
        assertTrue(dire("Jesse", "/bande banque deposer 1000").contains("Solde : " + Compte.format(100_000)));
        assertEquals(45_000, bandeDe("Jesse").butin);
        batiment("Depot", "entrepot", new BlockPos(-10, 64, 30), new BlockPos(-5, 68, 35));
        assertTrue(dire("Jesse", "/bande batiment louer Depot").contains("Butin insuffisant : il faut 550,00 $."));
        assertTrue(dire("Frank", "/bande banque retirer 1").contains("Seuls le chef et les officiers"));
        // 2 000,00 $ exceeds the 1 000,00 $ balance. Two 100,00 $ withdrawals then bring it down
        // to 800,00 $, and a third one on the same day is refused.
        assertTrue(dire("Jesse", "/bande banque retirer 2000").contains("Solde insuffisant."));
        dire("Jesse", "/bande banque retirer 100");
        dire("Jesse", "/bande banque retirer 100");
        assertTrue(dire("Jesse", "/bande banque retirer 100").contains("Deux retraits par jour"));
        assertTrue(dire("Jesse", "/bande banque").contains("Compte de « Caisse » (Tombstone) : 800,00 $"));
        // A bank cannot be returned while its account still holds money.
        assertTrue(dire("Jesse", "/bande batiment rendre Caisse").contains("Videz d'abord le compte"));
        serveur.runLine("/tp Jesse 500 64 500");
        // At (500, 64, 500), outside the radius-40 town, bank operations are refused. Jesse is
        // brought back to the origin before the stable is returned.
        assertTrue(dire("Jesse", "/bande banque deposer 1").contains("Rendez-vous dans la ville d'une de vos banques"));
        serveur.runLine("/tp Jesse 0 64 0");
        assertTrue(dire("Jesse", "/bande batiment rendre Etable").contains("« Etable » a été rendu."));
    }

    @Test
    void loyersEtInterets() {
        // Loyer solo échu : pris dans la bourse, puis bâtiment perdu quand elle ne suffit plus.
        batiment("Cabane", "petit_entrepot", new BlockPos(-40, 64, 10), new BlockPos(-35, 68, 15));
        // Ada's 550,00 $ covers the 525,00 $ entry plus first rent of a petit entrepôt and leaves
        // 25,00 $.
        crediter("Ada", 55_000);
        dire("Ada", "/batiment louer Cabane");
        Batiments.Batiment cabane = Batiments.de(serveur).parNom("Cabane");
        // A deadline one second in the past makes rent due at the next pass, and the 25,00 $ rent
        // empties the purse.
        cabane.echeance = System.currentTimeMillis() - 1000;
        jusquAuTick(1200, 600);
        assertEquals(0, bourse("Ada"));
        assertTrue(recus("Ada").contains("Loyer « Cabane » (Petit entrepôt) : 25,00 $ pris dans votre bourse."));
        // When rent falls due again with an empty purse, the building is taken back and Ada is
        // told why.
        cabane.echeance = System.currentTimeMillis() - 1000;
        jusquAuTick(1200, 600);
        assertTrue(cabane.libre());
        assertTrue(dernier("Ada").contains("Bourse insuffisante"));

        // Banque de bande : intérêts au début de la semaine sur le plus bas solde de la semaine écoulée,
        // puis loyer impayé qui rend le solde au butin.
        bande("Cole", "Corbeaux", 510_000);
        // Corbeaux keeps 10_000 cents after paying 5 000,00 $ for the bank, and the deposit below
        // moves all of it, so its loot becomes 0.
        batiment("Coffre", "banque", new BlockPos(-45, 64, -45), new BlockPos(-41, 68, -41));
        dire("Cole", "/bande batiment louer Coffre");
        dire("Cole", "/bande banque deposer 100");
        Batiments bs = Batiments.de(serveur);
        Batiments.Batiment coffre = bs.parNom("Coffre");
        // The balance and the lowest balance of the week are both forced to 1_000_000, and the
        // interest marker is moved one week back, so the next pass pays 8 % of 1_000_000, that is
        // 80_000, for a total of 1_080_000, announced as +800,00 $.
        bs.compte(coffre).minSemaine = 1_000_000;
        bs.compte(coffre).solde = 1_000_000;
        bs.interetsSemaine = Batiments.debutSemaine(System.currentTimeMillis()) - Batiments.SEMAINE;
        jusquAuTick(1200, 600);
        assertEquals(1_080_000, bs.solde(coffre));
        assertTrue(recus("Cole").stream().anyMatch(m -> m.contains("Intérêts de la banque « Coffre » (8,0 %) : +800,00 $")));
        // With the loot at 0 the rent goes unpaid, so the bank is freed and its whole 1_080_000
        // balance goes back to the loot.
        coffre.echeance = System.currentTimeMillis() - 1000;
        jusquAuTick(1200, 600);
        assertTrue(coffre.libre());
        assertEquals(1_080_000, bandeDe("Cole").butin);

        // Loyer de bande : chaque période manquée est prélevée sur le butin.
        bande("Kit", "Renards", 60_000);
        batiment("Hangar", "petit_entrepot", new BlockPos(-40, 64, -10), new BlockPos(-35, 68, -5));
        dire("Kit", "/bande batiment louer Hangar");
        // Hangar costs 525,00 $ out of Renards' 600,00 $ and leaves 7_500. A deadline more than a
        // day late takes two 25,00 $ periods, 7_500 − 5_000 = 2_500, and the building stays
        // rented.
        bs.parNom("Hangar").echeance = System.currentTimeMillis() - Batiments.JOUR - 1000;
        jusquAuTick(1200, 600);
        assertEquals(2_500, bandeDe("Kit").butin);
        assertFalse(bs.parNom("Hangar").libre());
    }
}
