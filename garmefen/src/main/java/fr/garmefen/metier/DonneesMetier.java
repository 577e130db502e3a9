package fr.garmefen.metier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * État métier d'un joueur : métier choisi (vide si aucun), expérience cumulée, et instant du
 * dernier changement de métier (0 = aucun).
 *
 * <p>Stockées en attachment ({@link RegistreMetiers#METIER}), sérialisées avec le joueur et
 * copiées à la mort.</p>
 */
public record DonneesMetier(String metier, double xp, long dernierChangement) {

    /**
     * The empty id is read as "no job" by parId, and 0 as "never changed".
     */
    public static final DonneesMetier VIDE = new DonneesMetier("", 0, 0);

    /**
     * Each field is optional with the same defaults as VIDE, so a partially stored record still
     * decodes.
     */
    public static final MapCodec<DonneesMetier> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("metier", "").forGetter(DonneesMetier::metier),
            Codec.DOUBLE.optionalFieldOf("xp", 0.0D).forGetter(DonneesMetier::xp),
            Codec.LONG.optionalFieldOf("dernier_changement", 0L).forGetter(DonneesMetier::dernierChangement)
    ).apply(i, DonneesMetier::new));

    /** Métier choisi, ou {@code null} s'il n'y en a pas (ou si l'id n'existe plus). */
    public Metier metierOuNull() {
        // Returns null for an empty id or one matching no constant.
        return Metier.parId(metier);
    }

    public int niveau() {
        return Progression.niveauPourXp(xp);
    }

    /**
     * Job and timestamp are kept; only the XP is replaced.
     */
    public DonneesMetier avecXp(double nouvelleXp) {
        return new DonneesMetier(metier, nouvelleXp, dernierChangement);
    }
}
