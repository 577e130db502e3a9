package fr.garmefen.economie;

import static org.junit.jupiter.api.Assertions.*;

import fr.garmefen.Partie;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Argent, banque de ville, vente à la banque, mort et migration des anciens comptes. */
class EconomieTest extends Partie {

    /** Une ville « Dodge » autour du point d'apparition (0, 64, 0). */
    @BeforeAll
    static void ville() {
        console("/wwadmin ville ici Dodge 40");
    }

    private static Banque banque() {
        return Banque.de(serveur);
    }

    private static UUID id(String nom) {
        return joueur(nom).getUUID();
    }

    /** Les montants sont groupés à la française (espace insécable) : on les ramène à des espaces simples. */
    private static String dit(String nom, String commande) {
        return dire(nom, commande).replace('\u202f', ' ').replace('\u00a0', ' ');
    }

    private static String cons(String commande) {
        return console(commande).replace('\u202f', ' ').replace('\u00a0', ' ');
    }

    private static int nombre(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).getItem() == item) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    // /argent montre la bourse et chaque compte de ville, même d'une ville supprimée.
    @Test
    void argentAfficheBourseEtComptes() {
        assertTrue(dit("Abel", "/argent").contains("Banque : aucun dépôt"));
        // Depuis la console, qui n'a pas de compte : refusé sans erreur.
        assertTrue(cons("/argent").contains("A player is required to run this command here"));
        cons("/wwadmin argent donner Abel 12.34");
        banque().definirSolde(id("Abel"), "Dodge", 5000);
        // Un compte dans une ville disparue reste affiché.
        banque().definirSolde(id("Abel"), "Tombstone", 100);
        String r = dit("Abel", "/argent");
        assertTrue(r.contains("Bourse : 12,34 $"), r);
        assertTrue(r.contains("Banque de Dodge : 50,00 $ / 100 000,00 $"), r);
        assertTrue(r.contains("Banque de tombstone (ville supprimée) : 1,00 $"), r);
    }

    // Dépôt et retrait en ville, refusés hors de la ville.
    @Test
    void depotEtRetraitEnVille() {
        joueur("Bea");
        cons("/wwadmin argent donner Bea 100");
        assertTrue(dit("Bea", "/banque deposer 30").contains("Déposé : 30,00 $ — banque de Dodge : 30,00 $"));
        assertTrue(dit("Bea", "/banque retirer 10").contains("Retiré : 10,00 $ — banque de Dodge : 20,00 $"));
        assertEquals(8000, banque().bourse(id("Bea")));
        assertEquals(2000, banque().solde(id("Bea"), "Dodge"));

        cons("/tp Bea 1000 64 1000");
        assertTrue(dit("Bea", "/banque deposer 1").contains("La banque n'est accessible qu'en ville."));
        assertEquals(8000, banque().bourse(id("Bea")));
    }

    // Le plafond passe avant les fonds ; pas de retrait au-delà du solde ; rien ne bouge en cas de refus.
    @Test
    void depotEtRetraitRefuses() {
        joueur("Bo");
        cons("/wwadmin argent donner Bo 5");
        banque().definirSolde(id("Bo"), "Dodge", 9_999_000);
        assertTrue(dit("Bo", "/banque deposer 20").contains("Plafond atteint"));
        assertTrue(dit("Bo", "/banque deposer 6").contains("Fonds insuffisants : vous avez 5,00 $"));
        banque().definirSolde(id("Bo"), "Dodge", 100);
        assertTrue(dit("Bo", "/banque retirer 2").contains("Vous n'avez que 1,00 $ à la banque de Dodge."));
        // Montant manquant ou sous le centime : refusé avant tout mouvement.
        assertFalse(dit("Bo", "/banque deposer").isEmpty());
        assertFalse(dit("Bo", "/banque retirer 0.001").isEmpty());
        assertEquals(500, banque().bourse(id("Bo")));
        assertEquals(100, banque().solde(id("Bo"), "Dodge"));
    }

    // /banque cours donne les quatre prix au taux du moment.
    @Test
    void coursDesQuatreObjets() {
        banque().definirTaux(80);
        assertTrue(dit("Cy", "/banque cours")
                .contains("Lingot d'or : 80 $   Émeraude : 160 $   Diamant : 240 $   Lapis : 40 $"));
    }

    // Devis puis vente confirmée ; le cours baisse de 2 $ par lingot.
    @Test
    void venteALaBanque() {
        banque().definirTaux(100);
        joueur("Cid");
        cons("/give Cid minecraft:gold_ingot 2");
        cons("/give Cid minecraft:diamond 1");
        // 2 lingots + 1 diamant = 5 lingots : 100 + 98 + 96 + 94 + 92.
        assertTrue(dit("Cid", "/banque vendre").contains("Total : 480,00 $ (cours de l'or : 100 $)"));
        String r = dit("Cid", "/banque vendre confirmer");
        assertTrue(r.contains("Vendu 3 objet(s) pour 480,00 $, versés sur votre compte de Dodge."
                + " Nouveau cours de l'or : 90 $"), r);
        assertEquals(0, nombre(joueur("Cid"), Items.GOLD_INGOT) + nombre(joueur("Cid"), Items.DIAMOND));
        assertEquals(48000, banque().solde(id("Cid"), "Dodge"));
    }

    // Rien à vendre, hors ville, confirmation sans devis, prestige et plafond de la ville.
    @Test
    void venteRegles() {
        assertTrue(dit("Dan", "/banque vendre").contains("Vous n'avez ni or ni pierres précieuses à vendre."));
        joueur("Dan");
        cons("/give Dan minecraft:emerald 1");
        cons("/tp Dan 1000 64 1000");
        assertTrue(dit("Dan", "/banque vendre").contains("qu'en ville"));
        cons("/tp Dan 0 64 0");

        banque().definirTaux(100);
        cons("/wwadmin prestige definir Dan 50");
        banque().definirSolde(id("Dan"), "Dodge", 9_990_000);
        // Émeraude = 2 lingots : (100 + 98) × 1,1 ; 100 $ de place sur le compte, le reste en liquide.
        String r = dit("Dan", "/banque vendre confirmer");
        assertTrue(r.contains("Le cours a changé : nouveau devis"), r);
        assertTrue(r.contains("Total : 217,80 $"), r);
        assertTrue(r.contains("100,00 $ sur le compte, 117,80 $ en liquide."), r);
        assertEquals(1, nombre(joueur("Dan"), Items.EMERALD));

        dit("Dan", "/banque vendre confirmer");
        assertEquals(0, nombre(joueur("Dan"), Items.EMERALD));
        assertEquals(11780, banque().bourse(id("Dan")));
        assertEquals(Banque.PLAFOND_PAR_VILLE, banque().solde(id("Dan"), "Dodge"));
    }

    // Taux, infos, réinitialisation ; bornes et droits.
    @Test
    void adminBanque() {
        assertTrue(cons("/wwadmin banque taux 120").contains("Lingot d'or : 120 $"));
        cons("/wwadmin banque taux 30");
        dit("Eve", "/wwadmin banque taux 60");
        assertEquals(120.0, banque().taux());
        assertTrue(cons("/wwadmin banque infos").contains("Taux : 120 $ — dépôts de la semaine"));
        assertTrue(cons("/wwadmin banque reinitialiser").contains("Lingot d'or : 100 $"));
    }

    // Donner et voir ; l'argent est sauvé avec le monde.
    @Test
    void adminArgent() {
        joueur("Eli");
        assertTrue(cons("/wwadmin argent donner Eli 100").contains("Eli — bourse : 100,00 $"));
        cons("/wwadmin argent donner Eli 20 banque Dodge");
        redemarrer();
        joueur("Eli");
        String r = cons("/wwadmin argent voir Eli");
        assertTrue(r.contains("Bourse : 100,00 $"), r);
        assertTrue(r.contains("Banque de Dodge : 20,00 $"), r);
    }

    // Retrait borné à 0, au-delà du plafond signalé, ville manquante ou inconnue, joueur sans droits.
    @Test
    void adminArgentRegles() {
        joueur("Fil");
        cons("/wwadmin argent donner Fil 10 bourse");
        assertTrue(cons("/wwadmin argent retirer Fil 15 portefeuille").contains("Fil — bourse : 0,00 $"));
        assertTrue(cons("/wwadmin argent definir Fil 200000 banque dodge")
                .contains("Fil — banque de Dodge : 200 000,00 $ (au-delà du plafond"));
        assertTrue(cons("/wwadmin argent voir Fil").contains("(plafond atteint)"));
        assertTrue(cons("/wwadmin argent donner Fil 5 banque").contains("Précisez la ville"));
        assertTrue(cons("/wwadmin argent donner Fil 5 banque Tombstone").contains("Ville inconnue : Tombstone"));
        dit("Fil", "/wwadmin argent donner Fil 5");
        assertEquals(0, banque().bourse(id("Fil")));
    }

    // La victime perd 5 % de sa bourse, le tueur en gagne 3 %.
    @Test
    void mortEtButin() {
        ServerPlayer fay = joueur("Fay");
        cons("/wwadmin argent donner Fay 100");
        // Hors de la ville, où le combat entre joueurs est permis.
        cons("/tp Fay 1000 64 1000");
        joueur("Gus");
        cons("/tp Gus 1000 64 1001");
        fay.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(joueur("Gus")), 1000);
        assertTrue(recus("Fay").contains("Vous avez perdu 5,00 $ en mourant."), recus("Fay").toString());
        assertTrue(recus("Gus").contains("Vous ramassez 3,00 $ sur Fay."), recus("Gus").toString());
        assertEquals(9500, banque().bourse(id("Fay")));
        assertEquals(300, banque().bourse(id("Gus")));
    }

    // Une bourse de 9 centimes ne perd rien ; se tuer soi-même ne rapporte rien.
    @Test
    void mortSansGain() {
        ServerPlayer guy = joueur("Guy");
        cons("/wwadmin argent donner Guy 0.09");
        guy.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(joueur("Gil")), 1000);
        assertEquals(9, banque().bourse(id("Guy")));
        assertEquals(0, banque().bourse(id("Gil")));
        cons("/wwadmin argent donner Guy 100");
        guy.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(guy), 1000);
        assertEquals(9509, banque().bourse(id("Guy")));
    }

    // À la connexion, l'ancien compte sauvé avec le joueur passe en banque ; la part sans ville va en bourse.
    @Test
    void migrationALaConnexion() {
        ServerPlayer hal = joueur("Hal");
        banque().definirSolde(hal.getUUID(), "Dodge", 300);
        hal.setData(Compte.COMPTE, new Compte(500, 1000));
        hal = reconnecter("Hal");
        assertTrue(dernier("Hal").contains("7,00 $ qui n'appartenaient à aucune ville"));
        assertEquals(1200, banque().bourse(hal.getUUID()));
        assertEquals(Compte.VIDE, hal.getData(Compte.COMPTE));
        reconnecter("Hal");
        assertEquals(1200, banque().bourse(hal.getUUID()));
    }

    // Des comptes de ville au-delà de l'ancien solde sont écrêtés, sans message.
    @Test
    void migrationEcrete() {
        ServerPlayer ivy = joueur("Ivy");
        banque().definirSolde(ivy.getUUID(), "Dodge", 800);
        ivy.setData(Compte.COMPTE, new Compte(200, 500));
        ivy = reconnecter("Ivy");
        assertEquals(500, banque().solde(ivy.getUUID(), "Dodge"));
        assertEquals(200, banque().bourse(ivy.getUUID()));
        assertTrue(ivy.received.isEmpty(), ivy.received.toString());
    }
}
