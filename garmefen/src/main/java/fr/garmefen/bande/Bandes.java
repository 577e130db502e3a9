package fr.garmefen.bande;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Bandes des joueurs : membres et rangs, butin, terres réclamées, guerres et trêves,
 * délais de fondation et d'adhésion.
 */
public final class Bandes extends SavedData {

    /** Attente après une adhésion avant d'en fonder ou d'en rejoindre une autre : une semaine, comme la fondation. */
    public static final long ATTENTE_ADHESION = 7L * 24 * 3_600_000;

    /* ================================================================ */
    /* Modèle                                                            */
    /* ================================================================ */

    public enum Rang { CHEF, OFFICIER, MEMBRE }

    public static final class Bande {

        public final String nom;
        /** Membres dans l'ordre d'arrivée, avec leur rang. */
        public final Map<UUID, Rang> membres = new LinkedHashMap<>();
        /** Noms affichés, gardés aussi pour les anciens membres. */
        public final Map<UUID, String> noms = new LinkedHashMap<>();
        /** Chunks réclamés, en positions de chunk compactées. */
        public final Set<Long> chunks = new LinkedHashSet<>();
        public long butin;
        /** Extensions de territoire achetées (4 chunks chacune). */
        public int extensions;
        /** Dernière fois qu'un membre était en ligne (epoch ms). */
        public long derniereConnexionMembre;

        public Bande(String nom) {
            this.nom = nom;
        }

        /** Chef ou officier. */
        public boolean grade(UUID joueur) {
            Rang r = membres.get(joueur);
            return r == Rang.CHEF || r == Rang.OFFICIER;
        }
    }

    /** Guerre déclarée par {@code attaquant} à {@code defenseur}, rançon en centimes. */
    public record Guerre(String attaquant, String defenseur, long rancon, long debut) {
        static final Codec<Guerre> CODEC = RecordCodecBuilder.create(i -> i
                .group(Codec.STRING.fieldOf("attaquant").forGetter(Guerre::attaquant),
                        Codec.STRING.fieldOf("defenseur").forGetter(Guerre::defenseur),
                        Codec.LONG.optionalFieldOf("rancon", 0L).forGetter(Guerre::rancon),
                        Codec.LONG.optionalFieldOf("debut", 0L).forGetter(Guerre::debut))
                .apply(i, Guerre::new));
    }

    /** {@code attaquant} ne peut pas attaquer {@code defenseur} avant {@code fin} (epoch ms). */
    public record Treve(String attaquant, String defenseur, long fin) {
        static final Codec<Treve> CODEC = RecordCodecBuilder.create(i -> i
                .group(Codec.STRING.fieldOf("attaquant").forGetter(Treve::attaquant),
                        Codec.STRING.fieldOf("defenseur").forGetter(Treve::defenseur),
                        Codec.LONG.fieldOf("fin").forGetter(Treve::fin))
                .apply(i, Treve::new));
    }

    /* ================================================================ */
    /* État                                                              */
    /* ================================================================ */

    /** Bandes par nom en minuscules, dans l'ordre de fondation. */
    public final Map<String, Bande> bandes = new LinkedHashMap<>();
    /** Date de la dernière fondation de chaque joueur. */
    public final Map<UUID, Long> fondations = new HashMap<>();
    /** Date de la dernière adhésion de chaque joueur. */
    public final Map<UUID, Long> adhesions = new HashMap<>();
    public final List<Guerre> guerres = new ArrayList<>();
    public final List<Treve> treves = new ArrayList<>();
    /** Jusqu'où l'entretien des terres a été facturé (epoch ms) ; 0 = jamais. */
    public long dernierEntretien;

    /** Index reconstruits par {@link #modifie()}. */
    private final Map<UUID, Bande> parJoueur = new HashMap<>();
    private final Map<Long, Bande> parChunk = new HashMap<>();

    /* ================================================================ */
    /* Données                                                           */
    /* ================================================================ */

    /** Forme sauvegardée d'un membre. */
    private record MembreDto(UUID id, String rang) {
        static final Codec<MembreDto> CODEC = RecordCodecBuilder.create(i -> i
                .group(UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(MembreDto::id),
                        Codec.STRING.fieldOf("rang").forGetter(MembreDto::rang))
                .apply(i, MembreDto::new));
    }

    /** Forme sauvegardée d'une bande ; les membres en liste pour garder leur ordre. */
    private record BandeDto(String nom, List<MembreDto> membres, Map<String, String> noms, List<Long> chunks,
            long butin, int extensions, long derniereConnexion) {
        static final Codec<BandeDto> CODEC = RecordCodecBuilder.create(i -> i
                .group(Codec.STRING.fieldOf("nom").forGetter(BandeDto::nom),
                        MembreDto.CODEC.listOf().fieldOf("membres").forGetter(BandeDto::membres),
                        Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("noms", Map.of())
                                .forGetter(BandeDto::noms),
                        Codec.LONG.listOf().optionalFieldOf("chunks", List.of()).forGetter(BandeDto::chunks),
                        Codec.LONG.optionalFieldOf("butin", 0L).forGetter(BandeDto::butin),
                        Codec.INT.optionalFieldOf("extensions", 0).forGetter(BandeDto::extensions),
                        Codec.LONG.optionalFieldOf("derniere_connexion", 0L).forGetter(BandeDto::derniereConnexion))
                .apply(i, BandeDto::new));

        static BandeDto de(Bande g) {
            List<MembreDto> membres = new ArrayList<>();
            g.membres.forEach((id, r) -> membres.add(new MembreDto(id, r.name())));
            Map<String, String> noms = new HashMap<>();
            g.noms.forEach((id, n) -> noms.put(id.toString(), n));
            return new BandeDto(g.nom, membres, noms, List.copyOf(g.chunks), g.butin, g.extensions,
                    g.derniereConnexionMembre);
        }

        Bande vers() {
            Bande g = new Bande(nom);
            // valueOf throws on an unknown rank, so a damaged save stops the load.
            for (MembreDto m : membres) g.membres.put(m.id(), Rang.valueOf(m.rang()));
            noms.forEach((id, n) -> g.noms.put(UUID.fromString(id), n));
            g.chunks.addAll(chunks);
            g.butin = butin;
            g.extensions = extensions;
            g.derniereConnexionMembre = derniereConnexion;
            return g;
        }
    }

    public static final Codec<Bandes> CODEC = RecordCodecBuilder.create(i -> i
            .group(BandeDto.CODEC.listOf().fieldOf("bandes")
                            .forGetter(s -> s.bandes.values().stream().map(BandeDto::de).toList()),
                    Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("fondations", Map.of())
                            .forGetter(s -> parTexte(s.fondations)),
                    Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("adhesions", Map.of())
                            .forGetter(s -> parTexte(s.adhesions)),
                    Guerre.CODEC.listOf().optionalFieldOf("guerres", List.of()).forGetter(s -> List.copyOf(s.guerres)),
                    Treve.CODEC.listOf().optionalFieldOf("treves", List.of()).forGetter(s -> List.copyOf(s.treves)),
                    Codec.LONG.optionalFieldOf("dernier_entretien", 0L).forGetter(s -> s.dernierEntretien))
            .apply(i, Bandes::creer));

    public static final SavedDataType<Bandes> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "bandes"), Bandes::new, CODEC);

    private static Map<String, Long> parTexte(Map<UUID, Long> m) {
        Map<String, Long> r = new HashMap<>();
        m.forEach((id, t) -> r.put(id.toString(), t));
        return r;
    }

    private static Bandes creer(List<BandeDto> bandes, Map<String, Long> fondations, Map<String, Long> adhesions,
            List<Guerre> guerres, List<Treve> treves, Long dernierEntretien) {
        Bandes data = new Bandes();
        for (BandeDto d : bandes) data.bandes.put(d.nom().toLowerCase(), d.vers());
        fondations.forEach((id, t) -> data.fondations.put(UUID.fromString(id), t));
        adhesions.forEach((id, t) -> data.adhesions.put(UUID.fromString(id), t));
        data.guerres.addAll(guerres);
        data.treves.addAll(treves);
        data.dernierEntretien = dernierEntretien;
        data.indexer();
        return data;
    }

    /** Toujours rangées avec les données du monde principal. */
    public static Bandes de(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** À appeler après tout changement de membres ou de terres : refait les index et marque à sauver. */
    void modifie() {
        indexer();
        setDirty();
    }

    private void indexer() {
        parJoueur.clear();
        parChunk.clear();
        for (Bande g : bandes.values()) {
            for (UUID id : g.membres.keySet()) parJoueur.put(id, g);
            for (long c : g.chunks) parChunk.put(c, g);
        }
    }

    /* ================================================================ */
    /* Consultation                                                      */
    /* ================================================================ */

    public Collection<Bande> toutes() {
        return bandes.values();
    }

    public Bande deJoueur(UUID joueur) {
        return parJoueur.get(joueur);
    }

    public Bande parNom(String nom) {
        return bandes.get(nom.toLowerCase());
    }

    /** Bande qui a réclamé ce chunk (position compactée), ou {@code null}. */
    public Bande duChunk(long chunk) {
        return parChunk.get(chunk);
    }

    /** Guerre entre les deux bandes, dans un sens ou dans l'autre. */
    public Guerre guerreEntre(Bande a, Bande b) {
        if (a == null || b == null) return null;
        for (Guerre w : guerres) {
            if ((w.attaquant().equalsIgnoreCase(a.nom) && w.defenseur().equalsIgnoreCase(b.nom))
                    || (w.attaquant().equalsIgnoreCase(b.nom) && w.defenseur().equalsIgnoreCase(a.nom)))
                return w;
        }
        return null;
    }

    /** Une trêve encore en cours interdit à {@code attaquant} d'attaquer {@code cible}. */
    public boolean enTreve(Bande attaquant, Bande cible, long maintenant) {
        for (Treve t : treves) {
            if (t.fin() > maintenant && t.attaquant().equalsIgnoreCase(attaquant.nom)
                    && t.defenseur().equalsIgnoreCase(cible.nom))
                return true;
        }
        return false;
    }

    /** Temps restant (ms) avant que le joueur puisse de nouveau fonder ou rejoindre une bande. */
    public long attenteAdhesion(UUID joueur) {
        Long t = adhesions.get(joueur);
        return t == null ? 0 : Math.max(0, t + ATTENTE_ADHESION - System.currentTimeMillis());
    }

    /** Efface les délais de fondation et d'adhésion du joueur. */
    public void effacerDelais(UUID joueur) {
        fondations.remove(joueur);
        adhesions.remove(joueur);
        setDirty();
    }

    public void crediter(Bande g, long montant) {
        g.butin += montant;
        setDirty();
    }

    /* ================================================================ */
    /* Terres                                                            */
    /* ================================================================ */

    /**
     * Entretien journalier (centimes) : 10 $ par chunk jusqu'au 20e, 50 $ du 21e au 40e,
     * 150 $ au-delà.
     */
    public static long entretienJour(int chunks) {
        long cout = Math.min(chunks, 20) * 1_000L;
        if (chunks > 20) cout += (Math.min(chunks, 40) - 20) * 5_000L;
        if (chunks > 40) cout += (chunks - 40) * 15_000L;
        return cout;
    }

    /** Plafond de terres : 4 chunks par membre, plus 4 par extension achetée. */
    public static int plafondChunks(Bande g) {
        return 4 * g.membres.size() + 4 * g.extensions;
    }
}
