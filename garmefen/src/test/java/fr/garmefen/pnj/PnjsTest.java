/*
 * Exercises NPCs placed with /wwadmin pnj: skins, renaming, removal, the recruiter's job list, and
 * the barman who sells whisky and pays the saloon's tenant. The static helpers pnj and clicPnj are
 * shared with the other NPC tests. The first finds an NPC next to a player; the second clicks that
 * NPC and returns only the chat lines the click produced.
 */
package fr.garmefen.pnj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.bande.Bandes;
import fr.garmefen.objet.ObjetsWW;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Les PNJ : pose par l'admin, barman, recruteur, marchand. */
class PnjsTest extends Partie {

    /** Le PNJ le plus proche du joueur. */
    static Pnj pnj(String nom) {
        ServerPlayer p = joueur(nom);
        // Looks only within three blocks of the player's box and takes the first match; with no
        // NPC in range, get(0) throws, so callers must stand beside the NPC.
        return p.level().getEntitiesOfClass(Pnj.class, p.getBoundingBox().inflate(3)).get(0);
    }

    static String clicPnj(String nom, Pnj e) {
        ServerPlayer p = joueur(nom);
        // Recording the size of received before the click lets the method return just the new
        // lines, joined with newlines.
        int avant = p.received.size();
        e.interact(p, InteractionHand.MAIN_HAND);
        return String.join("\n", p.received.subList(avant, p.received.size()));
    }

    /** Pose des PNJ (peau par défaut ou choisie), changement de peau, retrait ; le recruteur liste les métiers. */
    @Test
    void poserChangerRetirer() {
        admin("Sherif");
        console("/tp Sherif 100 64 100");
        assertTrue(dire("Sherif", "/wwadmin pnj barman").contains("Un barman se pose dans un saloon"));
        assertTrue(dire("Sherif", "/wwadmin pnj recruteur").contains("PNJ posé ici (peau : recruteur)."));
        // The barman answer is a refusal outside a saloon, and the unknown skin places nothing, so
        // only the recruiter and the miner extra exist; this is why the skin change and the
        // removal both count 2.
        assertTrue(dire("Sherif", "/wwadmin pnj figurant zorro").contains("Peau inconnue."));
        assertTrue(dire("Sherif", "/wwadmin pnj figurant mineur").contains("PNJ posé ici (peau : mineur)."));
        Pnj recruteur = pnj("Sherif");
        assertEquals("Recruteur", recruteur.getCustomName().getString());
        String liste = clicPnj("Sherif", recruteur);
        assertTrue(liste.contains("— Bureau d'embauche — choisissez votre métier :"));
        assertTrue(liste.contains("  [Mineur]"));
        assertTrue(dire("Sherif", "/wwadmin pnj peau chasseur").contains("Peau « chasseur » appliquée à 2 PNJ."));
        assertEquals("chasseur", recruteur.peau());
        assertTrue(dire("Sherif", "/wwadmin pnj retirer").contains("2 PNJ retiré(s)."));
        // A box around (100, 64, 100) grown by five blocks must hold no NPC after removal.
        assertTrue(joueur("Sherif").level().getEntitiesOfClass(Pnj.class, new AABB(100, 60, 100, 101, 70, 101).inflate(5)).isEmpty());
    }

    /**
     * Le barman d'un saloon loué sert un whisky à 2 $ ; 1,60 $ vont au compte du patron en ville,
     * ou au butin de la bande qui tient le saloon ; sans argent, rien.
     */
    @Test
    void barmanServeurDeWhisky() {
        admin("Maire");
        dire("Maire", "/wwadmin ville ici Tombstone 40");
        dire("Maire", "/wwadmin batiment creer Saloon1 saloon");
        // The two right-clicks give the corners (5, 63, 5) and (15, 70, 15) of the saloon being
        // created.
        clicDroit("Maire", new BlockPos(5, 63, 5));
        clicDroit("Maire", new BlockPos(15, 70, 15));
        placer("Patron", 0, 0, 1000);
        dire("Patron", "/batiment louer Saloon1");
        console("/tp Maire 10 64 10");
        // The barman is placed at (10, 64, 10), inside that saloon.
        dire("Maire", "/wwadmin pnj barman");
        // A 3 $ purse pays one 2 $ whisky, leaves 100 cents, and cannot pay for a second.
        placer("Buveur", 10, 11, 3);
        Pnj barman = pnj("Buveur");
        assertTrue(clicPnj("Buveur", barman).contains("Le barman vous sert un whisky (2,00 $)."));
        assertEquals(1, compter(joueur("Buveur"), ObjetsWW.WHISKY.get()));
        assertEquals(100, bourse("Buveur"));
        // The tenant gets 1,60 $ of the 2 $, eighty percent, in Tombstone's bank.
        assertTrue(dire("Patron", "/argent").contains("Banque de Tombstone : 1,60 $"));
        assertTrue(clicPnj("Buveur", barman).contains("« Pas d'argent, pas de whisky. » (2,00 $)"));
        assertEquals(100, bourse("Buveur"));
        assertEquals(1, compter(joueur("Buveur"), ObjetsWW.WHISKY.get()));
        // Tenu par une bande, le saloon verse la part du patron au butin.
        dire("Patron", "/batiment rendre Saloon1");
        // With the saloon handed back, a gang can rent it; Joe founds Dalton and deposits loot
        // first.
        placer("Joe", 10, 9, 3000);
        dire("Joe", "/bande creer Dalton");
        dire("Joe", "/bande butin deposer 900");
        dire("Joe", "/bande batiment louer Saloon1");
        Bandes.Bande dalton = Bandes.de(serveur).parNom("Dalton");
        // The loot is read before the sale so the barman's share can be checked as a difference.
        long butin = dalton.butin;
        // Exactly 2 $ lets the drinker pay for one more whisky after the earlier refusal.
        console("/wwadmin argent definir Buveur 2");
        assertTrue(clicPnj("Buveur", barman).contains("Le barman vous sert un whisky"));
        // The same 1,60 $ share, 160 cents, now goes into the gang's loot.
        assertEquals(butin + 160, dalton.butin);
    }
}
