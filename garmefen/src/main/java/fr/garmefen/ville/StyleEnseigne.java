package fr.garmefen.ville;

/**
 * Famille et géométrie des enseignes.
 *
 * Chaque style associe une police, une couleur de texte et des marges ; {@link #mise mise}
 * compose le texte sur la planche, en une ou deux lignes, à l'échelle qui le fait tenir.
 */
public enum StyleEnseigne {
    BOIS_NATUREL("bois_naturel", "ultra",    0x2D1C10, 4, 3),
    PLANCHE_SOMBRE("planche_sombre", "rye",  0xE8D8B4, 11, 4),
    CREME("creme",           "ultra",        0x241A12, 11, 4),
    ROUGE("rouge",           "smokum",       0xF0E8DC, 11, 4),
    BLEU_NUIT("bleu_nuit",   "rye",          0xECE8E0, 11, 4),
    BLANCHI("blanchi",       "smokum",       0xA83A28, 11, 4),
    NOIR_OR("noir_or",       "holtwood",     0xD6B05C, 11, 4),
    CONCOURS("concours",     "rye",          0xF2C661, 12, 4),
    ;

    /**
     * A single line is kept as long as its scale stays at least 80% of the one-line maximum.
     */
    private static final float SEUIL_2_LIGNES = 0.8f;

    public final String cle;
    /** Clé de police — le rendu utilise la police garmefen:enseigne_<police>. */
    public final String police;
    public final int couleur;
    /** Marges en pixels (sur 32 par bloc) pour les grands formats et pour le format PETITE. */
    public final int margeGrande;
    public final int margePetite;

    /** Placement d'une MISE : le texte, son nombre de lignes, et son échelle. */
    public record Mise(String texte, int lignes, float echelle) {
        /**
         * Décalage vertical, en blocs, du milieu des capitales au bas du texte.
         */
        public double decalage() {
            // For one line this is 9 px tall with the capitals' middle at 3.5 px, so the offset is
            // (9 − 3.5) × 0.025 × echelle = 0.1375 × echelle. For two lines it is (19 − 8.5) ×
            // 0.025 = 0.2625 × echelle.
            int hauteur = lignes * 10 - 1;
            double milieuCapitales = (7 + (lignes - 1) * 10) / 2.0;   // capitales de 7 px, lignes de 10 px
            return (hauteur - milieuCapitales) * 0.025 * echelle;
        }
    }

    StyleEnseigne(String cle, String police, int couleur, int margeGrande, int margePetite) {
        this.cle = cle; this.police = police; this.couleur = couleur;
        this.margeGrande = margeGrande; this.margePetite = margePetite;
    }

    /**
     * Longueur maximale d'une enseigne pour ce format.
     */
    public static int longueurMax(FormatEnseigne f) {
        return f.longueurMax;
    }

    /** De l'apparence (ex. "xxx_blanchi") au style — bois naturel si inconnu. */
    public static StyleEnseigne de(String apparence) {
        if (apparence == null || apparence.isEmpty()) return BOIS_NATUREL;
        // Lowercasing uses Locale.ROOT so the match does not depend on the default locale.
        String a = apparence.toLowerCase(java.util.Locale.ROOT);
        for (StyleEnseigne s : values()) {
            // suffixe "_cle" ou clé exacte
            if (a.endsWith("_" + s.cle) || a.equals(s.cle)) return s;
        }
        return BOIS_NATUREL;
    }

    /**
     * Le texte dans la police et la couleur du style.
     */
    public net.minecraft.network.chat.Component texte(String t) {
        return net.minecraft.network.chat.Component.literal(t).withStyle(s -> s
                .withFont(new net.minecraft.network.chat.FontDescription.Resource(
                        net.minecraft.resources.Identifier.fromNamespaceAndPath("garmefen", "enseigne_" + police)))
                .withColor(net.minecraft.network.chat.TextColor.fromRgb(couleur)));
    }

    /** Largeur utile de la planche en blocs, marges déduites. */
    private float utile(FormatEnseigne f) {
        // Only the PETITE format uses the small margin. Every other format uses margeGrande.
        int marge = (f == FormatEnseigne.PETITE) ? margePetite : margeGrande;
        // One extra pixel is kept beside each margin. For example, a width of 2 with margin 11
        // gives (64 − 24) / 32 = 1.25 blocks.
        return (f.largeur * 32f - 2 * (marge + 1)) / 32f;
    }

    /**
     * L'échelle, au plus {@code max}, qui fait tenir la plus longue des lignes dans la largeur utile.
     */
    private float echelle(float max, FormatEnseigne format, String... lignes) {
        Police p = Police.de(police);
        float l = 0f;
        // The pixel width times 0.025 gives blocks at scale 1, the same per-pixel factor that
        // decalage uses.
        for (String x : lignes) l = Math.max(l, p.largeur(x) * 0.025f);
        // Blank text falls back to the maximum scale, which also avoids dividing by zero.
        return l <= 0f ? max : Math.min(max, utile(format) / l);
    }

    public Mise mise(String t, FormatEnseigne format) {
        // The text must not be null. The two maxima are the format's largest scales for one and
        // two lines.
        float max1 = format.echelle1(), max2 = format.echelle2();

        // Un "|" sépare explicitement deux lignes ; les barres suivantes deviennent des espaces.
        int barre = t.indexOf('|');
        if (barre >= 0) {
            String a = t.substring(0, barre).strip();
            // Only the first bar splits the text. Any later bars become spaces and stay on the
            // second line.
            String b = t.substring(barre + 1).replace('|', ' ').strip();
            if (!a.isEmpty() && !b.isEmpty())
                return new Mise(a + "\n" + b, 2, echelle(max2, format, a, b));
            // If one side of the bar is empty, the other side goes through the automatic layout
            // below.
            t = (a + " " + b).strip();   // une moitié vide : une seule ligne
        }

        float e1 = echelle(max1, format, t);
        // For example, with max1 = 1.0 the text stays on one line down to a scale of 0.8.
        if (e1 >= max1 * SEUIL_2_LIGNES) return new Mise(t, 1, e1);

        // Trop réduit → deux lignes : coupure à l'espace qui minimise la plus longue ligne ; on
        // ne la garde que si elle permet une plus grande échelle que la ligne seule.
        Police p = Police.de(police);
        String meilleureA = null, meilleureB = null; float pire = Float.MAX_VALUE;
        for (int i = t.indexOf(' '); i >= 0; i = t.indexOf(' ', i + 1)) {
            String a = t.substring(0, i).strip(), b = t.substring(i + 1).strip();
            if (a.isEmpty() || b.isEmpty()) continue;
            float l = Math.max(p.largeur(a), p.largeur(b));   // la plus longue des deux
            // The strict comparison keeps the earliest of several equally good splits.
            if (l < pire) { pire = l; meilleureA = a; meilleureB = b; }
        }
        // When there is no space with text on both sides, the text stays on one line at the
        // reduced scale.
        if (meilleureA == null) return new Mise(t, 1, e1);
        float e2 = echelle(max2, format, meilleureA, meilleureB);
        // On a tie the single line wins, so a split is only kept when it really enlarges the text.
        return e2 > e1 ? new Mise(meilleureA + "\n" + meilleureB, 2, e2) : new Mise(t, 1, e1);
    }

    /**
     * Largeurs des glyphes de chaque police, en huitièmes : une table pour U+0020–U+00FF, des
     * paires (code, largeur) pour les autres caractères, et une largeur moyenne pour les inconnus.
     */
    record Police(String cle, int moyenne, short[] latin, int[] autres) {

        /**
         * Les polices connues ; la première sert par défaut.
         */
        static final Police[] TOUTES = {
                new Police("ultra", 54,
                        new short[]{23, 29, 38, 58, 47, 70, 77, 20, 37, 37, 41, 55, 26, 33, 26, 35, 60, 38, 55, 59, 57, 55, 57, 49, 58, 57, 29, 29, 55, 55, 55, 50, 73, 63, 66, 62, 72, 57, 57, 68, 74, 38, 57, 72, 58, 92, 70, 70, 63, 72, 68, 57, 63, 65, 59, 91, 60, 60, 57, 36, 35, 36, 55, 47, 39, 58, 62, 51, 62, 55, 41, 61, 65, 36, 33, 67, 36, 93, 65, 58, 63, 63, 50, 50, 41, 64, 54, 80, 57, 56, 50, 38, 27, 38, 55, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 23, 29, 51, 56, 44, 56, 27, 43, 39, 71, 46, 39, 55, 33, 52, 39, 26, 55, 42, 44, 39, 60, 47, 26, 39, 29, 44, 39, 72, 76, 76, 50, 63, 63, 63, 63, 63, 63, 81, 62, 57, 57, 57, 57, 38, 38, 38, 38, 72, 70, 70, 70, 70, 70, 70, 55, 70, 65, 65, 65, 65, 60, 64, 63, 58, 58, 58, 58, 58, 58, 82, 51, 55, 55, 55, 55, 36, 36, 36, 36, 58, 65, 58, 58, 58, 58, 58, 55, 58, 64, 64, 64, 64, 56, 63, 56},
                        new int[]{338, 91, 339, 87, 8217, 25, 8230, 77}),
                new Police("rye", 45,
                        new short[]{18, 31, 38, 50, 45, 84, 62, 21, 29, 29, 36, 39, 25, 31, 24, 30, 53, 33, 47, 45, 51, 47, 53, 45, 51, 53, 24, 24, 37, 40, 37, 42, 89, 53, 55, 48, 57, 52, 49, 53, 62, 32, 45, 56, 49, 76, 60, 57, 51, 57, 56, 45, 55, 56, 51, 78, 50, 49, 52, 28, 30, 28, 38, 31, 21, 46, 50, 40, 49, 44, 31, 44, 50, 26, 27, 50, 27, 74, 50, 50, 50, 48, 40, 38, 32, 50, 44, 66, 45, 44, 44, 25, 20, 25, 49, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 18, 31, 39, 48, 48, 49, 20, 37, 49, 52, 36, 42, 39, 44, 44, 35, 26, 39, 33, 32, 21, 50, 49, 24, 27, 26, 37, 42, 75, 73, 77, 43, 53, 53, 53, 53, 53, 53, 75, 48, 52, 52, 52, 52, 32, 32, 32, 32, 59, 60, 57, 57, 57, 57, 57, 37, 56, 56, 56, 56, 56, 49, 53, 50, 46, 46, 46, 46, 46, 46, 65, 40, 44, 44, 44, 44, 27, 27, 27, 27, 49, 50, 50, 50, 50, 50, 50, 39, 49, 50, 50, 50, 50, 44, 50, 44},
                        new int[]{338, 78, 339, 69, 8217, 25, 8230, 73}),
                new Police("smokum", 28,
                        new short[]{15, 18, 29, 31, 26, 36, 32, 17, 22, 22, 25, 26, 18, 24, 17, 25, 26, 22, 25, 25, 28, 25, 25, 24, 26, 25, 20, 21, 26, 26, 26, 24, 44, 32, 32, 29, 30, 31, 28, 28, 34, 19, 24, 32, 29, 43, 35, 29, 30, 28, 32, 29, 27, 35, 35, 40, 35, 34, 29, 22, 25, 22, 38, 19, 32, 31, 29, 27, 31, 27, 18, 30, 34, 17, 16, 34, 16, 44, 34, 26, 31, 30, 26, 25, 22, 34, 30, 37, 33, 30, 28, 22, 25, 22, 26, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 18, 25, 28, 25, 31, 25, 27, 32, 44, 24, 26, 26, 24, 44, 32, 19, 26, 19, 19, 32, 34, 31, 17, 32, 17, 21, 26, 45, 46, 46, 24, 32, 32, 32, 32, 32, 32, 46, 29, 31, 31, 31, 31, 19, 19, 19, 19, 30, 35, 29, 29, 29, 29, 29, 26, 29, 35, 35, 35, 35, 34, 30, 30, 31, 31, 31, 31, 31, 31, 47, 27, 27, 27, 27, 27, 17, 17, 17, 17, 26, 34, 26, 26, 26, 26, 26, 26, 26, 34, 34, 34, 34, 30, 30, 30},
                        new int[]{338, 47, 339, 46, 8217, 14, 8230, 51}),
                new Police("holtwood", 57,
                        new short[]{23, 32, 33, 55, 53, 127, 107, 16, 39, 39, 45, 42, 29, 24, 29, 40, 65, 37, 52, 56, 62, 53, 60, 46, 57, 61, 29, 29, 42, 31, 42, 51, 68, 67, 68, 59, 69, 55, 51, 61, 83, 39, 55, 73, 50, 85, 73, 71, 65, 71, 66, 53, 57, 72, 73, 113, 75, 76, 51, 43, 40, 43, 55, 31, 36, 61, 63, 55, 65, 50, 47, 56, 75, 36, 51, 65, 46, 80, 67, 64, 61, 64, 62, 49, 54, 67, 67, 105, 71, 70, 46, 37, 25, 37, 37, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 23, 32, 55, 52, 46, 74, 25, 41, 49, 63, 47, 65, 34, 0, 63, 23, 34, 42, 37, 40, 36, 0, 61, 29, 27, 27, 50, 65, 98, 93, 111, 51, 67, 67, 67, 67, 67, 67, 87, 59, 55, 55, 55, 55, 39, 39, 39, 39, 69, 73, 71, 71, 71, 71, 71, 35, 68, 72, 72, 72, 72, 76, 65, 66, 61, 61, 61, 61, 61, 61, 86, 55, 50, 50, 50, 50, 36, 36, 36, 36, 66, 67, 64, 64, 64, 64, 64, 31, 64, 67, 67, 67, 67, 70, 61, 70},
                        new int[]{338, 91, 339, 86, 8217, 28, 8230, 94})
        };

        static Police de(String cle) {
            for (Police p : TOUTES) if (p.cle.equals(cle)) return p;
            // An unknown font key falls back to the first entry, so the order of TOUTES matters.
            return TOUTES[0];
        }

        /**
         * Largeur du texte ; un glyphe sans largeur connue compte pour la moyenne.
         */
        float largeur(String t) {
            int total = 0;
            for (int i = 0; i < t.length(); ) {
                int cp = t.codePointAt(i); i += Character.charCount(cp);
                int l = 0;
                // The latin table is indexed from U+0020, so control characters below it are
                // looked up in the pair table as well.
                if (cp < 32 || cp >= 256) {   // hors Latin-1 → table « autres »
                    for (int k = 0; k + 1 < autres.length; k += 2) {
                        if (autres[k] == cp) { l = autres[k + 1]; break; }
                    }
                } else l = latin[cp - 32];
                // A zero width in either table means the width is unknown, so the glyph counts as
                // the font's average width.
                total += (l > 0) ? l : moyenne;
            }
            // Widths are stored in eighths, so dividing by 8 gives pixels.
            return total / 8f;
        }

    }
}
