package fr.garmefen.metier;

/**
 * Courbe de progression des métiers : 100 niveaux, puis un bonus d'expertise au-delà du niveau 50.
 *
 * <p>XP cumulée requise pour atteindre un niveau n :</p>
 * <ul>
 *   <li>1 à 50 : 100 × (2^(n/10) − 1).</li>
 *   <li>51 à 100 : 3 100 + 8 000 × (1,25^((n − 50)/10) − 1).</li>
 * </ul>
 */
public final class Progression {

    public static final int NIVEAU_MAX = 100;

    /** Au-delà de ce niveau, le bonus d'expertise s'applique. */
    public static final int NIVEAU_MAITRISE = 50;

    private Progression() {
    }

    /** XP cumulée (depuis 0) pour atteindre {@code niveau}. Niveau 0 = rien. */
    public static double xpPourNiveau(int niveau) {
        if (niveau <= 0) {
            return 0;
        }
        if (niveau <= NIVEAU_MAITRISE) {
            // Level 10 needs 100 XP and level 50 needs 3100 (100 × (32 − 1)). That matches the
            // start of the upper segment, so the curve is continuous.
            return 100 * (Math.pow(2.0, niveau / 10.0) - 1);
        }
        // Levels above 100 are clamped, so xpPourNiveau(101) equals xpPourNiveau(100) ≈ 19 514.6.
        int n = Math.min(niveau, NIVEAU_MAX) - NIVEAU_MAITRISE;
        return 3100 + 8000 * (Math.pow(1.25, n / 10.0) - 1);
    }

    /** Niveau (0..100) correspondant à une XP cumulée donnée. */
    public static int niveauPourXp(double xp) {
        int n = 0;
        // This is a linear scan from 0. The 1e-9 tolerance maps an XP equal to a threshold to that
        // level despite rounding. Negative XP gives 0.
        while (n < NIVEAU_MAX && xp >= xpPourNiveau(n + 1) - 1e-9) {
            n++;
        }
        return n;
    }

    /** Paliers affichés sur la fiche métier. */
    public enum Palier {
        PIERRE("Pierre", 0), CUIVRE("Cuivre", 10), FER("Fer", 22),
        ACIER("Acier", 35), MAITRISE("Maîtrise", 50);

        public final String nom;
        public final int niveau;

        Palier(String nom, int niveau) {
            this.nom = nom;
            this.niveau = niveau;
        }

        /** Palier le plus haut dont le seuil est atteint. */
        public static Palier de(int niveau) {
            // Relies on the constants being declared in ascending order of threshold.
            Palier p = PIERRE;
            for (Palier x : values()) {
                if (niveau >= x.niveau) {
                    p = x;
                }
            }
            return p;
        }

        /** Palier suivant, ou {@code null} si déjà au maximum. */
        public Palier suivant() {
            // Based on declaration order, so MAITRISE returns null.
            return ordinal() + 1 < Palier.values().length
                    ? Palier.values()[ordinal() + 1] : null;
        }
    }

    /**
     * Bonus d'expertise au-delà de la maîtrise : 0 % au niveau 50, 25 % au 100.
     */
    public static double bonusExpertise(int niveau) {
        // Gives 0.5 per level past 50, clamped to 0..25. For example, level 60 gives 5.0.
        return Math.max(0, Math.min(niveau, NIVEAU_MAX) - NIVEAU_MAITRISE) * 0.5;
    }
}
