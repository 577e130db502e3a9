/*
 * Exercises the gang commands end to end by sending player and console commands, then checking
 * each reply by substring and, in places, reading the Bandes state through Bandes.de(serveur). The
 * static helper bande founds a two-member gang and is reused by other test classes; donner funds a
 * purse through the admin console. Each test builds its scenario step by step, so later assertions
 * depend on the money, membership, claims and wars set up earlier in the same test. The first test
 * also restarts the server mid-scenario and reads state back afterwards to check what survives the
 * restart.
 */
package fr.garmefen.bande;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;

import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

/** Bandes : commandes /bande et /wwadmin bande, et leurs données après un redémarrage. */
class BandesTest extends Partie {

    /** Fonde une bande de deux membres (chef et membre) avec de l'argent en poche. */
    static void bande(String nom, String chef, String membre) {
        // The chief is funded first because founding needs money in the purse; without funds the
        // reply is the 2 000,00 $ requirement that rangsEtDissolution checks.
        donner(chef, 5000);
        // joueur is called before the invitation so the invited member exists as a player; later
        // tests call joueur again after a logout to bring a player back.
        joueur(membre);
        assertTrue(dire(chef, "/bande creer " + nom).contains("fondée"));
        assertTrue(dire(chef, "/bande inviter " + membre).contains("Invitation envoyée."));
        // The member's most recent message must contain the exact join command, which proves the
        // invitation reached the invitee and names the gang.
        assertTrue(recus(membre).get(recus(membre).size() - 1).contains("/bande rejoindre " + nom));
        assertTrue(dire(membre, "/bande rejoindre " + nom).contains(membre + " rejoint la bande."));
    }

    /**
     * The bourse argument sends the dollars to the player's purse, not to any gang loot.
     */
    static void donner(String nom, int dollars) {
        joueur(nom);
        console("/wwadmin argent donner " + nom + " " + dollars + " bourse");
    }

    /** Le parcours : fonder, inviter, revendiquer, déclarer, payer, puis redémarrer. */
    @Test
    void parcoursGardeApresRedemarrage() {
        // Alice stands at block (8, 8), which lies in chunk (0, 0) since 8 / 16 = 0; that chunk
        // reappears below in the claim list and as packed key 0L.
        bande("Loups", "Alice", "Bob");
        aller("Alice", 8, 8);
        assertTrue(dire("Alice", "/bande terrain revendiquer").contains("le premier est gratuit"));

        bande("Coyotes", "Carole", "Denis");
        // Carole claims land first because loot can only be deposited from safe ground, as the
        // butin test shows.
        aller("Carole", 200, 200);
        dire("Carole", "/bande terrain revendiquer");
        assertTrue(dire("Carole", "/bande butin deposer 100").contains("butin : 100,00 $"));

        // Paying the 60 $ ransom moves it between loots: Coyotes go from 100 to 40 and Loups from
        // 0 to 60, the amounts checked after the restart.
        assertTrue(dire("Alice", "/bande guerre declarer Coyotes 60").contains("Rançon exigée : 60,00 $"));
        assertTrue(dire("Carole", "/bande guerre liste").contains("Loups attaque Coyotes — rançon 60,00 $"));
        assertTrue(dire("Carole", "/bande guerre payer").contains("Rançon payée"));

        redemarrer();
        String info = dire("Bob", "/bande info");
        // The 20 in "2/20" is the member cap that the info reply reports.
        assertTrue(info.contains("2/20 membres : Alice (chef), Bob"), info);
        assertTrue(info.contains("Terres : 1 chunk(s)"), info);
        assertTrue(info.contains("Butin de la bande : 60,00 $"), info);
        assertTrue(dire("Denis", "/bande info").contains("Butin de la bande : 40,00 $"));
        assertTrue(dire("Alice", "/bande terrain liste").contains("(0, 0)"));
        // Paying the ransom ended the war, so none is listed after the restart.
        assertTrue(dire("Alice", "/bande guerre liste").contains("Aucune guerre en cours."));
        // Declaring needs an online officer of the target gang, so Carole is brought back; the
        // refusal must then come from the truce the payment left.
        joueur("Carole");
        assertTrue(dire("Alice", "/bande guerre declarer Coyotes 10").contains("Une trêve vous interdit"));
        Bandes gs = Bandes.de(serveur);
        // Name lookups ignore case, and the name, member UUID and packed chunk key lookups all
        // return the same Bande instance.
        assertSame(gs.parNom("LOUPS"), gs.deJoueur(joueur("Bob").getUUID()));
        assertSame(gs.parNom("loups"), gs.duChunk(0L));
    }

    /** Rangs, chef qui part, exclusion, dissolution qui rend le butin au chef. */
    @Test
    void rangsEtDissolution() {
        bande("Renards", "Emile", "Fanny");
        // Gaston gets only 10 $, so the loot refunded on dissolution is visible in his purse: 10 +
        // 10 = 20,00 $.
        donner("Gaston", 10);
        dire("Emile", "/bande inviter Gaston");
        dire("Gaston", "/bande rejoindre Renards");
        assertTrue(dire("Hector", "/bande rejoindre Renards").contains("Vous n'avez pas été invité"));
        // Hector has no money, so founding fails on the 2 000 $ purse requirement.
        assertTrue(dire("Hector", "/bande creer Fauves").contains("Il faut 2\u202f000,00 $ dans votre bourse."));
        assertTrue(dire("Hector", "/bande liste").contains("Renards — 3 membre(s), 0 chunk(s)"));
        String info = dire("Hector", "/bande info renards");
        // A non-member sees the member count but no loot line; the lowercase name still finds the
        // gang.
        assertTrue(info.contains("3/20 membres : ") && !info.contains("Butin"), info);
        assertTrue(dire("Hector", "/bande info Fauves").contains("Bande inconnue."));
        // Promoting is for the chief alone, and an officer may not exclude the chief.
        assertTrue(dire("Fanny", "/bande promouvoir Gaston").contains("Seul le chef"));
        assertTrue(dire("Emile", "/bande promouvoir Fanny").contains("Fanny est désormais officier."));
        assertTrue(dire("Fanny", "/bande exclure Emile").contains("rang suffisant"));
        assertTrue(dire("Emile", "/bande retrograder Fanny").contains("Fanny est désormais membre."));
        // Once demoted back to member, Fanny lacks the rank to exclude anyone.
        assertTrue(dire("Fanny", "/bande exclure Gaston").contains("rang suffisant"));
        // The chief cannot leave before transferring leadership; after the transfer the same
        // command succeeds.
        assertTrue(dire("Emile", "/bande quitter").contains("Le chef doit d'abord transmettre"));
        assertTrue(dire("Emile", "/bande chef Gaston").contains("Gaston est désormais chef."));
        assertTrue(dire("Gaston", "/bande exclure Fanny").contains("Fanny a été exclu"));
        assertTrue(dire("Emile", "/bande quitter").contains("Vous avez quitté « Renards »"));
        assertTrue(dire("Fanny", "/bande info").contains("Vous n'avez pas de bande."));

        Bandes gs = Bandes.de(serveur);
        // crediter counts in cents: 1000 becomes 10,00 $ in the dissolution reply.
        gs.crediter(gs.parNom("Renards"), 1000);
        assertTrue(dire("Gaston", "/bande dissoudre").contains("Le butin (10,00 $)"));
        assertNull(gs.parNom("Renards"));
        assertTrue(dire("Gaston", "/argent").contains("Bourse : 20,00 $"));
    }

    /** Le butin ne se manipule qu'en lieu sûr ; seuls les gradés retirent ; fonds vérifiés. */
    @Test
    void butin() {
        bande("Vautours", "Hugo", "Ines");
        aller("Hugo", 600, 600);
        dire("Hugo", "/bande terrain revendiquer");
        // Ines is not on claimed land, so the deposit is refused before her funds are checked.
        assertTrue(dire("Ines", "/bande butin deposer 1").contains("lieu sûr"));
        aller("Ines", 600, 600);
        // On the claim the next check is her purse, which holds 0,00 $.
        assertTrue(dire("Ines", "/bande butin deposer 1").contains("Vous n'avez que 0,00 $"));
        assertTrue(dire("Hugo", "/bande butin deposer 30").contains("Hugo dépose 30,00 $ — butin : 30,00 $"));
        // Only ranked members withdraw; a 31 $ withdrawal from 30 $ is refused, then 5 $ leaves 25
        // $.
        assertTrue(dire("Ines", "/bande butin retirer 5").contains("Seuls le chef et les officiers"));
        assertTrue(dire("Hugo", "/bande butin retirer 31").contains("ne contient que 30,00 $"));
        assertTrue(dire("Hugo", "/bande butin retirer 5").contains("retire 5,00 $ — butin : 25,00 $"));
        // One claimed chunk costs 10 $ upkeep per day.
        assertTrue(dire("Ines", "/bande butin").contains("« Vautours » : 25,00 $ — entretien des terres : 10,00 $ par jour"));
    }

    /** Deux membres, contiguïté, coût du 2e chunk, plafond, abandon. */
    @Test
    void terrain() {
        donner("Jean", 5000);
        joueur("Karl");
        dire("Jean", "/bande creer Corbeaux");
        aller("Jean", 800, 800);
        // Claiming requires at least two members, so the lone founder is refused.
        assertTrue(dire("Jean", "/bande terrain revendiquer").contains("au moins 2 membres"));
        dire("Jean", "/bande inviter Karl");
        dire("Karl", "/bande rejoindre Corbeaux");
        dire("Jean", "/bande terrain revendiquer");
        assertTrue(dire("Jean", "/bande terrain revendiquer").contains("déjà à vous"));
        // Block 840 is in chunk 52 (840 / 16), which does not touch chunk 50 claimed at 800; chunk
        // 51 at 820 does.
        aller("Jean", 840, 800);
        assertTrue(dire("Jean", "/bande terrain revendiquer").contains("doit toucher"));
        aller("Jean", 820, 800);
        // Every chunk after the first costs 100 $ from the loot, which is still empty here.
        assertTrue(dire("Jean", "/bande terrain revendiquer").contains("Il faut 100,00 $ dans le butin"));
        // Jean returns to the claimed chunk, because depositing requires standing on gang land.
        aller("Jean", 800, 800);
        dire("Jean", "/bande butin deposer 500");
        aller("Jean", 820, 800);
        // With two chunks the daily upkeep announced to the chief doubles to 20 $.
        assertTrue(dire("Jean", "/bande terrain revendiquer").contains("pour 100,00 $")
                && recus("Jean").get(recus("Jean").size() - 1).contains("total : 20,00 $ par jour"));
        assertTrue(dire("Karl", "/bande terrain abandonner").contains("Seuls le chef et les officiers"));
        Bandes gs = Bandes.de(serveur);
        // Six far-away chunks are added straight to the set, bringing the total to 8; modifie() is
        // then called, as entretienEtConnexion also does after direct edits.
        for (int x = 0; x < 6; x++) gs.parNom("corbeaux").chunks.add(ChunkPos.pack(x, -90));
        gs.modifie();
        // Block 836 is in chunk 52, adjacent to chunk 51, so the refusal comes from the 8-chunk
        // cap and not from contiguity.
        aller("Jean", 836, 800);
        assertTrue(dire("Jean", "/bande terrain revendiquer").contains("Limite atteinte : 8 chunks sur 8"));
        assertTrue(dire("Jean", "/bande terrain etendre").contains("Il faut 30"));
        aller("Jean", 800, 800);
        // Abandoning chunk 50 succeeds once; the second attempt finds it no longer owned.
        assertTrue(dire("Jean", "/bande terrain abandonner").contains("Chunk abandonné."));
        assertTrue(dire("Jean", "/bande terrain abandonner").contains("n'appartient pas"));
    }

    /** Gradés seuls, gradé adverse en ligne, une guerre par paire, rançon, annulation à sens unique. */
    @Test
    void guerres() {
        bande("Aigles", "Laure", "Marc");
        bande("Bisons", "Nina", "Oscar");
        // A plain member cannot declare war.
        assertTrue(dire("Marc", "/bande guerre declarer Bisons 5").contains("Seuls le chef et les officiers"));
        serveur.logout(joueur("Nina"));
        // With Nina logged out, Bisons has no officer online and the declaration is refused.
        assertTrue(dire("Laure", "/bande guerre declarer Bisons 5").contains("Aucun gradé de « Bisons »"));
        joueur("Nina");
        dire("Laure", "/bande guerre declarer Bisons 5");
        // Only one war per pair of gangs is allowed, whichever side declared it.
        assertTrue(dire("Nina", "/bande guerre declarer Aigles 5").contains("déjà en guerre"));
        assertTrue(dire("Laure", "/bande guerre rancon 7").contains("Rançon fixée à 7,00 $."));
        // Changing the ransom notifies the defending gang's members.
        assertTrue(recus("Oscar").get(recus("Oscar").size() - 1).contains("Nouvelle rançon exigée par « Aigles » : 7,00 $"));
        // The Bisons loot is empty, so the 7 $ ransom cannot be paid.
        assertTrue(dire("Nina", "/bande guerre payer").contains("Le butin de la bande ne suffit pas (7,00 $ demandés)"));
        // Only the attacker can cancel a war.
        assertTrue(dire("Nina", "/bande guerre annuler").contains("Vous n'attaquez personne."));
        assertTrue(dire("Laure", "/bande guerre annuler").contains("Guerre annulée."));
        // The cancellation leaves a truce that blocks the attacker, but the defender may still
        // declare war on Aigles.
        assertTrue(dire("Laure", "/bande guerre declarer Bisons 5").contains("Une trêve vous interdit"));
        assertTrue(dire("Nina", "/bande guerre declarer Aigles 5").contains("Guerre déclarée à « Aigles »"));
    }

    /** Une fondation par semaine, délai effacé par l'admin. */
    @Test
    void delaiAdmin() {
        donner("Paul", 5000);
        dire("Paul", "/bande creer Hiboux");
        dire("Paul", "/bande dissoudre");
        // After the dissolution, founding again within the week is refused.
        assertTrue(dire("Paul", "/bande creer Chouettes").contains("On ne fonde qu'une bande par semaine"));
        // A player cannot run the reset command; only the console's reply confirms the reset.
        assertFalse(dire("Paul", "/wwadmin bande delai Paul").contains("remis à zéro"));
        assertTrue(console("/wwadmin bande delai Paul").contains("Délais de bande remis à zéro pour Paul."));
        assertTrue(dire("Paul", "/bande creer Chouettes").contains("fondée"));
    }
}
