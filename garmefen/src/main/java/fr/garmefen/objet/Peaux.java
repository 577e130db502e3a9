package fr.garmefen.objet;

import java.util.Locale;

import net.minecraft.util.RandomSource;

/**
 * Les peaux de la chasse : animaux, qualités, cuir rendu au tannage et tirage de la qualité.
 *
 * <p>Un objet par (animal × qualité), enregistrés dans {@link ObjetsWW#PEAUX}.
 */
public final class Peaux {
    private Peaux() {
    }

    // ─── Gabarit → cuir ──────────────────────────────────────────────────────────────────

    public enum Taille {PETITE, MOYENNE, GRANDE}

    // ─── Les animaux ─────────────────────────────────────────────────────────────────────

    /** Les animaux à peau. {@link #niveauTannage} = son palier de tannage. */
    public enum Animal {
        /**
         * Declaration order sets registration and tab order, and the ordinal feeds
         * ObjetsWW.peau(), so new animals should be appended rather than inserted. Levels
         * 0/10/22/35 match the scraper tiers.
         */
        LAPIN(Taille.PETITE, 0),
        RENARD(Taille.PETITE, 10),
        LOUP(Taille.MOYENNE, 22),
        CERF(Taille.MOYENNE, 22),
        BISON(Taille.MOYENNE, 35),
        OURS(Taille.GRANDE, 50);

        public final Taille taille;
        /** Niveau Sellier-tanneur requis pour la tanner. */
        public final int niveauTannage;

        Animal(Taille taille, int niveauTannage) {
            this.taille = taille;
            this.niveauTannage = niveauTannage;
        }

        /** Identifiant de ressource ({@code LOUP} → {@code loup}). */
        public String id() {
            // Locale.ROOT keeps ids identical whatever the server's default locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    // ─── La qualité ──────────────────────────────────────────────────────────────────────

    /**
     * La qualité d'une peau, fixée au tir.
     */
    public enum Qualite {
        /**
         * The ordinal is the column in CUIR and CHANCES and also feeds ObjetsWW.peau(), so this
         * order must stay.
         */
        ABIMEE("abîmée"),
        CORRECTE("correcte"),
        PARFAITE("parfaite");

        /** Nom en français, pour les tooltips et les messages. */
        public final String nom;

        Qualite(String nom) {
            this.nom = nom;
        }

        /** Identifiant de ressource ({@code PARFAITE} → {@code parfaite}). */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    // ─── La répartition du cuir ──────────────────────────────────────────────────────────

    /**
     * Cuir que la peau rend au tannage, selon son gabarit (lignes) et sa qualité (colonnes).
     */
    private static final int[][] CUIR = {
            //        abîmée  correcte  parfaite
            /*PETITE*/
            {1, 1, 2},
            /*MOYENNE*/
            {1, 2, 3},
            /*GRANDE*/
            {2, 3, 4}
    };

    /**
     * Row by size, column by quality. For example, OURS PARFAITE reads GRANDE, parfaite, giving 4
     * leather.
     */
    public static int cuir(Animal a, Qualite q) {
        return CUIR[a.taille.ordinal()][q.ordinal()];
    }

    // ─── Qualité au tir, par palier de chasseur ──────────────────────────────────────────

    /** Colonnes : abîmée, correcte, parfaite (en %) — par palier (0/10/22/35/50 et au-dessus). */
    private static final int[][] CHANCES = {
            {70, 30, 0},  // 0
            {50, 45, 5},  // 10
            {35, 50, 15}, // 22
            {20, 50, 30}, // 35
            {10, 40, 50}, // 50
    };

    /**
     * Sans tir à l'arc, la peau est toujours abîmée ; sinon la qualité est tirée selon
     * le palier du chasseur (voir {@link #CHANCES}).
     */
    public static Qualite tirerQualite(int niveauChasseur, boolean alArc, RandomSource rng) {
        if (!alArc) return Qualite.ABIMEE;
        // Picks the row of CHANCES. Negative levels land on row 0.
        int i = niveauChasseur >= 50 ? 4
                : niveauChasseur >= 35 ? 3
                : niveauChasseur >= 22 ? 2
                : niveauChasseur >= 10 ? 1 : 0;
        // t runs from 0 to 99, and each row sums to 100. At level 22, t < 35 is damaged, t < 85 is
        // correct, and anything higher is perfect. Row 0 never gives perfect.
        int t = rng.nextInt(100);
        if (t < CHANCES[i][0]) return Qualite.ABIMEE;
        if (t < CHANCES[i][0] + CHANCES[i][1]) return Qualite.CORRECTE;
        return Qualite.PARFAITE;
    }

    // ─── Identifiants ────────────────────────────────────────────────────────────────────

    /** Identifiant d'une peau : {@code peau_loup_parfaite}. */
    public static String idObjet(Animal a, Qualite q) {
        return "peau_" + a.id() + "_" + q.id();
    }
}
