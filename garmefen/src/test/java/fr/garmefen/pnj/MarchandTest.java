/*
 * Drives the merchant NPC the way a player would: an admin places it, a click shows the counter,
 * then chat lines carry the chosen offer, the typed quantity and the confirmation. Each step
 * relies on the pending purchase left by the one before it. Purses are compared in cents.
 */
package fr.garmefen.pnj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Le marchand-PNJ : comptoir, quantité dans le chat, confirmation. */
class MarchandTest extends Partie {

    /** Un marchand posé par l'admin en (x, 64, 0). */
    static Pnj marchand(int x) {
        // The admin is teleported first so the merchant spawns at (x, 64, 0), then found again
        // with PnjsTest.pnj within three blocks of the admin.
        admin("Maire");
        console("/tp Maire " + x + " 64 0");
        dire("Maire", "/wwadmin pnj marchand");
        return PnjsTest.pnj("Maire");
    }

    /** Clic droit sur le marchand, /marchand acheter, quantité tapée, /marchand confirmer. */
    @Test
    void acheterAuMarchand() {
        Pnj m = marchand(0);
        // Placed beside the merchant with a 200 $ purse, as the counter line checked below shows.
        placer("Forgeron", 1, 1, 200);
        String comptoir = PnjsTest.clicPnj("Forgeron", m);
        assertTrue(comptoir.contains("— Comptoir du marchand — (payé avec votre bourse : 200,00 $)"));
        assertTrue(comptoir.contains("item.minecraft.iron_ingot — 50,00 $  [Acheter]"));
        assertTrue(dire("Forgeron", "/marchand acheter 7").contains("Combien de item.minecraft.iron_ingot voulez-vous ?"));
        assertTrue(dire("Forgeron", "3").contains("Confirmer l'achat de 3 × item.minecraft.iron_ingot pour 150,00 $ ?"));
        assertTrue(dire("Forgeron", "/marchand confirmer").contains("Acheté 3 × item.minecraft.iron_ingot pour 150,00 $."));
        // The purse is held in cents: 200 $ minus 3 × 50 $ leaves 50 $, that is 5_000.
        assertEquals(5_000, bourse("Forgeron"));
        assertEquals(3, compter(joueur("Forgeron"), Items.IRON_INGOT));
    }

    /**
     * La saisie : loin du marchand, mot refusé (et caché du chat), quantité bornée à 64 puis à la
     * bourse, bourse vide, annulation ; les selles partent une par pile.
     */
    @Test
    void saisieBornee() {
        marchand(50);
        // x 70 is twenty blocks from the merchant at x 50, so the purchase is refused outright.
        placer("Loin", 70, 0, 100);
        assertTrue(dire("Loin", "/marchand acheter 1").contains("Approchez-vous du marchand."));
        placer("Fermier", 51, 1, 50);
        dire("Fermier", "/marchand acheter 9");
        // recus on the distant player checks that the rejected word was not relayed into other
        // players' chat.
        assertTrue(dire("Fermier", "plein").contains("Tapez un nombre entier"));
        assertFalse(recus("Loin").stream().anyMatch(r -> r.contains("plein")));
        // 100 is first cut to 64, then to what a 50 $ purse can pay, two units here; both messages
        // arrive in one reply.
        String r = dire("Fermier", "100");
        assertTrue(r.contains("64 au maximum par achat."));
        assertTrue(r.contains("Votre bourse ne permet d'en acheter que 2."));
        assertTrue(dire("Fermier", "/marchand annuler").contains("Achat annulé."));
        assertTrue(dire("Fermier", "/marchand confirmer").contains("Aucun achat à confirmer."));

        dire("Fermier", "/marchand acheter 1");
        // This offer costs 150 $ a unit, more than the whole 50 $ purse, so even one unit is
        // refused.
        assertTrue(dire("Fermier", "1").contains("Votre bourse ne suffit pas (150,00 $ l'unité)."));
        assertTrue(dire("Fermier", "/marchand annuler").contains("Aucun achat en cours."));

        // A 300 $ purse buys exactly two saddles at 150 $ each, which leaves it at 0.
        console("/wwadmin argent definir Fermier 300");
        dire("Fermier", "/marchand acheter 10");
        dire("Fermier", "2");
        dire("Fermier", "/marchand confirmer");
        // Counts stacks holding exactly one saddle, so the two saddles bought must land as two
        // separate stacks.
        assertEquals(2, joueur("Fermier").getInventory().getNonEquipmentItems().stream()
                .filter(s -> s.is(Items.SADDLE) && s.getCount() == 1).count());
        assertEquals(0, bourse("Fermier"));
    }
}
