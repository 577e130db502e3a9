/*
 * Lists the jobs, each with a display name and a family, and converts them to and from a
 * lower-case id.
 */
package fr.garmefen.metier;

import java.util.Locale;

/**
 * Les métiers du jeu, répartis en deux familles : récolte et artisanat.
 */
public enum Metier {
    FERMIER("Fermier", Famille.RECOLTE),
    ELEVEUR("Éleveur", Famille.RECOLTE),
    BUCHERON("Bûcheron", Famille.RECOLTE),
    MINEUR("Mineur", Famille.RECOLTE),
    CHASSEUR("Chasseur", Famille.RECOLTE),
    FORGERON_OUTILS("Forgeron d'outils", Famille.ARTISANAT),
    FORGERON_ARMES("Forgeron d'armes", Famille.ARTISANAT),
    CUISINIER("Cuisinier", Famille.ARTISANAT),
    SELLIER_TANNEUR("Sellier-tanneur", Famille.ARTISANAT);

    public enum Famille { RECOLTE, ARTISANAT }

    public final String nom;
    public final Famille famille;

    Metier(String nom, Famille famille) {
        this.nom = nom;
        this.famille = famille;
    }

    /** Identifiant stable (NBT, commandes, suggestions), en minuscules. */
    public String id() {
        // Built from the constant name, so renaming a constant changes the id; FORGERON_OUTILS
        // gives "forgeron_outils".
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Null or empty input returns null. Lookup ignores case, and an unknown id returns null
     * instead of throwing.
     */
    public static Metier parId(String id) {
        if (id == null || id.isEmpty()) return null;
        try {
            return Metier.valueOf(id.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
