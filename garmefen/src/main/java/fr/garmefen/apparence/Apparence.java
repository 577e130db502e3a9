package fr.garmefen.apparence;

import java.util.List;

/**
 * Une apparence cosmétique du catalogue.
 *
 * {@code cibles} sert aux catégories qui décorent un OBJET : liste d'ids
 * ({@code garmefen:couteau_fer}) et/ou de tags ({@code #garmefen:armes_blanches}).
 * {@code modele} = modèle visuel : modèle d'objet (TENUE/ARME/SELLE/HARNACHEMENT) ou chemin
 * de texture (CHEVAL = robe, PERSONNAGE = peau du joueur).
 */
public record Apparence(String id, Categorie categorie, String nom, List<String> cibles, String modele) {

    public enum Categorie {
        PERSONNAGE,
        TENUE,
        ARME,
        CHEVAL,
        SELLE,
        /** Armure de cheval en cuir. */
        HARNACHEMENT,
        /** Petite et grande enseigne, enseignes de concours. */
        ENSEIGNE;

        /** Les apparences de cette catégorie s'appliquent à un objet. */
        public boolean surObjet() {
            // CHEVAL and PERSONNAGE are the only categories not tied to an item; their modele is a
            // texture path.
            return this == TENUE || this == ARME || this == SELLE || this == HARNACHEMENT || this == ENSEIGNE;
        }

        public boolean surCheval() {
            // Always a subset of surObjet(): both categories also decorate an item.
            return this == SELLE || this == HARNACHEMENT;
        }
    }
}
