/*
 * Restarts the server over hand-written config files to check startup migration. A rules file with
 * no version and an XP table at an old version are each copied to a .vN backup, rewritten at the
 * current version, and their old entries dropped. The unversioned appearance catalogue is loaded
 * exactly as written.
 */
package fr.garmefen.regle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.apparence.Catalogue;
import fr.garmefen.metier.Metier;
import fr.garmefen.metier.TableXp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Au démarrage, un fichier de configuration plus ancien est gardé en .vN et remplacé ; les autres restent. */
class FichiersConfigTest extends Partie {

    /**
     * The files must be written before redemarrer, since every check reads what startup left on
     * disk or in the loaded tables.
     */
    @Test
    void ancienneVersionGardeeEtRemplaceeAuDemarrage() throws Exception {
        Path config = dossier.resolve("config/garmefen");
        // Sans _version, un fichier compte pour la version 1.
        String regles = "{\"outils\": [{\"metier\": \"mineur\", \"niveau\": 1, \"objets\": [\"minecraft:wooden_pickaxe\"]}]}";
        Files.writeString(config.resolve("regles.json"), regles);
        String xp = "{\"_version\": 2, \"mineur\": [{\"action\": \"CASSER\", \"cibles\": [\"minecraft:dirt\"], \"xp\": 9}]}";
        Files.writeString(config.resolve("metiers_xp.json"), xp);
        // Le catalogue n'a pas de version : modifié à la main, il reste tel quel.
        String catalogue = "{\"apparences\": [{\"id\": \"robe_baie\", \"categorie\": \"CHEVAL\"}]}";
        Files.writeString(config.resolve("apparences.json"), catalogue);
        redemarrer();

        // The backup keeps the original text unchanged, and the rewritten file carries
        // Regles.VERSION.
        assertEquals(regles, Files.readString(config.resolve("regles.json.v1")));
        assertTrue(Files.readString(config.resolve("regles.json")).contains("\"_version\": " + Regles.VERSION));
        // The wooden pickaxe rule from the old file is gone, and the default iron pickaxe rule is
        // back.
        assertFalse(Regles.OUTILS.containsKey("minecraft:wooden_pickaxe"));
        assertTrue(Regles.OUTILS.containsKey("minecraft:iron_pickaxe"));
        assertEquals(xp, Files.readString(config.resolve("metiers_xp.json.v2")));
        assertTrue(Files.readString(config.resolve("metiers_xp.json")).contains("\"_version\": " + TableXp.VERSION));
        // A null gain shows that the old dirt entry worth 9 XP was not kept.
        assertNull(TableXp.gain(Metier.MINEUR, TableXp.Action.CASSER, "minecraft:dirt"));
        assertEquals(catalogue, Files.readString(config.resolve("apparences.json")));
        assertNotNull(Catalogue.get("robe_baie"));
    }
}
