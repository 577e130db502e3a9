package fr.garmefen.ville;

import fr.garmefen.Partie;
import fr.garmefen.bande.Bandes;
import fr.garmefen.economie.Banque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Base des tests de la ville : une ville autour de l'origine, des clics et de l'argent. */
abstract class PartieVille extends Partie {

    /** Ville « Tombstone » de rayon 40 autour de (0, 0), créée par l'admin « Maire ». */
    static void fonderVille() {
        admin("Maire");
        dire("Maire", "/wwadmin ville ici Tombstone 40");
    }

    /** Clic droit (main principale) sur une face du bloc ; rend vrai si le clic est annulé. */
    static boolean clic(ServerPlayer p, BlockPos pos, Direction face) {
        PlayerInteractEvent.RightClickBlock e = new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND,
                pos, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
        NeoForge.EVENT_BUS.post(e);
        return e.isCanceled();
    }

    /** Bâtiment créé par l'admin « Maire » entre deux angles. */
    static void batiment(String nom, String type, BlockPos a, BlockPos b) {
        dire("Maire", "/wwadmin batiment creer " + nom + " " + type);
        clic(joueur("Maire"), a, Direction.UP);
        clic(joueur("Maire"), b, Direction.UP);
    }

    /** Bande fondée par {@code chef} (payée de sa bourse) avec ce butin déposé. */
    static void bande(String chef, String nom, long butin) {
        crediter(chef, 200_000 + butin);
        dire(chef, "/bande creer " + nom);
        if (butin > 0) dire(chef, "/bande butin deposer " + butin / 100.0);
    }

    /** Fait tourner le serveur jusqu'au tick où {@code tick % periode == reste} a été joué. */
    static void jusquAuTick(int periode, int reste) {
        while (serveur.getTickCount() % periode != reste) serveur.tick();
        serveur.tick();
    }

    static void crediter(String nom, long centimes) {
        Banque.de(serveur).ajouterBourse(joueur(nom).getUUID(), centimes);
    }

    static Bandes.Bande bandeDe(String nom) {
        return Bandes.de(serveur).deJoueur(joueur(nom).getUUID());
    }
}
