/*
 * Catalogue of firearms, one constant per weapon with fixed stats. ArmeFeuItem reads them to fire,
 * pick ammunition, build the tooltip and compute spread, and ArmesWW registers one item per
 * constant. The ordinal of a constant is sent in the recoil packet, so reordering constants
 * changes which weapon a client sees in that packet.
 */
package fr.garmefen.arme;

/**
 * Catalogue des armes à feu et de leurs caractéristiques.
 */
public enum ArmeFeu {
    //                  id                     munition                degats pl disp     port cad dur
    REVOLVER        ("revolver",             "balle_revolver",        6.0f, 1, 0.015,  20, 10, 450),
    REMINGTON       ("revolver_remington",    "balle_revolver",        6.0f, 1, 0.011,  25, 13, 450),
    CARABINE        ("carabine_levier",       "balle_carabine",        7.0f, 1, 0.008,  40, 18, 550),
    CARABINE_1866   ("carabine_1866",         "balle_carabine",        6.0f, 1, 0.009,  50, 14, 500),
    /**
     * Shotgun-style entries have more than one pellet, which switches ArmeFeuItem to its pellet
     * spread formula and its "plombs ×" tooltip.
     */
    FUSIL_CHASSE    ("fusil_chasse",          "cartouche_fusil_chasse",2.5f, 8, 0.090,  14, 30, 400),
    PRECISION       ("fusil_precision",       "balle_precision",       18f,  1, 0.001, 100, 50, 350),
    NAVY            ("colt_navy",             "balle_revolver",        5.0f, 1, 0.018,  18, 12, 400),
    SCHOFIELD       ("schofield",             "balle_revolver",        6.0f, 1, 0.013,  22, 11, 450),
    LIGHTNING       ("colt_lightning",        "balle_revolver",        5.0f, 1, 0.018,  18, 7,  400),
    CANON_SCIE      ("canon_scie",            "cartouche_fusil_chasse",2.5f, 9, 0.130,   9, 34, 350),
    POMPE           ("fusil_pompe",           "cartouche_fusil_chasse",2.2f, 7, 0.075,  16, 22, 450),
    SHARPS          ("sharps",                "balle_precision",       20f,  1, 0.0008,120, 60, 350),
    SPENCER         ("spencer",               "balle_carabine",        7.0f, 1, 0.009,  35, 20, 550),
    HENRY           ("henry",                 "balle_carabine",        6.0f, 1, 0.010,  40, 13, 500),
    WINCHESTER_1876 ("winchester_1876",       "balle_carabine",        8.0f, 1, 0.007,  55, 22, 550);

    /**
     * Used as the item registry path in the garmefen namespace.
     */
    public final String  id;
    /**
     * Item path in the garmefen namespace, looked up on every use.
     */
    public final String  munition;
    public final float   degats;    // dommages par plomb (½ cœurs)
    /**
     * Pellets per shot; any value above 1 uses the pellet branch of the spread computation.
     */
    public final int     plombs;
    public final double  dispersion; // dispersion de base
    public final int     portee;    // en blocs
    /**
     * Cooldown in ticks; the tooltip divides by 20, so 50 reads as one shot every 2.5 s.
     */
    public final int     cadence;   // ticks entre 2 tirs
    /**
     * Becomes the item's max durability; each shot costs one point, so REVOLVER fires 450 times.
     */
    public final int     durabilite;

    ArmeFeu(String id, String munition, float degats, int plombs, double dispersion,
            int portee, int cadence, int durabilite) {
        this.id = id; this.munition = munition;
        this.degats = degats; this.plombs = plombs; this.dispersion = dispersion;
        this.portee = portee; this.cadence = cadence; this.durabilite = durabilite;
    }
}
