package fr.garmefen.economie;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * La banque nationale (un .dat par monde) : le taux du lingot d'or et ses
 * garde-fous, les comptes par ville et les bourses. Le taux retombe à 100 $
 * une fois par jour, à une heure tirée au hasard (heure française), baisse de
 * 2 $ par lingot vendu et remonte de 1 $ par heure après une vente.
 */
public class Banque extends SavedData {

    public static final double TAUX_BASE = 100.0;
    public static final double TAUX_MIN = 40.0;
    public static final double TAUX_MAX = 150.0;
    public static final double BAISSE_PAR_LINGOT = 2.0;
    public static final double HAUSSE_PAR_HEURE = 1.0;

    private double taux = TAUX_BASE;
    /** Vrai dès qu'un lot a été vendu depuis le dernier reset. */
    private boolean venteDuJour;
    /** Dernier calcul de la remontée à 1 $/h (horodatage epoch ms). */
    private long derniereMaj;
    /** Prochain reset quotidien (0 au premier lancement : reset immédiat). */
    private long prochainReset;

    /** Suivi hebdomadaire des dépôts (reset le lundi à minuit). */
    private long depotsSemaine;
    private long debutSemaine;

    /** Dépôts de la semaine par ville (clé en minuscules), pour le plafond de chacune. */
    private final Map<String, Long> depotsSemaineVilles = new HashMap<>();

    /**
     * Le nouveau système bancaire : chaque joueur a un compte PAR VILLE, en
     * centimes. Clé "uuid|ville".
     */
    private final Map<String, Long> depotsVilles = new HashMap<>();
    /** Bourses de poche, en centimes (clé : UUID du compte). */
    private final Map<String, Long> bourses = new HashMap<>();

    private static final long HEURE = 3_600_000L;
    /** Plafond de dépôt PAR VILLE (100 000 $). */
    public static final long PLAFOND_PAR_VILLE = 10_000_000L;
    private static final java.time.ZoneId FUSEAU = java.time.ZoneId.of("Europe/Paris");

    /**
     * Every field is optional with a default, so a save missing a key still loads; maps are saved
     * as snapshots.
     */
    public static final Codec<Banque> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.optionalFieldOf("taux", TAUX_BASE).forGetter(b -> b.taux),
            Codec.BOOL.optionalFieldOf("vente_du_jour", false).forGetter(b -> b.venteDuJour),
            Codec.LONG.optionalFieldOf("derniere_maj", 0L).forGetter(b -> b.derniereMaj),
            Codec.LONG.optionalFieldOf("prochain_reset", 0L).forGetter(b -> b.prochainReset),
            Codec.LONG.optionalFieldOf("depots_semaine", 0L).forGetter(b -> b.depotsSemaine),
            Codec.LONG.optionalFieldOf("debut_semaine", 0L).forGetter(b -> b.debutSemaine),
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("depots_villes", Map.of())
                    .forGetter(b -> Map.copyOf(b.depotsVilles)),
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("bourses", Map.of())
                    .forGetter(b -> Map.copyOf(b.bourses)),
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("depots_semaine_villes", Map.of())
                    .forGetter(b -> Map.copyOf(b.depotsSemaineVilles))
    ).apply(instance, (taux, venteDuJour, derniereMaj, prochainReset, depotsSemaine, debutSemaine,
            depotsVilles, bourses, depotsSemaineVilles) -> {
        // Decoded maps go into the final HashMaps, which stay mutable.
        Banque b = new Banque(taux, venteDuJour, derniereMaj, prochainReset, depotsSemaine, debutSemaine);
        b.depotsVilles.putAll(depotsVilles);
        b.bourses.putAll(bourses);
        b.depotsSemaineVilles.putAll(depotsSemaineVilles);
        return b;
    }));

    public static final SavedDataType<Banque> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "banque"),
            Banque::new, CODEC);

    public Banque() {
    }

    private Banque(double taux, boolean venteDuJour, long derniereMaj, long prochainReset,
                   long depotsSemaine, long debutSemaine) {
        this.taux = taux;
        this.venteDuJour = venteDuJour;
        this.derniereMaj = derniereMaj;
        this.prochainReset = prochainReset;
        this.depotsSemaine = depotsSemaine;
        this.debutSemaine = debutSemaine;
    }

    /** La banque du monde, remontée à l'heure actuelle. */
    public static Banque de(MinecraftServer server) {
        // One bank per world, kept in the Overworld storage; a fresh one has prochainReset 0 and
        // resets on this first call.
        Banque b = server.overworld().getDataStorage().computeIfAbsent(TYPE);
        b.mettreAJour(System.currentTimeMillis());
        return b;
    }

    /** Reset quotidien + remontée du taux à 1 $/h écoulée depuis le dernier calcul. */
    private void mettreAJour(long maintenant) {
        if (prochainReset == 0L || maintenant >= prochainReset) {
            taux = TAUX_BASE; // le reset remet la chaîne à zéro
            venteDuJour = false;
            prochainReset = prochainResetApres(maintenant);
            setDirty();
        }
        // The rate rises only after a sale since the last reset, and never above TAUX_MAX.
        if (venteDuJour && taux < TAUX_MAX) {
            // Only whole hours count, and derniereMaj moves by those hours so the remainder
            // carries. Example: 2 h 30 after a sale at 90 $, the rate goes to 92 $ and 30 min
            // count toward the next hour.
            long heures = (maintenant - derniereMaj) / HEURE;
            if (heures > 0) {
                taux = Math.min(TAUX_MAX, taux + heures * HAUSSE_PAR_HEURE);
                derniereMaj += heures * HEURE;
                setDirty();
            }
        }
        // Reset hebdo : les dépôts de la semaine repartent à 0 le lundi à minuit.
        long lundi = lundi(maintenant);
        // debutSemaine is 0 on first load, so the first call always sets it.
        if (lundi != debutSemaine) {
            debutSemaine = lundi;
            depotsSemaine = 0L;
            depotsSemaineVilles.clear();
            setDirty();
        }
    }

    /** Début de la semaine (lundi minuit) en ms epoch, heure française. */
    private static long lundi(long maintenant) {
        java.time.LocalDate d = java.time.Instant.ofEpochMilli(maintenant).atZone(FUSEAU).toLocalDate();
        // At most six steps back.
        while (d.getDayOfWeek() != java.time.DayOfWeek.MONDAY) {
            d = d.minusDays(1);
        }
        // atStartOfDay in the zone, so midnight is French midnight even across a clock change.
        return d.atStartOfDay(FUSEAU).toInstant().toEpochMilli();
    }

    /** Déclenchement du prochain reset : le lendemain, à une heure et une minute tirées au hasard (heure française). */
    private static long prochainResetApres(long maintenant) {
        // Always the next calendar day, so the gap runs from minutes to nearly 48 h: a reset at
        // 23:50 can be followed by one at 00:05.
        java.time.LocalDate demain = java.time.Instant.ofEpochMilli(maintenant).atZone(FUSEAU)
                .toLocalDate().plusDays(1);
        int heure = new java.util.Random().nextInt(24);
        int minute = new java.util.Random().nextInt(60);
        return demain.atTime(heure, minute).atZone(FUSEAU).toInstant().toEpochMilli();
    }

    public double taux() {
        return taux;
    }

    /** Argent virtuel (centimes) déposé en banque depuis lundi minuit. */
    public long depotsSemaine() {
        // Not refreshed here; holds the value from the last mettreAJour, which Banque.de runs.
        return depotsSemaine;
    }

    /** Dépôts de la semaine sur la ville donnée. */
    public long depotsSemaine(String ville) {
        // Refreshed first, so a week that has ended reads as 0.
        mettreAJour(System.currentTimeMillis());
        return ville == null ? 0 : depotsSemaineVilles.getOrDefault(ville.toLowerCase(java.util.Locale.ROOT), 0L);
    }

    /** Compte un dépôt réussi, au total et pour la ville. */
    public void compterDepot(String ville, long centimes) {
        compterDepot(centimes);
        if (ville != null && centimes > 0L) {
            // Keys are lowercased, so "Dodge" and "dodge" share one counter.
            depotsSemaineVilles.merge(ville.toLowerCase(java.util.Locale.ROOT), centimes, Long::sum);
        }
        setDirty();
    }

    /**
     * Décompte un retrait, au total et pour la ville (l'entrée de la ville
     * disparaît quand elle tombe à 0).
     */
    public void compterRetrait(String ville, long centimes) {
        compterRetrait(centimes);
        if (ville != null && centimes > 0L) {
            // A city with no counter stays absent; a withdrawal larger than the counter removes
            // the entry.
            depotsSemaineVilles.computeIfPresent(ville.toLowerCase(java.util.Locale.ROOT), (k, v) -> {
                long n = v - centimes;
                return n <= 0 ? null : n;
            });
        }
        setDirty();
    }

    /** Prestige → modificateur (1.0 par défaut). */
    public static java.util.function.ToDoubleFunction<ServerPlayer> MODIFICATEUR_PRESTIGE = joueur -> 1.0;

    public static double modificateurPrestige(ServerPlayer joueur) {
        return MODIFICATEUR_PRESTIGE.applyAsDouble(joueur);
    }

    /**
     * Vend des lingots un à un. Chaque lingot (ou fraction restante) est vendu
     * au taux courant, puis le taux baisse de 2 $ par lingot écoulé.
     *
     * @return le produit en centimes
     */
    public long vendre(double lingots) {
        mettreAJour(System.currentTimeMillis());
        double total = 0.0;
        double reste = lingots;
        // Example at 100 $ for 2.5 lingots: 100 + 98 + 96 × 0.5 = 246 $, returned as 24 600; the
        // rate ends at 95 $. The rate never drops below TAUX_MIN.
        while (reste > 0.0) {
            double part = Math.min(1.0, reste);
            total += taux * part;
            taux = Math.max(TAUX_MIN, taux - BAISSE_PAR_LINGOT * part);
            reste -= part;
        }
        // The flag and timestamp are set even when lingots ≤ 0 and nothing is sold.
        venteDuJour = true;
        derniereMaj = System.currentTimeMillis(); // la remontée repart après la vente
        setDirty();
        return Math.round(total * 100);
    }

    /**
     * Combien rapporterait la vente de ce lot, sans toucher au taux.
     *
     * @return le produit estimé en centimes
     */
    public long estimer(double lingots) {
        mettreAJour(System.currentTimeMillis());
        double total = 0.0;
        double t = taux;
        double reste = lingots;
        // Same loop as vendre on a local copy of the rate; both loops must change together.
        while (reste > 0.0) {
            double part = Math.min(1.0, reste);
            total += t * part;
            t = Math.max(TAUX_MIN, t - BAISSE_PAR_LINGOT * part);
            reste -= part;
        }
        return Math.round(total * 100);
    }

    /* === Compte bancaire par ville (nouveau système) === */

    private static String cle(UUID joueur, String ville) {
        // ville must not be null. The city is lowercased, the UUID is not; "|" separates them.
        return joueur + "|" + ville.toLowerCase(java.util.Locale.ROOT);
    }

    public long solde(UUID joueur, String ville) {
        return depotsVilles.getOrDefault(cle(joueur, ville), 0L);
    }

    /** Plafond restant du compte de CETTE ville (100 000 $ max en banque). */
    public long resteEnVille(UUID joueur, String ville) {
        // Example: a balance of 9 950 000 leaves 50 000 (500 $).
        return Math.max(0, PLAFOND_PAR_VILLE - solde(joueur, ville));
    }

    /** Renvoie le solde du compte de cette ville. */
    public long placeEnVille(UUID joueur, String ville) {
        return solde(joueur, ville);
    }

    public void crediter(UUID joueur, String ville, long centimes) {
        if (centimes > 0) {
            depotsVilles.merge(cle(joueur, ville), centimes, Long::sum);
            setDirty();
        }
    }

    /** Place dans le compte de la ville, sans contrôle du plafond. */
    public void placerEnVille(UUID joueur, String ville, long centimes) {
        crediter(joueur, ville, centimes);
    }

    public boolean debiter(UUID joueur, String ville, long centimes) {
        // A zero or negative amount takes nothing and reports success.
        if (centimes <= 0) {
            return true;
        }
        String k = cle(joueur, ville);
        long s = depotsVilles.getOrDefault(k, 0L);
        if (s < centimes) {
            return false;
        }
        // An exact zero removes the key, so no empty account stays in the map.
        if (s == centimes) {
            depotsVilles.remove(k);
        } else {
            depotsVilles.put(k, s - centimes);
        }
        setDirty();
        return true;
    }

    public void definirSolde(UUID joueur, String ville, long centimes) {
        String k = cle(joueur, ville);
        if (centimes <= 0) {
            depotsVilles.remove(k);
        } else {
            depotsVilles.put(k, centimes);
        }
        setDirty();
    }

    /** Tous les comptes non vides d'un joueur : (ville → centimes), triés par ville. */
    public java.util.SortedMap<String, Long> comptes(UUID joueur) {
        // City names come back lowercased, as cle stores them.
        String prefixe = joueur + "|";
        java.util.SortedMap<String, Long> r = new java.util.TreeMap<>();
        for (var e : depotsVilles.entrySet()) {
            if (e.getKey().startsWith(prefixe) && e.getValue() > 0) {
                r.put(e.getKey().substring(prefixe.length()), e.getValue());
            }
        }
        return r;
    }

    /* === Bourse de poche === */

    public long bourse(UUID joueur) {
        return bourses.getOrDefault(joueur.toString(), 0L);
    }

    public void definirBourse(UUID joueur, long centimes) {
        if (centimes <= 0) {
            bourses.remove(joueur.toString());
        } else {
            bourses.put(joueur.toString(), centimes);
        }
        setDirty();
    }

    public void ajouterBourse(UUID joueur, long centimes) {
        // Floors at 0: taking more than the purse holds empties it rather than going negative.
        definirBourse(joueur, Math.max(0, bourse(joueur) + centimes));
    }

    /**
     * Migration de l'ancien compte (attachment Compte : portefeuille + banque)
     * vers le modèle par ville. Les comptes de ville qui dépassent l'ancien
     * solde bancaire sont écrêtés ; la part du solde bancaire non couverte par
     * les comptes de ville va en bourse, avec le portefeuille. Idempotent
     * (l'attachment est remis à VIDE).
     *
     * @return la part bancaire mise en bourse (0 si rien à migrer)
     */
    public long migrer(Player p) {
        Compte ancien = p.getData(Compte.COMPTE);
        // Already migrated or empty: nothing changes and 0 is returned.
        if (ancien.portefeuille() <= 0L && ancien.banque() <= 0L) {
            return 0L;
        }
        long versBourse = 0L;
        if (ancien.banque() > 0L) {
            String prefixe = p.getUUID() + "|";
            long total = 0L;
            for (var e : depotsVilles.entrySet()) {
                if (e.getKey().startsWith(prefixe)) {
                    total += e.getValue();
                }
            }
            // Example: old bank 500 $, city accounts 800 $: 300 $ are trimmed and the purse gets
            // the wallet only. With 200 $ in cities, exces is negative, nothing is trimmed and 300
            // $ go to the purse.
            long exces = total - ancien.banque();
            // Écrêter l'excès sur les comptes de ville du joueur.
            java.util.Iterator<Map.Entry<String, Long>> it = depotsVilles.entrySet().iterator();
            // HashMap order, so which city is trimmed first is not fixed.
            while (it.hasNext() && exces > 0) {
                var e = it.next();
                if (!e.getKey().startsWith(prefixe)) {
                    continue;
                }
                long retire = Math.min(exces, e.getValue());
                exces -= retire;
                total -= retire;
                if (e.getValue() - retire <= 0) {
                    it.remove();
                } else {
                    e.setValue(e.getValue() - retire);
                }
            }
            versBourse = Math.max(0L, ancien.banque() - total);
        }
        ajouterBourse(p.getUUID(), Math.max(0L, ancien.portefeuille()) + versBourse);
        // Clearing the old account makes a second call stop at the check above.
        p.setData(Compte.COMPTE, Compte.VIDE);
        setDirty();
        return versBourse;
    }

    /**
     * Entrée du nouveau système : migre si besoin et prévient le joueur de la
     * bourse à ventiler (une fois au plus). Renvoie la banque du monde.
     */
    public static Banque pour(ServerPlayer p) {
        Banque b = Banque.de(p.level().getServer());
        long versBourse = b.migrer(p);
        // The message goes out only when part of the bank balance moved; a wallet-only migration
        // is silent.
        if (versBourse > 0) {
            p.sendSystemMessage(Component.literal(
                    "Nouveau système bancaire : chaque ville a désormais son propre compte. "
                            + Compte.format(versBourse)
                            + " qui n'appartenaient à aucune ville ont été versés dans votre bourse : "
                            + "déposez-les en ville.")
                    .withStyle(ChatFormatting.GOLD));
        }
        return b;
    }

    /**
     * Paiement mixte par UUID : prend sur le compte de la ville d'abord, ce
     * qui manque sur la bourse, jamais sur un autre compte.
     *
     * @return {surCompte, surBourse} en centimes, ou null si la bourse ne suffit pas
     */
    public long[] payerVilleEtBourseId(UUID joueur, String ville, long montant) {
        // Example: 5 000 due with 3 000 on the city account: 3 000 from it, 2 000 from the purse.
        long surCompte = ville == null ? 0 : Math.min(montant, solde(joueur, ville));
        long surBourse = montant - surCompte;
        // Checked before any debit, so a refusal leaves both untouched.
        if (bourse(joueur) < surBourse) {
            return null;
        }
        if (ville != null) {
            // The result is ignored because surCompte never exceeds the balance.
            debiter(joueur, ville, surCompte);
        }
        if (surBourse > 0) {
            ajouterBourse(joueur, -surBourse);
        }
        return new long[]{surCompte, surBourse};
    }

    /**
     * Paiement : migre l'ancien compte si besoin, puis prend sur le compte de
     * la ville courante d'abord, le reste (ou tout, sans ville) sur la bourse.
     * Rien n'est débité si la somme ne suffit pas.
     *
     * @return {surCompte, surBourse} en centimes, ou null si insuffisant
     */
    public long[] payerVilleEtBourse(ServerPlayer p, String ville, long montant) {
        migrer(p);
        return payerVilleEtBourseId(p.getUUID(), ville, montant);
    }

    /**
     * Encaissement d'un prix de vente/caisse : versé d'abord au compte de la
     * ville courante jusqu'au plafond de 100 000 $, le reste part en bourse
     * (jamais refusé).
     */
    public void encaisser(UUID joueur, String ville, long montant) {
        if (montant <= 0) {
            return;
        }
        // Example: balance 9 950 000 and 100 000 earned: 50 000 to the account, 50 000 to the
        // purse. Without a city, all of it goes to the purse.
        long surCompte = ville == null ? 0 : Math.min(montant, resteEnVille(joueur, ville));
        if (surCompte > 0) {
            crediter(joueur, ville, surCompte);
        }
        if (montant - surCompte > 0) {
            ajouterBourse(joueur, montant - surCompte);
        }
    }

    /** Texte du récap de paiement mixte ("X pris sur votre compte de Y, Z dans votre bourse"). */
    public static String detailPaiement(long[] r, String ville) {
        // r is as returned by the payment methods: {from account, from purse}.
        if (r[1] <= 0) {
            return Compte.format(r[0]) + " pris sur votre compte de " + ville;
        }
        if (r[0] <= 0) {
            return Compte.format(r[1]) + " pris dans votre bourse";
        }
        return Compte.format(r[0]) + " pris sur votre compte de " + ville
                + ", " + Compte.format(r[1]) + " dans votre bourse";
    }

    /** Compteur informel de la semaine (cf. {@link #depotsSemaine()}). */
    public void compterDepot(long centimes) {
        depotsSemaine += Math.max(0L, centimes);
        setDirty();
    }

    /** Décompte un retrait du compteur de la semaine, sans descendre sous 0. */
    public void compterRetrait(long centimes) {
        // Clamped at 0 on both the amount and the result.
        depotsSemaine = Math.max(0L, depotsSemaine - Math.max(0L, centimes));
        setDirty();
    }

    public void definirTaux(double nouveau) {
        // Clamped to 40–150 $.
        taux = Math.max(TAUX_MIN, Math.min(TAUX_MAX, nouveau));
        setDirty();
    }

    /** Reset du taux : relance immédiatement le cycle quotidien. */
    public void reinitialiser() {
        // Any value at or below now triggers the reset, which also draws a new random time for the
        // next day.
        prochainReset = 1L; // < maintenant → reset au mettreAJour qui suit
        mettreAJour(System.currentTimeMillis());
    }

    public long prochainReset() {
        return prochainReset;
    }
}
