package fr.garmefen.ville;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.garmefen.bande.Bandes;
import fr.garmefen.bande.CommandesBande;
import fr.garmefen.economie.Banque;
import fr.garmefen.economie.Compte;
import fr.garmefen.monde.Villes;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;

public final class Batiments extends SavedData {

    /** Coût d'entrée. */
    public static final long COUT_ENTREE = 50_000L;
    /** Prix de la première banque de bande. */
    public static final long PRIX_BANQUE = 500_000L;
    /** Prix de la deuxième banque de bande. */
    public static final long PRIX_BANQUE_2 = 1_000_000L;
    /** Nombre maximal de banques d'une bande. */
    public static final int BANQUES_MAX = 2;
    /** Plafond du solde d'une banque de bande : les intérêts ne le dépassent pas. */
    public static final long PLAFOND_BANQUE_BANDE = 100_000_000L;
    /** Bornes du taux d'intérêts (en %). */
    public static final double TAUX_MIN = 2.0;
    public static final double TAUX_MAX = 8.0;
    /** Richesse au-delà de laquelle le taux atteint son plancher. */
    public static final long REFERENCE_TAUX = 400_000_000L;
    /** Taux de repli si une ville n'a pas de taux calculé. */
    public static final double TAUX_INTERETS_DEFAUT = TAUX_MAX;
    /** Part du solde (en %) perdue lors d'un braquage. */
    public static final int PERTE_BRAQUAGE = 20;

    /* ================================================================ */
    /* Constantes et prix                                                */
    /* ================================================================ */

    /** Les semaines d'intérêts suivent le fuseau de Paris, heure d'été comprise. */
    private static final ZoneId PARIS = ZoneId.of("Europe/Paris");
    /** Prix d'un emplacement en ville. */
    public static final long PRIX_EMPLACEMENT_VILLE = 10_000L;
    /** Loyer minimal d'un saloon. */
    public static final long LOYER_SALOON_MIN = 20_000L;

    /**
     * 24 × 60 × 60 × 1000 ms. SEMAINE is a fixed 7 × this, so it does not follow daylight-saving
     * changes.
     */
    public static final long JOUR = 86_400_000L;
    /** Durée d'une semaine (ms). */
    public static final long SEMAINE = 7 * JOUR;
    /** Plafond sur lequel les intérêts sont calculés : au-delà, la richesse ne rapporte plus. */
    public static final long PLAFOND_INTERETS = 5_000_000L;
    /** Retraits autorisés par jour. */
    public static final int RETRAITS_PAR_JOUR = 2;
    /** Prix de la boisson par défaut. */
    public static final long PRIX_BOISSON_VILLE = 200L;

    /* ================================================================ */
    /* Modèle                                                            */
    /* ================================================================ */

    public enum Type {
        FERME("Ferme", 5_000L, JOUR, 0),
        PETITE_FERME("Petite ferme", 2_500L, JOUR, 0),
        SALOON("Saloon", 3_000L, JOUR, 0),
        ECURIE("Écurie", 5_000L, JOUR, 0),
        ENTREPOT("Entrepôt", 5_000L, JOUR, 0),
        PETIT_ENTREPOT("Petit entrepôt", 2_500L, JOUR, 0),
        MAGASIN("Magasin", 5_000L, JOUR, 10), // emplacements de vente pour les joueurs
        PETIT_MAGASIN("Petit magasin", 2_500L, JOUR, 5), // moitié des emplacements du grand
        BANQUE("Banque de bande", 10_000L, SEMAINE, 0), // loyer payé chaque semaine
        /** Sans loyer ni période. */
        BANQUE_VILLE("Banque de la ville", 0L, 0L, 0);

        public final String nom;
        public final long loyer;
        public final long periode;
        /** Nombre d'emplacements de vente (0 si ce bâtiment n'a pas de shops). */
        public final int shopsMax;

        Type(String nom, long loyer, long periode, int shopsMax) {
            this.nom = nom;
            this.loyer = loyer;
            this.periode = periode;
            this.shopsMax = shopsMax;
        }

        public boolean ferme() {
            return this == FERME || this == PETITE_FERME;
        }

        public boolean entrepot() {
            return this == ENTREPOT || this == PETIT_ENTREPOT;
        }

        public boolean magasin() {
            return shopsMax > 0;
        }

        public String parPeriode() {
            // Any period other than SEMAINE displays as daily, including BANQUE_VILLE's 0.
            return periode == SEMAINE ? "par semaine" : "par jour";
        }

        /**
         * The match ignores case. An unknown name gives null, not an exception.
         */
        public static Type parId(String s) {
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(s)) return t;
            }
            return null;
        }
    }

    public static final class Batiment {

        public final String nom;
        public final Type type;
        /** Coins de l'enveloppe, inclus dans le bâtiment. */
        public final BlockPos a;
        public final BlockPos b;

        /** Nom de la bande propriétaire. Vide, ainsi que joueur = libre. */
        public String bande = "";
        /** UUID du preneur solo, vide pour un bâtiment à bande ou libre. */
        public String joueur = "";
        /** Nom mémorisé du preneur solo, pour l'affichage. */
        public String nomJoueur = "";
        /** Prochaine échéance de loyer (epoch ms). */
        public long echeance;
        /** Prix de la boisson dans ce bâtiment. */
        public long prixBoisson = PRIX_BOISSON_VILLE;
        /** Nombre d'emplacements attribués. */
        public int emplacements;

        Batiment(String nom, Type type, BlockPos a, BlockPos b) {
            this.nom = nom;
            this.type = type;
            this.a = a;
            this.b = b;
        }

        public boolean contient(BlockPos p) {
            // Bounds are inclusive and assume a is the minimum corner on every axis. If a exceeds
            // b on any axis, no position is ever contained.
            return p.getX() >= a.getX() && p.getX() <= b.getX()
                    && p.getY() >= a.getY() && p.getY() <= b.getY()
                    && p.getZ() >= a.getZ() && p.getZ() <= b.getZ();
        }

        public boolean libre() {
            return bande.isEmpty() && joueur.isEmpty();
        }

        public boolean solo() {
            return !joueur.isEmpty();
        }

        public boolean appartientA(Player p, Bandes.Bande saBande) {
            // Solo is checked first. A solo building never belongs to a gang, even when bande is
            // not empty.
            if (solo()) return joueur.equals(p.getStringUUID());
            return !bande.isEmpty() && saBande != null && saBande.nom.equalsIgnoreCase(bande);
        }

        public boolean appartientA(ServerPlayer p) {
            if (solo()) return joueur.equals(p.getStringUUID());
            // The gang is looked up only for non-solo buildings.
            return appartientA(p, Bandes.de(p.level().getServer()).deJoueur(p.getUUID()));
        }

        /** Désignation du propriétaire pour les messages. */
        public String proprietaire() {
            return solo() ? "« " + nomJoueur + " »" : "la bande « " + bande + " »";
        }

        /**
         * Clé utilisée pour les regroupements par propriétaire.
         * Le préfixe {@code j:} distingue un preneur solo d'une bande.
         */
        public String cleProprio() {
            // The "j:" prefix keeps a player's UUID from colliding with a gang name. Bank account
            // keys use "b:" for the same reason.
            return solo() ? "j:" + joueur : bande;
        }

        public void liberer() {
            bande = "";
            joueur = "";
            nomJoueur = "";
        }

        /** Ville qui contient le centre du bâtiment, ou {@code null}. */
        public Villes.Ville ville() {
            // The city is judged by the building's centre, so a building that straddles a border
            // belongs to the city holding its middle.
            BlockPos c = BlockPos.containing(centre());
            for (Villes.Ville v : Villes.toutes()) {
                if (v.contient(c)) return v;
            }
            return null;
        }

        /** Zone couverte, coins inclus. */
        public AABB boite() {
            // The max corner gets +1 so the box covers the whole last block. For example,
            // a=(0,0,0) and b=(2,2,2) give a box from 0 to 3 with its centre at 1.5.
            return new AABB(a.getX(), a.getY(), a.getZ(), b.getX() + 1, b.getY() + 1, b.getZ() + 1);
        }

        public net.minecraft.world.phys.Vec3 centre() {
            return boite().getCenter();
        }
    }

    /* ================================================================ */
    /* État                                                              */
    /* ================================================================ */

    final List<Batiment> batiments = new ArrayList<>();

    /** Compte d'une banque de bande. */
    public static final class CompteBanque {
        public long solde;
        /** Plus bas atteint depuis le dernier calcul d'intérêts : sert de base. */
        public long minSemaine;
        /** Plus haut du compte depuis le dernier calcul d'intérêts : sert au calcul du taux de la ville. */
        public long maxSemaine;
        public int retraits;
        public long jourRetraits;

        public void noter() {
            minSemaine = Math.min(minSemaine, solde);
            maxSemaine = Math.max(maxSemaine, solde);
        }
    }

    /** Comptes des banques de bande, par clé {@link #cleCompte}. */
    final Map<String, CompteBanque> banques = new HashMap<>();
    /** Semaine des derniers intérêts versés (début, ms). Les semaines commencent le lundi. */
    long interetsSemaine;
    /** Taux de la semaine en cours, par ville. */
    final Map<String, Double> tauxVilles = new HashMap<>();
    /** Taux annoncés pour la semaine à venir, par ville. */
    final Map<String, Double> tauxProchains = new HashMap<>();
    /** Semaine (début, ms) où les taux à venir ont été annoncés. */
    long tauxSemaine;
    /** Fermes déjà équipées. */
    final Set<String> fermesEquipees = new HashSet<>();

    /* ================================================================ */
    /* Données                                                           */
    /* ================================================================ */

    private static volatile List<Batiment> CACHE = List.of();

    public static final Codec<Batiments> CODEC = RecordCodecBuilder.create(i -> i
            .group(BatDto.CODEC.listOf().fieldOf("batiments").forGetter(s -> s.batiments.stream().map(BatDto::de).toList()),
                    BanqueDto.CODEC.listOf().fieldOf("banques").forGetter(s -> s.banques.entrySet().stream()
                            .map(e -> new BanqueDto(e.getKey(), e.getValue().solde, e.getValue().minSemaine,
                                    e.getValue().retraits, e.getValue().jourRetraits, e.getValue().maxSemaine)).toList()),
                    Codec.LONG.optionalFieldOf("interets_semaine", 0L).forGetter(s -> s.interetsSemaine),
                    Codec.STRING.listOf().optionalFieldOf("fermes_equipees", List.of())
                            .forGetter(s -> List.copyOf(s.fermesEquipees)),
                    Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("taux_calcules", Map.of())
                            .forGetter(s -> Map.copyOf(s.tauxVilles)),
                    Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("taux_prochains", Map.of())
                            .forGetter(s -> Map.copyOf(s.tauxProchains)),
                    Codec.LONG.optionalFieldOf("taux_semaine", 0L).forGetter(s -> s.tauxSemaine))
            .apply(i, Batiments::creer));

    /** Forme sauvegardée d'un bâtiment. */
    private record BatDto(String nom, String type, BlockPos a, BlockPos b, int emplacements, String bande,
            long echeance, long prix, String joueur, String nomJoueur) {
        static final Codec<BatDto> CODEC = RecordCodecBuilder.create(i -> i
                .group(Codec.STRING.fieldOf("nom").forGetter(BatDto::nom),
                        Codec.STRING.fieldOf("type").forGetter(BatDto::type),
                        BlockPos.CODEC.fieldOf("a").forGetter(BatDto::a),
                        BlockPos.CODEC.fieldOf("b").forGetter(BatDto::b),
                        Codec.INT.optionalFieldOf("emplacements", 0).forGetter(BatDto::emplacements),
                        Codec.STRING.optionalFieldOf("bande", "").forGetter(BatDto::bande),
                        Codec.LONG.optionalFieldOf("echeance", 0L).forGetter(BatDto::echeance),
                        Codec.LONG.optionalFieldOf("prix_boisson", PRIX_BOISSON_VILLE).forGetter(BatDto::prix),
                        Codec.STRING.optionalFieldOf("joueur", "").forGetter(BatDto::joueur),
                        Codec.STRING.optionalFieldOf("nom_joueur", "").forGetter(BatDto::nomJoueur))
                .apply(i, BatDto::new));

        static BatDto de(Batiment x) {
            return new BatDto(x.nom, x.type.name(), x.a, x.b, x.emplacements, x.bande, x.echeance, x.prixBoisson,
                    x.joueur, x.nomJoueur);
        }

        Batiment vers() {
            // valueOf throws on a type name that is no longer in Type, so a stale entry stops the
            // load.
            Batiment x = new Batiment(nom, Type.valueOf(type), a, b);
            x.emplacements = emplacements;
            x.bande = bande;
            x.echeance = echeance;
            x.prixBoisson = prix;
            x.joueur = joueur;
            x.nomJoueur = nomJoueur;
            return x;
        }
    }

    /** Forme sauvegardée du compte d'une banque de bande. */
    private record BanqueDto(String bande, long solde, long min, int retraits, long jour, long max) {
        static final Codec<BanqueDto> CODEC = RecordCodecBuilder.create(i -> i
                .group(Codec.STRING.fieldOf("bande").forGetter(BanqueDto::bande),
                        Codec.LONG.fieldOf("solde").forGetter(BanqueDto::solde),
                        Codec.LONG.fieldOf("min").forGetter(BanqueDto::min),
                        Codec.INT.optionalFieldOf("retraits", 0).forGetter(BanqueDto::retraits),
                        Codec.LONG.optionalFieldOf("jour", 0L).forGetter(BanqueDto::jour),
                        Codec.LONG.optionalFieldOf("max", 0L).forGetter(BanqueDto::max))
                .apply(i, BanqueDto::new));
    }

    private static Batiments creer(List<BatDto> bats, List<BanqueDto> banques, Long interets, List<String> fermes, Map<String, Double> tauxCalcules,
            Map<String, Double> tauxProchains, Long tauxSemaine) {
        Batiments data = new Batiments();
        for (BatDto d : bats) data.batiments.add(d.vers());
        for (BanqueDto d : banques) {
            CompteBanque c = new CompteBanque();
            c.solde = d.solde();
            c.minSemaine = d.min();
            c.retraits = d.retraits();
            c.jourRetraits = d.jour();
            // max defaults to 0 when absent from the save. Taking the balance as a lower bound
            // keeps maxSemaine from falling under solde.
            c.maxSemaine = Math.max(d.max(), d.solde());

            String cle = d.bande().toLowerCase();
            // Keys without the "b:" prefix come from gang-keyed accounts. Each is moved to the
            // first gang bank of that gang. When none matches, the lowercased gang name stays as
            // the key, and liquiderBande removes it.
            if (!cle.startsWith("b:")) {
                for (Batiment b : data.batiments) {
                    if (b.type == Type.BANQUE && b.bande.equalsIgnoreCase(cle)) {
                        cle = cleCompte(b);
                        break;
                    }
                }
            }
            // Plusieurs anciens comptes peuvent aboutir à la même clé : on les fusionne.
            data.banques.merge(cle, c, (ancien, nouveau) -> {
                ancien.solde += nouveau.solde;
                ancien.minSemaine += nouveau.minSemaine;
                ancien.maxSemaine += nouveau.maxSemaine;
                return ancien;
            });
        }
        data.interetsSemaine = interets;
        data.fermesEquipees.addAll(fermes);
        data.tauxVilles.putAll(tauxCalcules);
        data.tauxProchains.putAll(tauxProchains);
        data.tauxSemaine = tauxSemaine;
        // The cache has to be filled here, because tous() and en() read it without going through
        // the saved data.
        data.publier(); // première lecture : le cache hors-thread doit être prêt avant tout accès
        return data;
    }

    /** Instantané pour les consultations hors du thread serveur. */
    void publier() {
        // The list is copied, but the Batiment objects are shared. Field changes show up at once
        // in tous() and en(). An added or removed building shows up only after publier().
        CACHE = List.copyOf(batiments);
    }

    public static final SavedDataType<Batiments> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "batiments"), Batiments::new, CODEC);

    /** Accès côté serveur ; hors du thread serveur, passer par {@link #tous()}. */
    public static Batiments de(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Call this after any change to batiments or accounts. It republishes the snapshot for
     * off-thread readers and marks the data for saving.
     */
    void modifie() {
        publier();
        setDirty();
    }

    /** Dernier instantané publié des bâtiments. */
    public static List<Batiment> tous() {
        return CACHE;
    }

    public static Batiment en(Level level, BlockPos pos) {
        // Les bâtiments n'existent que dans le monde principal.
        if (level.dimension() != Level.OVERWORLD) return null;
        // This reads the snapshot, not batiments, so it can be called off the server thread. When
        // buildings overlap, the first one in list order wins.
        for (Batiment b : CACHE) if (b.contient(pos)) return b;
        return null;
    }

    public Batiment parNom(String nom) {
        for (Batiment b : batiments) if (b.nom.equalsIgnoreCase(nom)) return b;
        return null;
    }

    /** Bâtiments d'une bande, hors locations solo. */
    public List<Batiment> deBande(String bande) {
        // Solo rentals are excluded even if their bande field matches.
        return batiments.stream().filter(b -> !b.solo() && b.bande.equalsIgnoreCase(bande)).toList();
    }

    /** Bâtiment loué par ce joueur en solo, le cas échéant. */
    public Batiment deJoueur(UUID joueur) {
        String id = joueur.toString();
        for (Batiment b : batiments) if (id.equals(b.joueur)) return b;
        return null;
    }

    /**
     * La bande possède-t-elle déjà un bâtiment de ce type ?
     * Concerne les bâtiments de bande : un solo ne bloque pas la bande.
     */
    public boolean possede(Bandes.Bande g, Type t) {
        // Only gang buildings count, so a member's solo rental never blocks the gang.
        return batiments.stream().anyMatch(b -> b.type == t && !b.solo() && b.bande.equalsIgnoreCase(g.nom));
    }

    /* ================================================================ */
    /* Comptes et banques                                                */
    /* ================================================================ */

    static String cleCompte(Batiment banque) {
        // Keys follow the building name in lowercase with the root locale. Renaming a bank would
        // lose its account.
        return "b:" + banque.nom.toLowerCase(java.util.Locale.ROOT);
    }

    public CompteBanque compte(Batiment banque) {
        // This creates an empty account on first access. solde() does not, and returns 0 instead.
        return banques.computeIfAbsent(cleCompte(banque), k -> new CompteBanque());
    }

    public long solde(Batiment banque) {
        CompteBanque c = banques.get(cleCompte(banque));
        return c == null ? 0 : c.solde;
    }

    /** Banques de bande d'une bande. */
    public List<Batiment> banquesDe(Bandes.Bande g) {
        return batiments.stream()
                .filter(b -> b.type == Type.BANQUE && !b.solo() && b.bande.equalsIgnoreCase(g.nom)).toList();
    }

    /** La banque de la bande située dans cette ville, le cas échéant. */
    public Batiment banqueEnVille(Bandes.Bande g, Villes.Ville v) {
        if (v == null) return null;
        for (Batiment b : banquesDe(g)) {
            Villes.Ville bv = b.ville();
            if (bv != null && bv.nom().equalsIgnoreCase(v.nom())) return b;
        }
        return null;
    }

    /** Taux de la semaine en cours d'une ville ; à défaut, le taux par défaut. */
    public double taux(String ville) {
        return ville == null ? TAUX_INTERETS_DEFAUT
                : tauxVilles.getOrDefault(ville.toLowerCase(java.util.Locale.ROOT), TAUX_INTERETS_DEFAUT);
    }

    /** Taux annoncé pour la semaine à venir, ou calculé sur l'instant s'il ne l'est pas encore. */
    public double tauxProchain(String ville) {
        String cle = ville.toLowerCase(java.util.Locale.ROOT);
        // The announced rate is used only if it was stamped in the current week. Otherwise the
        // rate is computed from the current sums.
        if (tauxSemaine >= debutSemaine(System.currentTimeMillis()) && tauxProchains.containsKey(cle))
            return tauxProchains.get(cle);
        return calculerTaux(sommeMax(ville));
    }

    /** Somme sur laquelle le taux de la ville est calculé : chaque compte à son maximum de la semaine. */
    long sommeMax(String ville) {
        long somme = 0;
        for (Batiment b : batiments) {
            if (b.type != Type.BANQUE || b.libre() || b.solo()) continue;
            Villes.Ville v = b.ville();
            if (v == null || !v.nom().equalsIgnoreCase(ville)) continue;
            CompteBanque c = banques.get(cleCompte(b));
            // A city's rate uses each gang bank's weekly peak, or its current balance if that is
            // higher. Free and solo buildings are skipped.
            if (c != null) somme += Math.max(c.maxSemaine, c.solde);
        }
        return somme;
    }

    /**
     * Taux déterminé par la richesse de la ville : de {@code TAUX_MAX} sans richesse, il descend
     * jusqu'à {@code TAUX_MIN} à partir de {@code REFERENCE_TAUX}.
     */
    public static double calculerTaux(long somme) {
        // Negative sums count as 0 and sums above REFERENCE_TAUX count as 1. A sum of 200,000,000
        // gives part 0.5, so 8.0 - 0.5 × 6.0 = 5.0. A sum of 100,000,000 gives 6.5.
        double part = Math.min(1.0, Math.max(0L, somme) / (double) REFERENCE_TAUX);
        // arrondi au dixième
        return Math.round((TAUX_MAX - part * (TAUX_MAX - TAUX_MIN)) * 10.0) / 10.0;
    }

    /** Début de la semaine contenant {@code maintenant} : lundi 00h01, heure de Paris. */
    static long debutSemaine(long maintenant) {
        // Only a time before Monday 00:01 belongs to the previous week. Monday 00:00:30 still
        // counts in the week before, and a Sunday walks back six days.
        ZonedDateTime z = Instant.ofEpochMilli(maintenant).atZone(PARIS);
        java.time.LocalDate lundi = z.toLocalDate();
        while (lundi.getDayOfWeek() != java.time.DayOfWeek.MONDAY) lundi = lundi.minusDays(1);
        // The start is built in Paris time, so the week boundary stays at 00:01 local time through
        // daylight-saving changes.
        ZonedDateTime debut = lundi.atTime(0, 1).atZone(PARIS);
        if (z.isBefore(debut))
            debut = debut.minusWeeks(1); // avant le lundi 00h01, on est encore dans la semaine précédente
        return debut.toInstant().toEpochMilli();
    }

    /* ================================================================ */
    /* Encaissement des loyers                                           */
    /* ================================================================ */

    /** Loyer dû : la banque de ville n'a rien à payer ici. */
    public static long loyer(Batiment b) {
        if (b.type == Type.BANQUE_VILLE) return 0;
        return b.type.loyer;
    }

    /** Variante avec la bande : même loyer. */
    public static long loyer(Batiment b, Bandes.Bande g) {
        return loyer(b);
    }

    /**
     * Encaisse les loyers échus. Une bande qui ne peut plus payer perd le bâtiment.
     */
    void encaisser(MinecraftServer server) {
        Villes.de(server);
        Bandes gs = Bandes.de(server);
        long maintenant = System.currentTimeMillis();
        boolean change = false;

        for (Batiment b : batiments) {
            if (b.libre()) continue;

            if (b.solo()) {
                change |= encaisserSolo(server, b, maintenant);
                continue;
            }

            // A building whose gang no longer exists is freed without any refund.
            Bandes.Bande g = gs.parNom(b.bande);
            if (g == null) {
                b.liberer();
                change = true;
                continue;
            }

            // The loop catches up on every missed period: three overdue days charge three rents in
            // one call. It stops at the first unpaid period, once the building is freed.
            while (!b.libre() && maintenant >= b.echeance) {
                long l = loyer(b);
                if (g.butin >= l) {
                    g.butin -= l;
                    b.echeance += b.type.periode;
                    CommandesBande.annoncer(server, g, "Loyer « " + b.nom + " » (" + b.type.nom + ") : " + Compte.format(l)
                            + " prélevés. Butin de la bande : " + Compte.format(g.butin), ChatFormatting.GRAY);
                } else {
                    // Loyer impayé : le bâtiment est libéré, le solde d'une banque revient au butin.
                    long rendu = 0;
                    // Only a gang bank has an account to close. Its balance goes back to the butin
                    // before the building is freed, so it is not lost with the key.
                    if (b.type == Type.BANQUE) {
                        CompteBanque c = banques.remove(cleCompte(b));
                        if (c != null) rendu = c.solde;
                        g.butin += rendu;
                    }
                    b.liberer();
                    CommandesBande.annoncer(server, g, "Butin insuffisant : la location de « " + b.nom + " » ("
                            + b.type.nom + ") prend fin." + (rendu > 0
                            ? " Le solde de la banque (" + Compte.format(rendu) + ") est versé dans le butin." : ""),
                            ChatFormatting.RED);
                }
                change = true;
                gs.setDirty();
            }
        }

        // Interest runs on every collection pass. It acts only at week boundaries, and it runs
        // before the final save.
        change |= verserInterets(server, gs, maintenant);
        if (change) modifie();
    }

    /** Loyers d'un preneur solo, prélevés sur sa bourse. Impayé = bâtiment perdu. */
    private boolean encaisserSolo(MinecraftServer server, Batiment b, long maintenant) {
        // A bank building is freed as soon as it is found in solo hands. Its account is left
        // untouched.
        if (b.type == Type.BANQUE || b.type == Type.BANQUE_VILLE) {
            // Une banque ne se loue pas en solo.
            b.liberer();
            return true;
        }

        UUID id;
        try {
            // A solo owner whose id fails to parse loses the building without any charge.
            id = UUID.fromString(b.joueur);
        } catch (IllegalArgumentException e) {
            b.liberer();
            return true;
        }

        ServerPlayer p = server.getPlayerList().getPlayer(id);
        Banque bq = Banque.de(server);
        // The bank is migrated for an online player before the balance is read. An offline
        // player's balance is read as it is.
        if (p != null) bq.migrer(p);

        boolean change = false;
        while (!b.libre() && maintenant >= b.echeance) {
            long l = loyer(b);
            if (bq.bourse(id) < l) {
                b.liberer();
                if (p != null) p.sendSystemMessage(Component.literal(
                        "Bourse insuffisante : la location de « " + b.nom + " » (" + b.type.nom + ") prend fin.")
                        .withStyle(ChatFormatting.RED));
            } else {
                bq.ajouterBourse(id, -l);
                b.echeance += b.type.periode;
                if (p != null) p.sendSystemMessage(Component.literal(
                        "Loyer « " + b.nom + " » (" + b.type.nom + ") : " + Compte.format(l) + " pris dans votre bourse.")
                        .withStyle(ChatFormatting.GRAY));
            }
            change = true;
        }
        return change;
    }

    /** Prélève {@code montant} dans la bourse du joueur seul. {@code false} si elle ne suffit pas. */
    static boolean payerSolo(Banque bq, ServerPlayer p, long montant) {
        // Migration must run before the balance check, or the check could read an unmigrated
        // balance.
        bq.migrer(p);
        if (bq.bourse(p.getUUID()) < montant) return false;
        bq.ajouterBourse(p.getUUID(), -montant);
        return true;
    }

    /**
     * Verse les intérêts des banques de bande à chaque début de semaine (lundi 00h01, heure de Paris)
     * et met à jour les taux des villes.
     */
    private boolean verserInterets(MinecraftServer server, Bandes gs, long maintenant) {
        long debut = debutSemaine(maintenant);
        boolean change = false;

        // Le maximum de la semaine suit le solde.
        for (CompteBanque c : banques.values()) if (c.solde > c.maxSemaine) { c.maxSemaine = c.solde; change = true; }
        // Publication anticipée du taux : dès le dimanche 00h00 Paris, pour que la semaine à venir
        // soit connue avant qu'elle ne commence.
        long dimanche = debut + 6 * JOUR - 60_000;
        // The announcement runs at most once per week. tauxSemaine < debut becomes false as soon
        // as it is stamped.
        if (maintenant >= dimanche && tauxSemaine < debut) {
            tauxSemaine = debut;
            tauxProchains.clear();
            for (Villes.Ville v : Villes.toutes())
                tauxProchains.put(v.nom().toLowerCase(java.util.Locale.ROOT), calculerTaux(sommeMax(v.nom())));
            change = true;
        }
        if (interetsSemaine == 0) {
            interetsSemaine = debut;
            // Without this early return, a first run would pay interest over all weeks since epoch
            // 0. This run only sets the week boundary.
            return true; // première exécution : on fixe la borne, sans verser les intérêts dus de tout temps
        }
        // The same week is never paid twice, however often encaisser runs.
        if (interetsSemaine >= debut) return change; // semaine déjà traitée

        interetsSemaine = debut;

        // Intérêts : sur le plancher de la semaine écoulée, tenu plafonné.
        for (Batiment b : batiments) {
            if (b.type != Type.BANQUE || b.libre() || b.solo()) continue;
            Bandes.Bande g = gs.parNom(b.bande);
            CompteBanque c = banques.get(cleCompte(b));
            if (g == null || c == null) continue;

            // Intérêts au taux de la ville, versés sur le compte de la banque.
            Villes.Ville v = b.ville();
            double t = taux(v == null ? null : v.nom());
            // The base is the lowest balance of the week just ended, capped at PLAFOND_INTERETS,
            // times the rate of the week that is ending. For example, a floor of 8,000,000 is
            // capped to 5,000,000, and at 8.0 % that gives 400,000.
            long interets = Math.round(Math.min(c.minSemaine, Batiments.PLAFOND_INTERETS) * t / 100.0);
            // Interest never lifts the balance above PLAFOND_BANQUE_BANDE. With a balance of
            // 99,950,000 the interest is cut to 50,000, and a balance already at or above the cap
            // gets 0.
            interets = Math.min(interets, Math.max(0, Batiments.PLAFOND_BANQUE_BANDE - c.solde));
            if (interets > 0) {
                c.solde += interets;
                CommandesBande.annoncer(server, g, "Intérêts de la banque « " + b.nom + " » ("
                        + String.format(java.util.Locale.FRANCE, "%.1f", t) + " %) : +"
                        + Compte.format(interets) + ". Solde : " + Compte.format(c.solde), ChatFormatting.GREEN);
            }
        }
        // This reset must come after the payout loop, or the payout would use the new balance
        // instead of the week's floor. A new CompteBanque starts with minSemaine 0 and noter() keeps it
        // there, so it earns nothing until its first reset.
        for (CompteBanque c : banques.values()) { c.minSemaine = c.solde; c.maxSemaine = c.solde; }

        /*
         * Taux de la semaine : ceux annoncés dimanche pour celle-ci, repli sur le calcul si le
         * serveur était éteint ce dimanche-là.
         */
        if (tauxSemaine >= debutSemaine(interetsSemaine - 1) && !tauxProchains.isEmpty()) {
            // The rates are replaced only after the payout above, so the week just ended is always
            // paid at its own rate.
            tauxVilles.clear();
            tauxVilles.putAll(tauxProchains);
        } else {
            tauxVilles.clear();
            for (Villes.Ville v : Villes.toutes())
                tauxVilles.put(v.nom().toLowerCase(java.util.Locale.ROOT), calculerTaux(sommeMax(v.nom())));
        }
        tauxProchains.clear();

        return true;
    }

    /**
     * Libère les bâtiments d'une bande et ferme ses comptes. Retourne le total des soldes fermés.
     */
    public long liquiderBande(String nom) {
        long total = 0;
        for (Batiment b : batiments) {
            if (b.solo() || !b.bande.equalsIgnoreCase(nom)) continue;
            if (b.type == Type.BANQUE) {
                CompteBanque c = banques.remove(cleCompte(b));
                if (c != null) total += c.solde;
            }
            b.liberer();
        }
        // This also closes any account still under the plain lowercased gang name, left by the
        // load migration.
        CompteBanque ancien = banques.remove(nom.toLowerCase());
        if (ancien != null) total += ancien.solde;
        modifie();
        return total;
    }

    /**
     * Braquage : la banque perd {@code PERTE_BRAQUAGE} % de son solde.
     * Retourne le montant perdu.
     */
    public static long preleverBraquage(MinecraftServer server, Batiment banque) {
        Batiments bs = Batiments.de(server);
        CompteBanque c = bs.banques.get(cleCompte(banque));
        // Free or solo banks are never robbed, even if an account still exists under their key.
        if (c == null || banque.libre() || banque.solo()) return 0;
        // Integer division rounds down. A balance of 1,000,003 loses 200,000, and balances under 5
        // lose nothing and cause no save.
        long perte = c.solde * Batiments.PERTE_BRAQUAGE / 100;
        if (perte <= 0) return 0;
        c.solde -= perte;
        // Lowering the weekly floor here reduces the interest base for the week.
        c.noter(); // le plancher de la semaine : il sert de base aux intérêts
        Bandes.Bande g = Bandes.de(server).parNom(banque.bande);
        if (g != null)
            CommandesBande.annoncer(server, g, "Braquage : la banque « " + banque.nom + " » perd "
                    + Compte.format(perte) + ". Solde : " + Compte.format(c.solde), ChatFormatting.RED);
        bs.modifie();
        return perte;
    }
}
