/*
 * Checks the town spawn (/spawn) and the band home (/home bande) end to end, on one server shared
 * by the whole class. A town is founded once, before all tests, by fonderVille. Each test then
 * drives players with dire, clic and serveur.runLine, and checks the text returned by dire or
 * dernier and the position read by assertEn. Setting a point takes two steps: the command, then a
 * click on a block, and the point is stored one block above the clicked block.
 */
package fr.garmefen.ville;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /spawn vers une ville et /home bande. */
class TeleportationsTest extends PartieVille {

    @BeforeAll
    static void ville() {
        fonderVille();
    }

    /**
     * Compares the three coordinates as one joined string, so a failure shows the whole position;
     * both sides are doubles, so 65 prints as 65.0 on each.
     */
    static void assertEn(String nom, double x, double y, double z) {
        ServerPlayer p = joueur(nom);
        assertEquals(x + " " + y + " " + z, p.getX() + " " + p.getY() + " " + p.getZ());
    }

    @Test
    void spawnDeVille() {
        assertTrue(dire("Pat", "/spawn").contains("Aucun spawn de ville n'est défini."));
        assertTrue(dire("Maire", "/wwadmin spawn Atlantis").contains("Ville inconnue."));
        dire("Maire", "/wwadmin spawn tombstone");
        // A lowercase name is accepted here, but the clicked block at 300 64 300 is outside the
        // town, so nothing is set.
        clic(joueur("Maire"), new BlockPos(300, 64, 300), Direction.UP);
        assertTrue(dernier("Maire").contains("n'est pas dans la ville « tombstone »"));
        dire("Maire", "/wwadmin spawn Tombstone");
        clic(joueur("Maire"), new BlockPos(5, 64, 6), Direction.UP);
        // Clicking the block at 5 64 6 stores the spawn one block higher, at y 65.
        assertTrue(dernier("Maire").contains("Spawn de « Tombstone » défini en 5 65 6."));

        serveur.runLine("/tp Pat 300 64 300");
        assertTrue(dire("Pat", "/spawn").contains("Bienvenue à Tombstone."));
        // Players land at the centre of the block, so x and z gain 0.5: 5 65 6 becomes 5.5 65 6.5.
        assertEn("Pat", 5.5, 65, 6.5);
        serveur.runLine("/tp Pat 300 64 300");
        // A second /spawn within the delay is refused and gives the time left, and an unknown town
        // is refused too; assertEn below shows that neither moved Pat.
        assertTrue(dire("Pat", "/spawn Tombstone").contains("Patientez encore 2 min"));
        assertTrue(dire("Pat", "/spawn Atlantis").contains("Ville inconnue."));
        assertEn("Pat", 300, 64, 300);
        // L'admin n'a ni délai ni condition.
        assertTrue(dire("Maire", "/spawn").contains("Bienvenue à Tombstone."));
        // Maire repeats /spawn at once, and the lowercase name still finds Tombstone.
        assertTrue(dire("Maire", "/spawn").contains("Bienvenue à Tombstone."));
        assertTrue(dire("Maire", "/spawn tombstone").contains("Bienvenue à Tombstone."));
        // Une ville sans spawn.
        serveur.runLine("/tp Maire 2000 64 2000");
        dire("Maire", "/wwadmin ville ici Dodge 40");
        assertTrue(dire("Maire", "/spawn Dodge").contains("La ville « Dodge » n'a pas de spawn."));

        // Prestige négatif, puis combat : refusés.
        joueur("Hors");
        // A prestige of -5 is below the required 0.
        dire("Maire", "/wwadmin prestige definir Hors -5");
        assertTrue(dire("Hors", "/spawn").contains("Il faut un prestige de 0 ou plus"));
        joueur("Cal");
        joueur("Ike");
        serveur.runLine("/tp Cal 300 64 300");
        serveur.runLine("/tp Ike 301 64 300");
        // Only Cal takes the hit, yet both the victim and the attacker count as in combat.
        joueur("Cal").hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(joueur("Ike")), 1);
        assertTrue(dire("Cal", "/spawn").contains("Vous êtes en combat"));
        assertTrue(dire("Ike", "/spawn").contains("Vous êtes en combat"));
    }

    @Test
    void homeDeBande() {
        bande("Wyatt", "Marshals", 0);
        joueur("Morgan");
        dire("Wyatt", "/bande inviter Morgan");
        dire("Morgan", "/bande rejoindre Marshals");
        assertTrue(dire("Morgan", "/home bande").contains("Votre bande n'a pas de home"));
        // Morgan is a member but not the chief, so he cannot set the home.
        assertTrue(dire("Morgan", "/home bande definir").contains("Seul le chef de bande"));
        serveur.runLine("/tp Wyatt 1000 64 1000");
        dire("Wyatt", "/bande terrain revendiquer");
        dire("Wyatt", "/home bande definir");
        clic(joueur("Wyatt"), new BlockPos(700, 64, 700), Direction.UP);
        assertTrue(dernier("Wyatt").contains("Le home doit être sur les terres de votre bande."));
        dire("Wyatt", "/home bande definir");
        // The clicked block at 1001 70 1002 lies on the land claimed around 1000 1000, so the home
        // is stored at 1001 71 1002.
        clic(joueur("Wyatt"), new BlockPos(1001, 70, 1002), Direction.UP);
        assertTrue(dernier("Wyatt").contains("Home de la bande défini en 1001 71 1002."));

        assertTrue(dire("Morgan", "/home bande").contains("De retour au home de « Marshals »."));
        assertEn("Morgan", 1001.5, 71, 1002.5);
        assertTrue(dire("Morgan", "/home bande").contains("Patientez encore"));
        // Terre abandonnée : le home est effacé.
        dire("Wyatt", "/bande terrain abandonner");
        // The home is erased when it is next used, not when the land is abandoned: this call
        // reports the erasure, and the next one finds no home.
        assertTrue(dire("Wyatt", "/home bande").contains("n'est plus sur ses terres : il a été effacé"));
        assertTrue(dire("Wyatt", "/home bande").contains("Votre bande n'a pas de home"));
    }
}
