/*
 * Tests horse handling around a stable that Tom rents before all tests: calling one's horses from
 * a rented stable, protecting horses that stand inside a rented stable, and the offer, accept and
 * confirm sequence for selling a horse to another player. Horses come from the cheval helper,
 * already tamed, owned, named and placed at y 65, so each test sets up ownership directly rather
 * than through taming.
 */
package fr.garmefen.ville;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.equine.Horse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Chevaux : appel depuis l'écurie, protection à l'écurie et vente entre joueurs. */
class ChevauxTest extends PartieVille {

    @BeforeAll
    static void ville() {
        fonderVille();
        batiment("Haras", "ecurie", new BlockPos(10, 64, 10), new BlockPos(20, 68, 20));
        crediter("Tom", 55_000);
        dire("Tom", "/batiment louer Haras");
    }

    /**
     * Spawns a tamed horse in the overworld with the given owner and custom name, at (x, 65, z).
     */
    static Horse cheval(String proprio, String nom, double x, double z) {
        Horse h = new Horse(EntityTypes.HORSE, serveur.overworld());
        h.setTamed(true);
        h.setOwner(joueur(proprio));
        h.setCustomName(Component.literal(nom));
        h.setPos(x, 65, z);
        serveur.overworld().addFreshEntity(h);
        return h;
    }

    @Test
    void ecurieAppelerFaitVenirLeCheval() {
        Horse h = cheval("Tom", "Tornade", 12, 12);
        // With one horse in the stable it comes at once, and afterwards player and horse share the
        // same position.
        assertTrue(dire("Tom", "/ecurie appeler").contains("Tornade vous rejoint."));
        assertEquals(0, joueur("Tom").position().distanceTo(h.position()), 1e-6);

        // Plusieurs chevaux : une liste, puis un numéro.
        Horse a = cheval("Tom", "Alezane", 15, 15);
        // Tornade now stands where Tom is, so it is moved back inside Haras (10 to 20) to count
        // again among the stabled horses.
        h.setPos(16, 65, 16);
        assertTrue(dire("Tom", "/ecurie appeler").contains("Vos chevaux à l'écurie :"));
        assertTrue(dire("Tom", "/ecurie appeler 3").contains("Il n'y a que 2 cheval(aux)"));
        // The list is numbered in ascending order of UUID strings, so number 2 is whichever
        // horse's UUID string sorts last.
        Horse second = a.getUUID().toString().compareTo(h.getUUID().toString()) > 0 ? a : h;
        dire("Tom", "/ecurie appeler 2");
        assertEquals(0, joueur("Tom").position().distanceTo(second.position()), 1e-6);

        // Zoe rents no stable, alone or through a band.
        assertTrue(dire("Zoe", "/ecurie appeler").contains("Ni votre bande ni vous ne louez d'écurie."));
        serveur.runLine("/tp Tom 500 64 500");
        // At (500, 64, 500) Tom is outside the radius-40 town.
        assertTrue(dire("Tom", "/ecurie appeler").contains("Vous devez être en ville."));
        serveur.runLine("/tp Tom 0 64 0");

        // Écurie de la bande : tout membre y appelle ses chevaux.
        bande("Doc", "Cavaliers", 55_000);
        // Cavaliers pays the 550,00 $ écurie from its 550,00 $ loot, and a member then calls
        // horses through the band command.
        batiment("Box", "ecurie", new BlockPos(-20, 64, -20), new BlockPos(-10, 68, -10));
        dire("Doc", "/bande batiment louer Box");
        Horse b = cheval("Doc", "Fougue", -15, -15);
        assertTrue(dire("Doc", "/bande ecurie appeler").contains("Fougue vous rejoint."));
        assertEquals(0, joueur("Doc").position().distanceTo(b.position()), 1e-6);
    }

    @Test
    void lesChevauxDeLEcurieLoueeSontProteges() {
        Horse h = cheval("Tom", "Pepite", 18, 18);
        ServerPlayer zoe = joueur("Zoe");
        // A 5-point attack by Zoe leaves the horse at full health inside Tom's rented stable, and
        // her interaction with it is cancelled with a message naming the tenant.
        h.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(zoe), 5);
        assertEquals(h.getMaxHealth(), h.getHealth());
        var clic = new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(zoe,
                net.minecraft.world.InteractionHand.MAIN_HAND, h);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(clic);
        assertTrue(clic.isCanceled());
        assertTrue(dernier("Zoe").contains("gardé à l'écurie de « Tom »"));
        // Hors de l'écurie, il est vulnérable.
        h.setPos(100, 65, 100);
        // At (100, 65, 100) the horse is outside the stable and loses exactly the 5 points.
        h.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(zoe), 5);
        assertEquals(h.getMaxHealth() - 5, h.getHealth());
    }

    @Test
    void venteDUnCheval() {
        Horse h = cheval("Sam", "Eclair de Lune", 100, 100);
        joueur("Lou");
        // Selling to oneself is refused, and the quoted name must match one of the seller's
        // horses. The later offer, written in lower case, still matches « Eclair de Lune ».
        assertTrue(dire("Sam", "/cheval vendre \"Tonnerre\" 100 Sam").contains("vous-même"));
        assertTrue(dire("Sam", "/cheval vendre \"Tonnerre\" 100 Lou").contains("Aucun de vos chevaux ne s'appelle « Tonnerre »"));
        assertTrue(dire("Sam", "/cheval vendre \"eclair de lune\" 150 Lou").contains("Offre envoyée à Lou"));
        assertTrue(dernier("Lou").contains("Sam vous propose son cheval « Eclair de Lune » pour 150,00 $"));
        // Confirming is refused until the offer has been accepted, and after accepting, Lou is
        // told she needs 150,00 $.
        assertTrue(dire("Lou", "/cheval confirmer").contains("Cliquez d'abord sur [Accepter]."));
        dire("Lou", "/cheval accepter");
        assertTrue(dire("Lou", "/cheval confirmer").contains("Il vous faut 150,00 $"));
        // Lou gets 200,00 $ and pays 150,00 $, which leaves 5_000 cents, and Sam receives 15_000.
        // The horse's owner becomes Lou, and the horse ends up at her position.
        crediter("Lou", 20_000);
        assertTrue(dire("Lou", "/cheval confirmer").contains("« Eclair de Lune » est à vous (150,00 $ payés à Sam)."));
        assertEquals(joueur("Lou").getUUID(), h.getOwnerReference().getUUID());
        assertEquals(0, joueur("Lou").position().distanceTo(h.position()), 1e-6);
        assertEquals(5_000, bourse("Lou"));
        assertEquals(15_000, bourse("Sam"));
        // A completed sale removes the offer, so confirming again finds nothing.
        assertTrue(dire("Lou", "/cheval confirmer").contains("Aucune offre"));

        // Refus : le vendeur est prévenu.
        dire("Lou", "/cheval vendre \"Eclair de Lune\" 10 Sam");
        // Lou offers the horse back to Sam; his refusal closes the offer, and Lou is notified.
        assertTrue(dire("Sam", "/cheval refuser").contains("Offre refusée."));
        assertTrue(dernier("Lou").contains("Sam refuse d'acheter"));
    }
}
