package fr.garmefen.ville;

import fr.garmefen.objet.ObjetsWW;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Formats d'enseigne : petite et grande enseigne, enseignes de 1 bloc de haut et
 * 3 ou 4 de large, enseignes de 2 blocs de haut et 2, 3 ou 4 de large.
 *
 * Un format porte son objet, ses dimensions réelles (en blocs) et la longueur
 * maximale de son texte.
 */
public enum FormatEnseigne {
    // clé, objet, largeur, hauteur, longueur maximale du texte
    PETITE("petite", () -> ObjetsWW.PETITE_ENSEIGNE.get(), 1, 0.5f, 20),
    GRANDE("grande", () -> ObjetsWW.GRANDE_ENSEIGNE.get(), 2, 1, 32),
    F3X1("3x1", () -> ObjetsWW.ENSEIGNE_3X1.get(), 3, 1, 40),
    F4X1("4x1", () -> ObjetsWW.ENSEIGNE_4X1.get(), 4, 1, 48),
    F2X2("2x2", () -> ObjetsWW.ENSEIGNE_2X2.get(), 2, 2, 32),
    F3X2("3x2", () -> ObjetsWW.ENSEIGNE_3X2.get(), 3, 2, 44),
    F4X2("4x2", () -> ObjetsWW.ENSEIGNE_4X2.get(), 4, 2, 56);

    /** Clé de sérialisation du format. */
    public final String cle;
    /**
     * The Supplier defers the item lookup until objet() is called, not when the enum is
     * initialised.
     */
    private final Supplier<Item> objet;

    /** Dimensions réelles du panneau, en blocs. */
    public final float largeur, hauteur;
    /** Longueur maximale du texte. */
    public final int longueurMax;

    FormatEnseigne(String cle, Supplier<Item> objet, float largeur, float hauteur, int longueurMax) {
        this.cle = cle;
        this.objet = objet;
        this.largeur = largeur;
        this.hauteur = hauteur;
        this.longueurMax = longueurMax;
    }

    public Item objet() {
        return objet.get();
    }

    /** Échelle de l'objet : double pour les formats au-delà de la grande enseigne. */
    public float echelleObjet() {
        return this == PETITE || this == GRANDE ? 1 : 2;
    }

    /** Première échelle de rendu, proportionnelle à la hauteur. */
    public float echelle1() {
        // For example, GRANDE gives 1.7 and the 2-block-high formats give 3.4.
        return this == PETITE ? 0.85f : 1.7f * hauteur;
    }

    /** Seconde échelle de rendu, plafonnée selon la hauteur utile du panneau. */
    public float echelle2() {
        if (this == PETITE) return 0.52f;
        // Hauteur utile en pixels (12 px réservés), ramenée à l'échelle.
        float utile = hauteur * 32 - 12;
        // For GRANDE (height 1), utile = 20, and 20/32/0.475 ≈ 1.316 is below 1.45. For F2X2
        // (height 2), utile = 52 gives ≈ 3.42, so the cap 2.9 applies.
        return Math.min(1.45f * hauteur, utile / 32 / 0.475f);
    }

    /** Format de la pancarte tenue, ou null si ce n'en est pas une. */
    public static FormatEnseigne de(ItemStack st) {
        // The first match in declaration order wins. Any other item returns null.
        for (FormatEnseigne f : values()) if (st.is(f.objet())) return f;
        return null;
    }

    /** Format d'après sa clé de sérialisation ; à défaut, grande ou petite selon {@code grande}. */
    public static FormatEnseigne parCle(String cle, boolean grande) {
        // An unknown or null key matches nothing and falls back on the flag.
        for (FormatEnseigne f : values()) if (f.cle.equals(cle)) return f;
        return grande ? GRANDE : PETITE;
    }
}
