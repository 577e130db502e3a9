package fr.garmefen.prestige;

import static org.junit.jupiter.api.Assertions.*;

import fr.garmefen.Partie;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Prestige : commandes, équipe des hors-la-loi, meurtres, temps de jeu, absence, bannissement des villes, anti-AFK. */
class PrestigeTest extends Partie {

    private static final long JOUR = 86_400_000L;

    /** Une ville « Dodge » autour du point d'apparition (0, 64, 0). */
    @BeforeAll
    static void ville() {
        console("/wwadmin ville ici Dodge 40");
    }

    /** Le joueur, connecté et posé hors de la ville, où l'on peut se battre. */
    private static ServerPlayer dehors(String nom, int z) {
        ServerPlayer p = joueur(nom);
        console("/tp " + nom + " 1000 64 " + z);
        return p;
    }

    private static void tuer(ServerPlayer victime, ServerPlayer tueur) {
        victime.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(tueur), 1000);
    }

    private static PlayerTeam equipe(String nom) {
        return serveur.getScoreboard().getPlayersTeam(nom);
    }

    private static String dernier(ServerPlayer p) {
        return p.received.get(p.received.size() - 1);
    }

    // /prestige, définition par l'admin ; l'équipe hors_la_loi suit le signe.
    @Test
    void prestigeEtEquipe() {
        String r = dire("Ana", "/prestige");
        assertTrue(r.contains("Ana — prestige 0 (neutre)") && r.contains("Taux de la banque : +0 %"), r);
        assertTrue(console("/wwadmin prestige definir Ana -10").contains("Ana — prestige -10 (hors-la-loi)"));
        assertEquals("hors_la_loi", equipe("Ana").getName());
        console("/wwadmin prestige definir Ana 25");
        assertNull(equipe("Ana"));
        r = console("/wwadmin prestige voir Ana");
        assertTrue(r.contains("Ana — prestige 25 (respecté)") && r.contains("Taux de la banque : +5 %"), r);
    }

    // Bornes -50..50, statut « recherché » à -45, joueur sans droits.
    @Test
    void prestigeReglesAdmin() {
        joueur("Abe");
        console("/wwadmin prestige definir Abe 60");
        dire("Abe", "/wwadmin prestige definir Abe 40");
        assertEquals(0.0, Prestige.valeur(joueur("Abe")));
        assertTrue(console("/wwadmin prestige definir Abe -45").contains("(recherché, interdit en ville)"));
    }

    // Abattre un hors-la-loi rapporte selon son prestige, une fois par jour et par victime.
    @Test
    void abattreUnHorsLaLoi() {
        ServerPlayer bob = dehors("Bob", 1000), carl = dehors("Carl", 1001);
        console("/wwadmin prestige definir Bob -23");
        tuer(bob, carl);
        assertEquals("Prestige +3 (hors-la-loi abattu) : 3", dernier(carl));
        tuer(bob, carl);
        assertEquals(3.0, Prestige.valeur(carl));
    }

    // Le meurtre coûte 5, sauf en légitime défense ou en guerre de bandes.
    @Test
    void meurtreEtLegitimeDefense() {
        ServerPlayer dan = dehors("Dan", 1010), cole = dehors("Cole", 1011);
        tuer(dan, cole);
        assertEquals("Prestige -5 (meurtre) : -5", dernier(cole));
        assertEquals("hors_la_loi", equipe("Cole").getName());

        ServerPlayer eve = dehors("Eve", 1020), fred = dehors("Fred", 1021);
        fred.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(eve), 1);
        tuer(eve, fred);
        assertEquals(0.0, Prestige.valeur(fred));

        ServerPlayer ray = dehors("Ray", 1030), sam = dehors("Sam", 1031);
        for (String[] b : new String[][] {{"Ray", "Rats"}, {"Sam", "Serpents"}}) {
            console("/wwadmin argent donner " + b[0] + " 5000");
            dire(b[0], "/bande creer " + b[1]);
        }
        assertTrue(dire("Ray", "/bande guerre declarer Serpents 10").contains("Rançon exigée"));
        tuer(sam, ray);
        assertEquals(0.0, Prestige.valeur(ray));
    }

    // +2 par heure de jeu en négatif ; -2 par jour d'absence en positif, sans passer sous 0.
    @Test
    void tempsDeJeuEtAbsence() throws IOException {
        ServerPlayer gil = joueur("Gil");
        console("/wwadmin prestige definir Gil -10");
        Prestige.Donnees d = gil.getData(Prestige.PRESTIGE);
        gil.setData(Prestige.PRESTIGE, new Prestige.Donnees(d.valeur(), 72_000 - 1, 0));
        ticks(1);
        assertEquals("Prestige +2 (une heure d'honnêteté) : -8", dernier(gil));

        joueur("Hank");
        console("/wwadmin prestige definir Hank 10");
        assertEquals("Prestige -6 (3 jour(s) d'absence) : 4", dernier(revenirApres("Hank", 3)));
        console("/wwadmin prestige definir Hank 3");
        assertEquals(0.0, Prestige.valeur(revenirApres("Hank", 5)));
    }

    /** Le joueur se déconnecte ; sa déconnexion sauvée est reculée de n jours, puis il se reconnecte. */
    private static ServerPlayer revenirApres(String nom, int jours) throws IOException {
        ServerPlayer p = joueur(nom);
        serveur.logout(p);
        Path f = dossier.resolve("world/playerdata/" + p.getStringUUID() + ".dat");
        CompoundTag t = NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap());
        CompoundTag d = t.getCompoundOrEmpty("garmefen:prestige");
        long deconnexion = ((LongTag) d.get("derniere_deconnexion")).value();
        assertTrue(deconnexion > 0);
        d.put("derniere_deconnexion", LongTag.valueOf(deconnexion - jours * JOUR));
        NbtIo.writeCompressed(t, f);
        return serveur.login(nom);
    }

    // À -45, le joueur qui entre en ville est renvoyé à sa dernière position hors de la ville.
    @Test
    void recherchéRenvoyéHorsDeLaVille() {
        ServerPlayer ivan = dehors("Ivan", 1030);
        console("/wwadmin prestige definir Ivan -45");
        ticks(10);
        console("/tp Ivan 5 64 5");
        ticks(10);
        assertEquals(1030.0, ivan.getZ());
        assertEquals("Vous êtes recherché : la ville vous est interdite.", dernier(ivan));
    }

    // Connecté en ville sans position de repli, il n'est que prévenu ; en créatif, rien.
    @Test
    void recherchéSansPositionDeRepli() {
        ServerPlayer jim = joueur("Jim");
        console("/wwadmin prestige definir Jim -50");
        ticks(10);
        assertEquals(0.5, jim.getX());
        assertTrue(jim.received.contains("Recherché et en ville : n'importe qui peut vous abattre !"));
        jim.setGameMode(ServerPlayer.GameType.CREATIVE);
        int avant = recus("Jim").size();
        ticks(10);
        assertEquals(avant, recus("Jim").size());
    }

    // Expulsé après 15 minutes sans bouger ; un joueur qui bouge ou un opérateur reste.
    @Test
    void antiAfk() {
        ServerPlayer kai = joueur("Kai"), lou = joueur("Lou"), max = admin("Max");
        ticks(AntiAfk.LIMITE_TICKS / 2);
        console("/tp Lou 3 64 3");
        ticks(AntiAfk.LIMITE_TICKS / 2 + 40);
        assertTrue(kai.received.contains("Déconnecté pour inactivité (15 minutes)."));
        assertNull(serveur.getPlayerList().getPlayerByName("Kai"));
        assertSame(lou, serveur.getPlayerList().getPlayerByName("Lou"));
        assertSame(max, serveur.getPlayerList().getPlayerByName("Max"));
    }
}
