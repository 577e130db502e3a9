package fr.garmefen.metier;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Logique métier : gain d'XP, changement limité à 1×/48h. */
public final class ServiceMetier {

    private ServiceMetier() {}

    /** 48 heures entre deux changements de métier. */
    public static final long DELAI_CHANGEMENT_MS = 48L * 60 * 60 * 1000;

    public static DonneesMetier donnees(ServerPlayer joueur) {
        return joueur.getData(RegistreMetiers.METIER);
    }

    /** Temps restant avant de pouvoir changer de métier (0 si libre). */
    public static long delaiRestant(ServerPlayer joueur) {
        DonneesMetier d = donnees(joueur);
        // With no job, or a change time of 0, no delay applies, so a first choice is never
        // blocked.
        if (d.metier().isEmpty() || d.dernierChangement() == 0) return 0;
        long fin = d.dernierChangement() + DELAI_CHANGEMENT_MS;
        // Clamped to 0 once the 48 h are over, so callers only need to test for a value above 0.
        return Math.max(0, fin - System.currentTimeMillis());
    }

    /**
     * Choisit ou change de métier. Retourne un message d'erreur ou null si succès.
     * Changer de métier remet l'XP à zéro (et applique le délai de 48h) :
     * c'est une décision définitive, assumée par le joueur.
     */
    public static String choisir(ServerPlayer joueur, Metier metier, boolean confirme) {
        DonneesMetier d = donnees(joueur);
        // Checked before the delay, so picking the current job again reports that rather than a
        // wait.
        if (metier.id().equals(d.metier())) return "Vous êtes déjà " + metier.nom + ".";
        long reste = delaiRestant(joueur);
        if (reste > 0) return "Vous pourrez changer de métier dans " + duree(reste) + ".";
        // Only a player who already has a job must confirm; a first choice goes straight through.
        if (!d.metier().isEmpty() && !confirme) {
            return "Attention : changer de métier efface TOUTE votre progression de " +
                    d.metierOuNull().nom + " (niveau " + d.niveau() + "). Retapez la" +
                    " commande avec « confirmer » pour valider.";
        }
        // XP restarts at 0, and the timestamp starts the 48 h delay for the next change.
        joueur.setData(RegistreMetiers.METIER,
                new DonneesMetier(metier.id(), 0D, System.currentTimeMillis()));
        return null;
    }

    /** Ajoute de l'XP au joueur et annonce montée de niveau / paliers. */
    public static void gagnerXp(ServerPlayer joueur, double xp) {
        DonneesMetier d = donnees(joueur);
        Metier m = d.metierOuNull();
        if (m == null || xp <= 0) return;
        // Level before the gain; it is compared with the new level to detect level-ups and tier
        // changes.
        int avant = d.niveau();
        // Plafonné au niveau 100 : au-delà, plus d'XP.
        if (avant >= Progression.NIVEAU_MAX) return;
        DonneesMetier apres = d.avecXp(d.xp() + xp);
        joueur.setData(RegistreMetiers.METIER, apres);

        int niveau = apres.niveau();
        // L'XP gagnée s'affiche au-dessus de la barre d'action (overlay).
        joueur.sendOverlayMessage(Component.literal(
                String.format(Locale.FRANCE, "+%.1f XP %s", xp, m.nom))
                .withStyle(ChatFormatting.YELLOW));
        // Tier and expertise messages are checked only when the level actually went up.
        if (niveau > avant) {
            joueur.sendSystemMessage(Component.literal("★ " + m.nom + " : niveau " + niveau + " !")
                    .withStyle(ChatFormatting.GOLD));
            Progression.Palier p = Progression.Palier.de(niveau);
            if (p != Progression.Palier.de(avant)) {
                joueur.sendSystemMessage(Component.literal("Nouveau palier débloqué : " + p.nom + ".")
                        .withStyle(ChatFormatting.GREEN));
            }
            // Shown once, on the gain that crosses level 50, e.g. from 48 to 51.
            if (avant < Progression.NIVEAU_MAITRISE && niveau >= Progression.NIVEAU_MAITRISE) {
                joueur.sendSystemMessage(Component.literal(
                        "Vous entrez dans l'expertise : chaque niveau ajoute 0,5 % de bonus.")
                        .withStyle(ChatFormatting.GREEN));
            }
        }
    }

    /** Récompense une action si un gain correspond au métier du joueur et à son niveau. */
    public static void recompenser(ServerPlayer joueur, TableXp.Action action, String cible, int quantite) {
        DonneesMetier d = donnees(joueur);
        Metier m = d.metierOuNull();
        if (m == null) return;
        TableXp.Gain g = TableXp.gain(m, action, cible);
        // A gain with a minimum level gives nothing below that level.
        if (g == null || d.niveau() < g.niveauMin()) return;
        // For example, 1.5 XP with quantite 4 grants 6 XP. A total of zero or less is ignored by
        // gagnerXp.
        gagnerXp(joueur, g.xp() * quantite);
    }

    public static String duree(long ms) {
        long min = ms / 60000;
        long h = min / 60;
        // Minutes are truncated: 7 500 000 ms is 125 min, shown as "2 h 5 min". Anything under a
        // minute shows as "1 min".
        return h > 0 ? h + " h " + (min % 60) + " min" : Math.max(1, min) + " min";
    }
}
