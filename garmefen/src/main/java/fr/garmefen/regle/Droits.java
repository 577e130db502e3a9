package fr.garmefen.regle;

import fr.garmefen.metier.DonneesMetier;
import fr.garmefen.metier.Metier;
import fr.garmefen.metier.Progression;
import fr.garmefen.metier.ServiceMetier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Droits de métier : ce que le métier et le niveau d'un joueur lui permettent, et le
 * message de refus quand une action lui est interdite.
 */
public final class Droits {

    private Droits() {}

    /** Prévient le joueur que son action est refusée : barre d'action, en rouge. */
    public static void refuser(ServerPlayer joueur, String raison) {
        // L'overlay, et non le chat : le refus tombe à chaque clic bloqué.
        joueur.sendOverlayMessage(Component.literal(raison).withStyle(ChatFormatting.RED));
    }

    /** Le joueur exerce ce métier, à ce niveau au moins. */
    public static boolean a(ServerPlayer joueur, Metier metier, int niveau) {
        DonneesMetier d = ServiceMetier.donnees(joueur);
        return d.metierOuNull() == metier && d.niveau() >= niveau;
    }

    /** Texte du refus : le métier et le niveau exigés. */
    public static String exige(Metier metier, int niveau) {
        return "Réservé au métier " + metier.nom + ", niveau " + niveau + " minimum.";
    }

    /** Niveau du joueur dans ce métier ; 0 si ce n'est pas le sien. */
    public static int niveau(ServerPlayer joueur, Metier metier) {
        DonneesMetier d = ServiceMetier.donnees(joueur);
        return d.metierOuNull() == metier ? d.niveau() : 0;
    }

    /**
     * Vrai si le joueur exerce ce métier et gagne le tirage de son bonus d'expertise
     * ({@link Progression#bonusExpertise}, en %). Hors de son métier, le niveau vaut 0 et le
     * bonus aussi : jamais de bonus.
     */
    public static boolean bonusExpertise(ServerPlayer joueur, Metier metier) {
        return joueur.getRandom().nextFloat() * 100 < Progression.bonusExpertise(niveau(joueur, metier));
    }
}
