/*
 * Checks that the horse robe list reaches clients as the catalogue payload, both at login and when
 * an admin runs /wwadmin apparences synchro. Afterwards RobesClient maps robe ids to textures. The
 * client side is the single Minecraft instance, attached to one player by connect. arreter
 * detaches it with connect(null) before stopping the server, so each test leaves no client bound
 * to a stopped server.
 */
package fr.garmefen.rendu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.apparence.Catalogue;
import fr.garmefen.rendu.client.RobesClient;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** La liste des robes de cheval part à la connexion et sur /wwadmin apparences synchro. */
class SynchroTest {

    /**
     * The text a player's received list records when the catalogue payload is sent to them.
     */
    private static final String PAQUET = "payload garmefen_apparences:catalogue";
    private static final Identifier PIE = Identifier.parse("garmefen:textures/entity/cheval/pie_noire.png");

    @TempDir
    Path dossier;

    MinecraftServer serveur;

    @AfterEach
    void arreter() {
        Minecraft.getInstance().connect(null);
        serveur.stop();
    }

    @Test
    void robesEnvoyeesALaConnexionEtParSynchro() throws Exception {
        serveur = Main.start(dossier);
        ServerPlayer bob = serveur.login("Bob");
        assertTrue(bob.received.contains(PAQUET), bob.received.toString());
        // Le client de Bob se reconnecte : il reçoit la robe d'exemple du premier démarrage.
        Minecraft.getInstance().connect(bob);
        serveur.logout(bob);
        bob = serveur.login("Bob");
        Minecraft.getInstance().connect(bob);
        // The sample robe resolves only after Bob logs in again with the client attached, so the
        // login payload fills RobesClient.
        assertEquals(PIE, RobesClient.robe("exemple_robe_pie", false));

        // Seules les robes CHEVAL avec un modèle partent ; une entrée sans catégorie arrête la lecture.
        Files.writeString(Catalogue.fichier(), """
                { "apparences": [
                  { "id": "robe_baie", "categorie": "CHEVAL", "modele": "%1$s" },
                  { "id": "robe_grise", "categorie": "cheval", "modele": "garmefen:textures/entity/cheval/grise.png" },
                  { "id": "robe_vide", "categorie": "CHEVAL", "modele": " " },
                  { "id": "chapeau", "categorie": "TENUE", "modele": "%1$s" },
                  { "id": "sans_categorie" },
                  { "id": "robe_perdue", "categorie": "CHEVAL", "modele": "%1$s" }
                ] }
                """.formatted(PIE));
        ServerPlayer ann = serveur.login("Ann");
        // Marks Ann's received size, so the checks below only look at what arrives after this
        // point.
        int avant = ann.received.size();
        serveur.runLine("<Ann> /wwadmin apparences synchro");
        // Ann is not an admin, so her synchro sends no payload.
        assertFalse(ann.received.subList(avant, ann.received.size()).contains(PAQUET), "réservé aux admins");
        serveur.runLine("/wwadmin apparences synchro");
        // The count of 2 is robe_baie plus robe_grise: the category matches whatever its case,
        // robe_vide's blank model and the TENUE entry are skipped, and robe_perdue, which comes
        // after the entry with no category, is never read.
        assertTrue(serveur.received.get(serveur.received.size() - 1).contains("(2 robe(s))"), serveur.received.toString());
        assertTrue(ann.received.subList(avant, ann.received.size()).contains(PAQUET));
        assertEquals(PIE, RobesClient.robe("robe_baie", false));
        // The sample robe no longer resolves, so the synchro replaces the client's list instead of
        // adding to it.
        assertNull(RobesClient.robe("exemple_robe_pie", false));
        assertNull(RobesClient.robe("chapeau", false));
        assertNull(RobesClient.robe("robe_perdue", false));
    }
}
