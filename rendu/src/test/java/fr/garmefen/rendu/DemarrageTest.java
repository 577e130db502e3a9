/*
 * Starts a whole server with Main.start in a temporary folder and checks that both mods loaded. An
 * item in the garmefen namespace must be registered, /argent must answer a player with an empty
 * purse, and the admin synchro must reply. The three config files must also be written under
 * config/garmefen.
 */
package fr.garmefen.rendu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Les deux mods se chargent par le lanceur, leurs commandes répondent, la configuration est écrite. */
class DemarrageTest {

    @TempDir
    Path dossier;

    @Test
    void lesDeuxModsDemarrent() {
        MinecraftServer serveur = Main.start(dossier);
        assertTrue(BuiltInRegistries.ITEM.containsKey(Identifier.fromNamespaceAndPath("garmefen", "lingot_acier")));

        // The <Bob> prefix runs the line as player Bob, whose replies collect in his received
        // list.
        serveur.runLine("<Bob> /argent");
        assertTrue(serveur.getPlayerList().getPlayerByName("Bob").received.contains("Bourse : 0,00 $"));
        serveur.runLine("/wwadmin apparences synchro");
        // Only a "1" is looked for in the last console reply, which matches the single sample robe
        // of a fresh folder.
        assertTrue(serveur.received.get(serveur.received.size() - 1).contains("1"), serveur.received.toString());

        for (String f : new String[] {"apparences.json", "metiers_xp.json", "regles.json"}) {
            assertTrue(Files.isRegularFile(dossier.resolve("config/garmefen").resolve(f)), f);
        }
        serveur.stop();
    }
}
