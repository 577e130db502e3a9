/*
 * Registers one firearm item for each ArmeFeu constant, each with max durability taken from the
 * catalogue and registry name taken from the constant's id. The static fields register when the
 * class initializes, and charger exists only to trigger that initialization.
 */
package fr.garmefen.arme;

import fr.garmefen.objet.ObjetsWW;

import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Enregistrement des armes à feu du catalogue {@link ArmeFeu}.
 */
public final class ArmesWW {
    private ArmesWW() { }

    /**
     * A new ArmeFeu constant gets no item unless a field is added here as well.
     */
    public static final DeferredItem<ArmeFeuItem> REVOLVER = arme(ArmeFeu.REVOLVER);
    public static final DeferredItem<ArmeFeuItem> REVOLVER_REMINGTON = arme(ArmeFeu.REMINGTON);
    public static final DeferredItem<ArmeFeuItem> CARABINE_LEVIER = arme(ArmeFeu.CARABINE);
    public static final DeferredItem<ArmeFeuItem> CARABINE_1866 = arme(ArmeFeu.CARABINE_1866);
    public static final DeferredItem<ArmeFeuItem> FUSIL_CHASSE = arme(ArmeFeu.FUSIL_CHASSE);
    public static final DeferredItem<ArmeFeuItem> FUSIL_PRECISION = arme(ArmeFeu.PRECISION);
    public static final DeferredItem<ArmeFeuItem> COLT_NAVY = arme(ArmeFeu.NAVY);
    public static final DeferredItem<ArmeFeuItem> SCHOFIELD = arme(ArmeFeu.SCHOFIELD);
    public static final DeferredItem<ArmeFeuItem> COLT_LIGHTNING = arme(ArmeFeu.LIGHTNING);
    public static final DeferredItem<ArmeFeuItem> CANON_SCIE = arme(ArmeFeu.CANON_SCIE);
    public static final DeferredItem<ArmeFeuItem> FUSIL_POMPE = arme(ArmeFeu.POMPE);
    public static final DeferredItem<ArmeFeuItem> SHARPS = arme(ArmeFeu.SHARPS);
    public static final DeferredItem<ArmeFeuItem> SPENCER = arme(ArmeFeu.SPENCER);
    public static final DeferredItem<ArmeFeuItem> HENRY = arme(ArmeFeu.HENRY);
    public static final DeferredItem<ArmeFeuItem> WINCHESTER_1876 = arme(ArmeFeu.WINCHESTER_1876);

    /**
     * Builds the item with the catalogue durability, registers it under a.id and passes the result
     * through ObjetsWW.ajouter.
     */
    private static DeferredItem<ArmeFeuItem> arme(ArmeFeu a) {
        return ObjetsWW.ajouter(ObjetsWW.OBJETS.registerItem(a.id,
            p -> new ArmeFeuItem(a, p.durability(a.durabilite))));
    }

    /** Force le chargement de la classe, et donc l'enregistrement des armes. */
    public static void charger() { }
}
