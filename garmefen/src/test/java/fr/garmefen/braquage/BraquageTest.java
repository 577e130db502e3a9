/*
 * Drives bank robberies: an admin marks a bank with two right-click corners, a three-member gang
 * is founded, its members stand inside and one fires a revolver straight up, which either starts a
 * robbery or is refused with a message. The robbery is then followed through ticks and player
 * moves, and assertions read received messages, Braquage.enCours() and the gang loot. The tests
 * cover success with payout, the refusal reasons, failure when everyone leaves, and the admin
 * commands to list banks, stop a robbery and reset the banks.
 */
package fr.garmefen.braquage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.arme.ArmesWW;
import fr.garmefen.arme.Tir;
import fr.garmefen.bande.Bandes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

/** Braquages : un coup de feu dans une banque par trois membres d'une bande. */
class BraquageTest extends Partie {

    /** Une banque de ville créée par l'admin (deux clics), de (x, 64, x) à (x + 9, 70, x + 9). */
    static void banque(String nom, int x) {
        // The building is created with type banque_ville, then Sherif's two clicks give its
        // opposite corners.
        admin("Sherif");
        dire("Sherif", "/wwadmin batiment creer " + nom + " banque_ville");
        for (BlockPos pos : new BlockPos[] {new BlockPos(x, 64, x), new BlockPos(x + 9, 70, x + 9)})
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(joueur("Sherif"),
                    InteractionHand.MAIN_HAND, pos, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    /** Une bande de trois membres. */
    static void bande(String nom, String... membres) {
        // Every member is created before the founder invites them.
        for (String m : membres) joueur(m);
        // The first member becomes chief and needs purse money to found the gang.
        console("/wwadmin argent donner " + membres[0] + " 5000 bourse");
        dire(membres[0], "/bande creer " + nom);
        for (int i = 1; i < membres.length; i++) {
            dire(membres[0], "/bande inviter " + membres[i]);
            dire(membres[i], "/bande rejoindre " + nom);
        }
    }

    /** Les membres entrent dans la banque, chacun à sa place (un tir vers le ciel ne touche personne). */
    static void entrer(int x, String... membres) {
        // Member i stands at (x + 2 + 3i, x + 5): for x = 2000 the three stand at 2002, 2005 and
        // 2008, all inside the bank.
        for (int i = 0; i < membres.length; i++) aller(membres[i], x + 2 + 3 * i, x + 5);
    }

    static void tirer(String nom) {
        ServerPlayer p = joueur(nom);
        // The shot is fired straight up with the revolver's weapon data.
        Tir.tirer(serveur.overworld(), p, ArmesWW.REVOLVER.get().arme, new Vec3(0, 1, 0), 1f, 1);
    }

    /** Déclenchement, intrus piégé, réussite, parts versées à la bande une fois à 150 blocs. */
    @Test
    void braquageReussi() {
        banque("Premiere", 2000);
        bande("Dalton", "Joe", "Jack", "William");
        // The minimum number of connected players is lowered to 1 so the few test players suffice.
        console("/wwadmin braquage minimum 1");
        entrer(2000, "Joe", "Jack", "William");
        tirer("Joe");
        assertTrue(recus("William").stream().anyMatch(m -> m.contains("BRAQUAGE ! La bande « Dalton »")));
        assertTrue(Braquage.enCours());

        ServerPlayer intrus = joueur("Lucky");
        // Lucky enters the bank during the robbery and is warned that he cannot leave.
        aller("Lucky", 2002, 2002);
        ticks(5);
        assertTrue(recus("Lucky").contains(
                "Vous êtes entré dans la banque pendant le braquage : vous n'en sortirez qu'en mourant."));
        // A teleport far away does not take him out: he is still inside, below x 2010.
        aller("Lucky", 2100, 2100);
        ticks(5);
        assertTrue(intrus.getX() < 2010);
        intrus.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(joueur("Joe")), 1000);

        // The wait covers DUREE_TICKS plus BONUS_ENTREE_TICKS plus a margin, so the robbery is
        // over.
        ticks(Braquage.DUREE_TICKS + Braquage.BONUS_ENTREE_TICKS + 10);
        assertFalse(Braquage.enCours());
        assertTrue(recus("Jack").stream().anyMatch(m -> m.contains("La bande « Dalton » s'enfuit avec 200\u202f000,00 $")));
        Bandes.Bande g = Bandes.de(serveur).parNom("Dalton");
        // The robbers move out to z 2005, far east of the bank, which triggers their payout.
        for (String m : new String[] {"Joe", "Jack", "William"}) aller(m, 2200, 2005);
        ticks(5);
        // The 200 000 $ haul is 20_000_000 cents, split into three parts rounded down: 6 666 666 ×
        // 3 = 19 999 998.
        assertEquals(20_000_000 / 3 * 3, g.butin);
        assertTrue(recus("Joe").get(recus("Joe").size() - 1).startsWith("Vous êtes à l'abri : votre part"));
    }

    /** Refus : hors bande, moins de 3 membres dedans, trop peu de joueurs, banque déjà braquée ; échec si tous sortent. */
    @Test
    void refusEtEchec() {
        banque("Seconde", 3000);
        bande("James", "Frank", "Jesse", "Cole");
        joueur("Solo");
        // Solo has no gang, so the shot starts nothing.
        aller("Solo", 3005, 3005);
        tirer("Solo");
        assertTrue(recus("Solo").contains("Il faut être dans une bande pour braquer une banque."));
        // Only two members inside is below the three required.
        entrer(3000, "Frank", "Jesse");
        tirer("Frank");
        assertTrue(recus("Frank").contains("Il faut au moins 3 membres de votre bande dans la banque."));
        entrer(3000, "Frank", "Jesse", "Cole");
        // A minimum of 500 connected players cannot be met, so the shot is refused.
        console("/wwadmin braquage minimum 500");
        tirer("Frank");
        assertTrue(recus("Frank").contains("Pas de braquage avec moins de 500 joueurs connectés."));
        console("/wwadmin braquage minimum 1");
        tirer("Frank");
        assertTrue(Braquage.enCours());
        // All three robbers leave the bank, so the robbery fails.
        for (String m : new String[] {"Frank", "Jesse", "Cole"}) aller(m, 3100, 3100);
        ticks(5);
        assertFalse(Braquage.enCours());
        assertTrue(recus("Cole").stream().anyMatch(m -> m.contains("Tous les braqueurs ont quitté la banque.")));

        // Even a failed robbery marks the bank as robbed for the week.
        entrer(3000, "Frank", "Jesse", "Cole");
        tirer("Frank");
        assertTrue(recus("Frank").contains("Cette banque a déjà été braquée cette semaine."));
    }

    /** Liste des banques, réinitialisation, arrêt d'urgence. */
    @Test
    void administration() {
        banque("Troisieme", 4000);
        bande("Younger", "Bob", "Jim", "John");
        console("/wwadmin braquage minimum 1");
        entrer(4000, "Bob", "Jim", "John");
        tirer("Bob");
        // The listing shows each bank's corners and marks this one as recently robbed.
        assertTrue(console("/wwadmin braquage banques").contains("Troisieme : de 4000, 64, 4000 à 4009, 70, 4009 — braquée récemment"));
        assertTrue(console("/wwadmin braquage arreter").contains("Le braquage a été interrompu par l'administration."));
        assertFalse(Braquage.enCours());
        // Stopping again with nothing running is reported as such.
        assertTrue(console("/wwadmin braquage arreter").contains("Aucun braquage en cours."));
        assertTrue(console("/wwadmin braquage reinitialiser").contains("Toutes les banques peuvent de nouveau être braquées."));
        // After the reset, the same bank is listed as braquable again.
        assertTrue(console("/wwadmin braquage banques").contains("Troisieme : de 4000, 64, 4000 à 4009, 70, 4009 — braquable"));
    }
}
