/*
 * Loads job restrictions from a JSON file in the game's config folder into ten public static
 * tables keyed by game id strings. charger() creates the file from the embedded default text when
 * it is missing, and replaces it with that text when its version number is older. It then parses
 * every section into local maps and copies them into the public tables only once all sections have
 * parsed. The private helpers exigences, objets, liste and metier turn JSON arrays into map
 * entries and throw on bad data. charger() catches those failures and returns -1, leaving the
 * tables as they were.
 */
package fr.garmefen.regle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.garmefen.WW;
import fr.garmefen.metier.Metier;
import fr.garmefen.objet.Peaux;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Chargeur du fichier de RESTRICTIONS de métier ({@code regles.json}).
 * <p>
 * Tout ce qui n'y est pas listé reste libre. Le fichier est créé avec les valeurs
 * par défaut s'il n'existe pas (il vit dans le dossier de config, pas dans le
 * jar) et peut être rechargé par {@code /wwadmin regles recharger}.
 */
public final class Regles {

    /**
     * Only static members are used, so the private constructor prevents instances from being
     * created.
     */
    private Regles() {}

    /** Métier requis + niveau minimum. */
    public record Exigence(Metier metier, int niveau) {}

    /** Entrée « bois » : niveau requis, planche produite, et hache de fer exigée ou non. */
    public record Bois(int niveau, String planche, boolean hacheFer) {}

    /** Entrée « minerais » : niveau requis, bloc libre ou non, et bonus ou non. */
    public record Minerai(int niveau, boolean libre, boolean bonus) {}

    /** Réparation : métier requis, niveau, et matériau apportant les points. */
    public record Reparation(Metier metier, int niveau, String ingredient) {}

    /** Gibier : niveau de chasse requis, et peau laissée (null si aucune). */
    public record Gibier(int niveau, Peaux.Animal peau) {}

    /**
     * Tool item id to the job and minimum level needed to use it, filled from the "outils"
     * section's "objets" lists.
     */
    public static final Map<String, Exigence> OUTILS = new HashMap<>();
    /**
     * Item id to the job and level needed to craft it, from "fabriquer". The same id may also
     * appear in OUTILS or REPARER, because each section goes into its own map.
     */
    public static final Map<String, Exigence> FABRIQUER = new HashMap<>();
    /**
     * Raw item id to the minimum level for cooking it. The "cuire" section names no job, so only
     * the level is stored.
     */
    public static final Map<String, Integer> CUIRE = new HashMap<>();
    /**
     * Block id to the job and level needed to plant it, read from the "blocs" lists of "planter"
     * rather than "objets".
     */
    public static final Map<String, Exigence> PLANTER = new HashMap<>();
    /**
     * Animal entity id to the minimum level for breeding it, from the "animaux" lists of "elever".
     * Like CUIRE, it stores no job.
     */
    public static final Map<String, Integer> ELEVER = new HashMap<>();
    /**
     * Log or wood block id to its Bois entry. Every block listed in one JSON entry maps to the
     * same Bois instance.
     */
    public static final Map<String, Bois> BOIS = new HashMap<>();
    /**
     * Stone or ore block id to its Minerai entry. As with BOIS, one instance is shared by all
     * blocks of an entry.
     */
    public static final Map<String, Minerai> MINERAIS = new HashMap<>();
    /**
     * Item id to its repair rule, which gives the job, the level and the material consumed.
     */
    public static final Map<String, Reparation> REPARER = new HashMap<>();
    /**
     * Animal entity id to its hunting level and pelt. Keys come from each entry's single "animal"
     * string, not from a list.
     */
    public static final Map<String, Gibier> GIBIER = new HashMap<>();
    /**
     * Animal ids read from the top-level "betail" array of plain strings. It is the only section
     * that is a flat list rather than an array of objects.
     */
    public static final Set<String> BETAIL = new HashSet<>();

    /** Chemin du fichier de règles. */
    public static Path fichier() {
        // The file sits under the loader's config directory, in a garmefen subfolder, outside
        // the jar. It can therefore be edited and reloaded without rebuilding.
        return FMLPaths.CONFIGDIR.get().resolve("garmefen").resolve("regles.json");
    }

    /**
     * Version du format du fichier en config. La monter force une RÉÉCRITURE au
     * prochain {@code charger} (l'ancien fichier est gardé à côté, suffixé de sa
     * version).
     */
    public static final int VERSION = 6;

    /**
     * Charge ou crée puis charge le fichier. Retourne le nombre total de
     * restrictions chargées, ou -1 en cas d'erreur (les règles en mémoire ne sont
     * alors pas modifiées).
     */
    public static int charger() {
        // The path is resolved before the try block so the error log in the catch can still name
        // the file.
        Path chemin = fichier();
        try {
            // A first run therefore always ends up reading the default text, which is the same
            // content as a freshly upgraded file.
            if (!Files.exists(chemin)) {
                // This creates the garmefen folder under the config directory when needed. It does
                // nothing if the folder already exists.
                Files.createDirectories(chemin.getParent());
                // The written text already contains the current VERSION, so the version check
                // below does not rewrite this new file again.
                Files.writeString(chemin, defaut, StandardCharsets.UTF_8);
            }
            JsonObject racine;
            try (Reader in = Files.newBufferedReader(chemin, StandardCharsets.UTF_8)) {
                // A top-level value that is not an object, such as an array, makes getAsJsonObject
                // throw. The catch then turns this into a -1 result.
                racine = JsonParser.parseReader(in).getAsJsonObject();
            }
            // A file without "_version" counts as version 1, which is always older than VERSION.
            // Hand-written files without the key are therefore replaced on load.
            int version = racine.has("_version") ? racine.get("_version").getAsInt() : 1;
            // A file with a version equal to or higher than VERSION is loaded as it is. For
            // example, with VERSION 6, a file at version 4 is backed up and replaced, while a file
            // at version 7 is read unchanged.
            if (version < VERSION) {
                // Mise à jour en place : on écrit le fichier par défaut, l'ancien est
                // gardé en .v<version> pour re-personnalisation.
                Files.copy(chemin, chemin.resolveSibling("regles.json.v" + version),
                        StandardCopyOption.REPLACE_EXISTING);
                // The backup and rewrite are not undone if a later section fails to parse. The
                // next call then reads the new default file.
                Files.writeString(chemin, defaut, StandardCharsets.UTF_8);
                WW.LOGGER.info("GarmeFen : regles.json mis a jour (version {} -> {}), "
                        + "ancien fichier garde sous regles.json.v{}.", version, VERSION, version);
                // The parse must be repeated because racine still holds the old content. Without
                // this step, the old rules would be loaded while the file on disk held the new
                // ones.
                try (Reader in = Files.newBufferedReader(chemin, StandardCharsets.UTF_8)) {
                    racine = JsonParser.parseReader(in).getAsJsonObject();
                }
            }

            // Everything is parsed into these local maps first. A throw part-way through then
            // leaves the public tables with their previous content, as the method's contract
            // promises.
            Map<String, Exigence> outils = new HashMap<>();
            Map<String, Exigence> fabriquer = new HashMap<>();
            Map<String, Exigence> planter = new HashMap<>();
            Map<String, Integer> cuire = new HashMap<>();
            Map<String, Integer> elever = new HashMap<>();
            Map<String, Bois> bois = new HashMap<>();
            Map<String, Minerai> minerais = new HashMap<>();
            Map<String, Reparation> reparer = new HashMap<>();
            Map<String, Gibier> gibier = new HashMap<>();
            Set<String> betail = new HashSet<>();

            // The three sections that name a job share one helper. Only the key of the id list
            // differs: "objets" for items and "blocs" for planting.
            exigences(racine, "outils", "objets", outils);
            exigences(racine, "fabriquer", "objets", fabriquer);
            exigences(racine, "planter", "blocs", planter);
            // For each entry, its single "niveau" applies to every listed id. When an id occurs in
            // two entries, the later entry overwrites the earlier one in the map.
            for (JsonObject objet : objets(racine, "cuire")) {
                for (String id : liste(objet, "objets")) {
                    // A missing "niveau" makes get return null, and the chained getAsInt throws.
                    // The catch block reports this and returns -1.
                    cuire.put(id, objet.get("niveau").getAsInt());
                }
            }
            for (JsonObject objet : objets(racine, "elever")) {
                for (String id : liste(objet, "animaux")) {
                    elever.put(id, objet.get("niveau").getAsInt());
                }
            }
            // Each entry builds one Bois value before looping over its blocks. For example, the
            // default dark oak entry gives both minecraft:dark_oak_log and minecraft:dark_oak_wood
            // the level 35, the dark oak planks and the iron axe requirement.
            for (JsonObject objet : objets(racine, "bois")) {
                // "niveau" and "planche" must both be present. "hache_fer" is optional, and an
                // absent key counts as false.
                Bois entreeBois = new Bois(objet.get("niveau").getAsInt(),
                        objet.get("planche").getAsString(),
                        objet.has("hache_fer") && objet.get("hache_fer").getAsBoolean());
                for (String id : liste(objet, "blocs")) {
                    bois.put(id, entreeBois);
                }
            }
            // This loop follows the same one-value-per-entry pattern as the wood loop. Here the
            // entry's list under "blocs" names the stone and ore blocks.
            for (JsonObject objet : objets(racine, "minerais")) {
                // "libre" and "bonus" are both optional and default to false. For example, the
                // default coal ore entry has no "libre" key, so it gives Minerai(0, false, true),
                // while the stone entry gives Minerai(0, true, false).
                Minerai minerai = new Minerai(
                        objet.get("niveau").getAsInt(),
                        objet.has("libre") && objet.get("libre").getAsBoolean(),
                        objet.has("bonus") && objet.get("bonus").getAsBoolean());
                for (String id : liste(objet, "blocs")) {
                    minerais.put(id, minerai);
                }
            }
            // The repair sections go through metier() like the exigences sections. An unknown job
            // name therefore fails the whole load rather than skipping the entry.
            for (JsonObject objet : objets(racine, "reparer")) {
                // "ingredient" is stored as the raw id string. Nothing here checks that it names
                // an existing item.
                Reparation rep = new Reparation(metier(objet), objet.get("niveau").getAsInt(),
                        objet.get("ingredient").getAsString());
                for (String id : liste(objet, "objets")) {
                    reparer.put(id, rep);
                }
            }
            // Unlike the other sections, each hunting entry covers exactly one animal. A later
            // entry for the same animal replaces the earlier one.
            for (JsonObject objet : objets(racine, "gibier")) {
                Peaux.Animal peau = objet.has("peau")
                        ? Peaux.Animal.valueOf(objet.get("peau").getAsString().toUpperCase(Locale.ROOT))
                        : null;
                // "animal" and "niveau" are required, while "peau" may be left out to give a null
                // pelt.
                gibier.put(objet.get("animal").getAsString(),
                        new Gibier(objet.get("niveau").getAsInt(), peau));
            }
            // The section is optional. If it is missing, BETAIL ends up empty after the swap
            // below.
            if (racine.has("betail")) {
                for (JsonElement e : racine.getAsJsonArray("betail")) {
                    betail.add(e.getAsString());
                }
            }

            // The public tables are cleared and refilled only after every section has parsed
            // without error. Each table is emptied first, so ids removed from the file also
            // disappear from memory.
            OUTILS.clear(); OUTILS.putAll(outils);
            FABRIQUER.clear(); FABRIQUER.putAll(fabriquer);
            PLANTER.clear(); PLANTER.putAll(planter);
            CUIRE.clear(); CUIRE.putAll(cuire);
            ELEVER.clear(); ELEVER.putAll(elever);
            BOIS.clear(); BOIS.putAll(bois);
            MINERAIS.clear(); MINERAIS.putAll(minerais);
            REPARER.clear(); REPARER.putAll(reparer);
            GIBIER.clear(); GIBIER.putAll(gibier);
            BETAIL.clear(); BETAIL.addAll(betail);

            // The total counts distinct keys per table, not JSON entries. An id listed twice in
            // one section counts once, while an id present in two sections counts once in each.
            // For example, the default "outils" section alone contributes 9, one for each
            // single-item entry.
            int n = outils.size() + fabriquer.size() + planter.size() + cuire.size()
                    + elever.size() + bois.size() + minerais.size() + reparer.size()
                    + gibier.size() + betail.size();
            WW.LOGGER.info("GarmeFen : {} regle(s) de metier chargee(s).", n);
            // A successful load can return 0 if every section is absent or empty. Callers can
            // therefore tell an empty rule set apart from a failed load, which returns -1.
            return n;
        } catch (IOException | RuntimeException erreur) {
            // Both I/O failures and JSON or data errors end here. These include a wrong type, a
            // missing key, an unknown job and an unknown pelt. The exception is passed to the
            // logger so the cause is printed with the path.
            WW.LOGGER.error("GarmeFen : impossible de lire {}", chemin, erreur);
            return -1;
        }
    }

    /**
     * Shared by the "outils", "fabriquer" and "planter" sections. For each entry, it builds one
     * Exigence from "metier" and "niveau", then maps every id from the list named by cle to that
     * shared value. Duplicate ids keep the last entry's value.
     */
    private static void exigences(JsonObject racine, String section, String cle, Map<String, Exigence> destination) {
        for (JsonObject objet : objets(racine, section)) {
            // The job is resolved before the ids are read. An unknown job therefore throws even
            // for an entry with an empty list.
            Exigence exigence = new Exigence(metier(objet), objet.get("niveau").getAsInt());
            for (String id : liste(objet, cle)) {
                destination.put(id, exigence);
            }
        }
    }

    /**
     * Converts an entry's "metier" string through Metier.parId and throws when no job matches. The
     * caller's catch then turns this into a -1 result instead of storing a null job.
     */
    private static Metier metier(JsonObject objet) {
        Metier metierTrouve = Metier.parId(objet.get("metier").getAsString());
        // The check implies that parId returns null when the id is not found. Turning that null
        // into an exception keeps null jobs out of every Exigence and Reparation.
        if (metierTrouve == null) {
            // The message uses the raw JSON element, so the bad value appears quoted in the log,
            // for example "forgeron".
            throw new IllegalArgumentException("metier inconnu : " + objet.get("metier"));
        }
        return metierTrouve;
    }

    /**
     * Returns the section's elements as JSON objects. An absent section yields an empty list, so
     * callers loop zero times and that table stays empty.
     */
    private static Iterable<JsonObject> objets(JsonObject racine, String section) {
        List<JsonObject> resultat = new ArrayList<>();
        // Only a missing key is tolerated. A section present but not an array, or an array
        // containing a non-object, throws during the cast and fails the whole load.
        if (racine.has(section)) {
            for (JsonElement element : racine.getAsJsonArray(section)) {
                resultat.add(element.getAsJsonObject());
            }
        }
        return resultat;
    }

    /**
     * Reads the id strings under cle in one entry. Unlike objets, there is no presence check, so
     * an entry without its list makes the loop fail and charger return -1.
     */
    private static Iterable<String> liste(JsonObject objet, String cle) {
        List<String> resultat = new ArrayList<>();
        // Each element must be a JSON string. Numbers are converted to text by getAsString, but a
        // nested object or array throws.
        JsonArray tableau = objet.getAsJsonArray(cle);
        for (JsonElement element : tableau) {
            resultat.add(element.getAsString());
        }
        return resultat;
    }

    /**
     * This text is written when the file is missing or outdated. The only placeholder, %d on the
     * "_version" line, is filled with VERSION, so any rewritten file passes the version check on
     * the next load. "_aide" is never read by charger and serves only as a note for people editing
     * the file. Raising VERSION without updating this text would still rewrite every older file.
     */
    private static final String defaut = """
            {
              "_version": %d,
              "_aide": "Restrictions de metier. Tout ce qui n'est pas liste reste libre. Apres modification : /wwadmin regles recharger.",
              "outils": [
                {
                  "metier": "mineur",
                  "niveau": 10,
                  "objets": [
                    "minecraft:copper_pickaxe"
                  ]
                },
                {
                  "metier": "mineur",
                  "niveau": 22,
                  "objets": [
                    "minecraft:iron_pickaxe"
                  ]
                },
                {
                  "metier": "mineur",
                  "niveau": 35,
                  "objets": [
                    "garmefen:pioche_acier"
                  ]
                },
                {
                  "metier": "bucheron",
                  "niveau": 10,
                  "objets": [
                    "minecraft:copper_axe"
                  ]
                },
                {
                  "metier": "bucheron",
                  "niveau": 22,
                  "objets": [
                    "minecraft:iron_axe"
                  ]
                },
                {
                  "metier": "bucheron",
                  "niveau": 35,
                  "objets": [
                    "garmefen:hache_acier"
                  ]
                },
                {
                  "metier": "fermier",
                  "niveau": 10,
                  "objets": [
                    "minecraft:copper_hoe"
                  ]
                },
                {
                  "metier": "fermier",
                  "niveau": 22,
                  "objets": [
                    "minecraft:iron_hoe"
                  ]
                },
                {
                  "metier": "fermier",
                  "niveau": 35,
                  "objets": [
                    "garmefen:houe_acier"
                  ]
                }
              ],
              "fabriquer": [
                {
                  "metier": "bucheron",
                  "niveau": 0,
                  "objets": [
                    "garmefen:petite_enseigne",
                    "garmefen:grande_enseigne"
                  ]
                },
                {
                  "metier": "forgeron_outils",
                  "niveau": 0,
                  "objets": [
                    "minecraft:stone_pickaxe",
                    "minecraft:stone_axe",
                    "minecraft:stone_shovel",
                    "minecraft:stone_hoe",
                    "garmefen:racloir_pierre"
                  ]
                },
                {
                  "metier": "forgeron_outils",
                  "niveau": 10,
                  "objets": [
                    "minecraft:copper_pickaxe",
                    "minecraft:copper_axe",
                    "minecraft:copper_shovel",
                    "minecraft:copper_hoe",
                    "garmefen:racloir_cuivre"
                  ]
                },
                {
                  "metier": "forgeron_outils",
                  "niveau": 22,
                  "objets": [
                    "minecraft:iron_pickaxe",
                    "minecraft:iron_axe",
                    "minecraft:iron_shovel",
                    "minecraft:iron_hoe",
                    "garmefen:racloir_fer"
                  ]
                },
                {
                  "metier": "forgeron_outils",
                  "niveau": 35,
                  "objets": [
                    "garmefen:lingot_acier",
                    "garmefen:pioche_acier",
                    "garmefen:hache_acier",
                    "garmefen:pelle_acier",
                    "garmefen:houe_acier",
                    "garmefen:racloir_acier"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 0,
                  "objets": [
                    "garmefen:couteau_pierre",
                    "minecraft:stone_spear",
                    "minecraft:bow"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 10,
                  "objets": [
                    "garmefen:couteau_cuivre",
                    "garmefen:douille_cuivre",
                    "garmefen:balle_revolver",
                    "garmefen:revolver",
                    "garmefen:colt_navy",
                    "minecraft:copper_spear"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 22,
                  "objets": [
                    "garmefen:couteau_fer",
                    "garmefen:douille_fer",
                    "garmefen:balle_carabine",
                    "garmefen:carabine_levier",
                    "garmefen:revolver_remington",
                    "garmefen:schofield",
                    "garmefen:canon_scie",
                    "garmefen:spencer",
                    "minecraft:iron_spear",
                    "minecraft:crossbow",
                    "minecraft:iron_helmet",
                    "minecraft:iron_chestplate",
                    "minecraft:iron_leggings",
                    "minecraft:iron_boots"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 35,
                  "objets": [
                    "garmefen:couteau_acier",
                    "garmefen:lance_acier",
                    "garmefen:carabine_1866",
                    "garmefen:douille_or",
                    "garmefen:cartouche_fusil_chasse",
                    "garmefen:fusil_chasse",
                    "garmefen:colt_lightning",
                    "garmefen:henry",
                    "minecraft:golden_helmet",
                    "minecraft:golden_chestplate",
                    "minecraft:golden_leggings",
                    "minecraft:golden_boots"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 50,
                  "objets": [
                    "garmefen:douille_acier",
                    "garmefen:balle_precision",
                    "garmefen:fusil_precision",
                    "garmefen:fusil_pompe",
                    "garmefen:sharps",
                    "garmefen:winchester_1876"
                  ]
                },
                {
                  "metier": "chasseur",
                  "niveau": 0,
                  "objets": [
                    "minecraft:arrow"
                  ]
                },
                {
                  "metier": "mineur",
                  "niveau": 22,
                  "objets": [
                    "garmefen:baton_dynamite",
                    "minecraft:tnt"
                  ]
                },
                {
                  "metier": "cuisinier",
                  "niveau": 0,
                  "objets": [
                    "minecraft:mushroom_stew"
                  ]
                },
                {
                  "metier": "cuisinier",
                  "niveau": 10,
                  "objets": [
                    "minecraft:beetroot_soup"
                  ]
                },
                {
                  "metier": "cuisinier",
                  "niveau": 22,
                  "objets": [
                    "minecraft:bread"
                  ]
                },
                {
                  "metier": "cuisinier",
                  "niveau": 28,
                  "objets": [
                    "garmefen:pain_mais"
                  ]
                },
                {
                  "metier": "cuisinier",
                  "niveau": 35,
                  "objets": [
                    "minecraft:pumpkin_pie"
                  ]
                },
                {
                  "metier": "cuisinier",
                  "niveau": 50,
                  "objets": [
                    "minecraft:rabbit_stew",
                    "minecraft:cake",
                    "garmefen:ragout_gibier"
                  ]
                },
                {
                  "metier": "sellier_tanneur",
                  "niveau": 0,
                  "objets": [
                    "minecraft:bundle",
                    "minecraft:book",
                    "minecraft:item_frame"
                  ]
                },
                {
                  "metier": "sellier_tanneur",
                  "niveau": 10,
                  "objets": [
                    "minecraft:saddle",
                    "minecraft:leather_boots",
                    "minecraft:leather_helmet"
                  ]
                },
                {
                  "metier": "sellier_tanneur",
                  "niveau": 22,
                  "objets": [
                    "minecraft:leather_chestplate",
                    "minecraft:leather_leggings",
                    "minecraft:leather_horse_armor",
                    "garmefen:carquois"
                  ]
                },
                {
                  "metier": "sellier_tanneur",
                  "niveau": 35,
                  "objets": [
                    "garmefen:sacoches_selle",
                    "garmefen:cartouchiere"
                  ]
                },
                {
                  "metier": "sellier_tanneur",
                  "niveau": 50,
                  "objets": [
                    "garmefen:selle_maitre"
                  ]
                }
              ],
              "cuire": [
                {
                  "niveau": 0,
                  "objets": [
                    "minecraft:potato",
                    "minecraft:chicken"
                  ]
                },
                {
                  "niveau": 10,
                  "objets": [
                    "minecraft:rabbit",
                    "minecraft:mutton",
                    "garmefen:dinde_crue"
                  ]
                },
                {
                  "niveau": 22,
                  "objets": [
                    "minecraft:porkchop",
                    "garmefen:venaison_crue"
                  ]
                },
                {
                  "niveau": 28,
                  "objets": [
                    "garmefen:epi_mais"
                  ]
                },
                {
                  "niveau": 35,
                  "objets": [
                    "minecraft:beef",
                    "garmefen:bison_cru"
                  ]
                }
              ],
              "planter": [
                {
                  "metier": "fermier",
                  "niveau": 0,
                  "blocs": [
                    "minecraft:potatoes"
                  ]
                },
                {
                  "metier": "fermier",
                  "niveau": 10,
                  "blocs": [
                    "minecraft:carrots",
                    "minecraft:beetroots",
                    "minecraft:sugar_cane"
                  ]
                },
                {
                  "metier": "fermier",
                  "niveau": 22,
                  "blocs": [
                    "minecraft:wheat"
                  ]
                },
                {
                  "metier": "fermier",
                  "niveau": 28,
                  "blocs": [
                    "garmefen:mais"
                  ]
                },
                {
                  "metier": "fermier",
                  "niveau": 35,
                  "blocs": [
                    "minecraft:pumpkin_stem",
                    "minecraft:melon_stem"
                  ]
                },
                {
                  "metier": "bucheron",
                  "niveau": 0,
                  "blocs": [
                    "minecraft:oak_sapling",
                    "minecraft:birch_sapling"
                  ]
                },
                {
                  "metier": "bucheron",
                  "niveau": 10,
                  "blocs": [
                    "minecraft:spruce_sapling",
                    "minecraft:mangrove_propagule"
                  ]
                },
                {
                  "metier": "bucheron",
                  "niveau": 22,
                  "blocs": [
                    "minecraft:acacia_sapling",
                    "minecraft:jungle_sapling"
                  ]
                },
                {
                  "metier": "bucheron",
                  "niveau": 35,
                  "blocs": [
                    "minecraft:dark_oak_sapling",
                    "minecraft:pale_oak_sapling"
                  ]
                },
                {
                  "metier": "bucheron",
                  "niveau": 50,
                  "blocs": [
                    "minecraft:cherry_sapling"
                  ]
                }
              ],
              "elever": [
                {
                  "niveau": 0,
                  "animaux": [
                    "minecraft:chicken"
                  ]
                },
                {
                  "niveau": 10,
                  "animaux": [
                    "minecraft:sheep"
                  ]
                },
                {
                  "niveau": 22,
                  "animaux": [
                    "minecraft:pig"
                  ]
                },
                {
                  "niveau": 35,
                  "animaux": [
                    "minecraft:cow",
                    "minecraft:mooshroom"
                  ]
                },
                {
                  "niveau": 50,
                  "animaux": [
                    "minecraft:horse",
                    "minecraft:donkey",
                    "minecraft:mule"
                  ]
                }
              ],
              "bois": [
                {
                  "niveau": 0,
                  "hache_fer": false,
                  "planche": "minecraft:oak_planks",
                  "blocs": [
                    "minecraft:oak_log",
                    "minecraft:oak_wood"
                  ]
                },
                {
                  "niveau": 0,
                  "hache_fer": false,
                  "planche": "minecraft:birch_planks",
                  "blocs": [
                    "minecraft:birch_log",
                    "minecraft:birch_wood"
                  ]
                },
                {
                  "niveau": 10,
                  "hache_fer": false,
                  "planche": "minecraft:spruce_planks",
                  "blocs": [
                    "minecraft:spruce_log",
                    "minecraft:spruce_wood"
                  ]
                },
                {
                  "niveau": 10,
                  "hache_fer": false,
                  "planche": "minecraft:mangrove_planks",
                  "blocs": [
                    "minecraft:mangrove_log",
                    "minecraft:mangrove_wood"
                  ]
                },
                {
                  "niveau": 22,
                  "hache_fer": false,
                  "planche": "minecraft:acacia_planks",
                  "blocs": [
                    "minecraft:acacia_log",
                    "minecraft:acacia_wood"
                  ]
                },
                {
                  "niveau": 22,
                  "hache_fer": false,
                  "planche": "minecraft:jungle_planks",
                  "blocs": [
                    "minecraft:jungle_log",
                    "minecraft:jungle_wood"
                  ]
                },
                {
                  "niveau": 35,
                  "hache_fer": true,
                  "planche": "minecraft:dark_oak_planks",
                  "blocs": [
                    "minecraft:dark_oak_log",
                    "minecraft:dark_oak_wood"
                  ]
                },
                {
                  "niveau": 35,
                  "hache_fer": true,
                  "planche": "minecraft:pale_oak_planks",
                  "blocs": [
                    "minecraft:pale_oak_log",
                    "minecraft:pale_oak_wood"
                  ]
                },
                {
                  "niveau": 50,
                  "hache_fer": true,
                  "planche": "minecraft:cherry_planks",
                  "blocs": [
                    "minecraft:cherry_log",
                    "minecraft:cherry_wood"
                  ]
                }
              ],
              "minerais": [
                {
                  "niveau": 0,
                  "libre": true,
                  "bonus": false,
                  "blocs": [
                    "minecraft:stone",
                    "minecraft:deepslate"
                  ]
                },
                {
                  "niveau": 0,
                  "bonus": true,
                  "blocs": [
                    "minecraft:coal_ore",
                    "minecraft:deepslate_coal_ore"
                  ]
                },
                {
                  "niveau": 0,
                  "bonus": true,
                  "blocs": [
                    "minecraft:copper_ore",
                    "minecraft:deepslate_copper_ore"
                  ]
                },
                {
                  "niveau": 10,
                  "bonus": true,
                  "blocs": [
                    "minecraft:iron_ore",
                    "minecraft:deepslate_iron_ore"
                  ]
                },
                {
                  "niveau": 22,
                  "bonus": false,
                  "blocs": [
                    "minecraft:gold_ore",
                    "minecraft:deepslate_gold_ore"
                  ]
                },
                {
                  "niveau": 35,
                  "bonus": false,
                  "blocs": [
                    "minecraft:lapis_ore",
                    "minecraft:deepslate_lapis_ore",
                    "minecraft:diamond_ore",
                    "minecraft:deepslate_diamond_ore",
                    "minecraft:emerald_ore",
                    "minecraft:deepslate_emerald_ore"
                  ]
                }
              ],
              "reparer": [
                {
                  "metier": "forgeron_outils",
                  "niveau": 10,
                  "ingredient": "minecraft:cobblestone",
                  "objets": [
                    "minecraft:stone_pickaxe",
                    "minecraft:stone_axe",
                    "minecraft:stone_shovel",
                    "minecraft:stone_hoe",
                    "garmefen:racloir_pierre"
                  ]
                },
                {
                  "metier": "forgeron_outils",
                  "niveau": 22,
                  "ingredient": "minecraft:copper_ingot",
                  "objets": [
                    "minecraft:copper_pickaxe",
                    "minecraft:copper_axe",
                    "minecraft:copper_shovel",
                    "minecraft:copper_hoe",
                    "garmefen:racloir_cuivre"
                  ]
                },
                {
                  "metier": "forgeron_outils",
                  "niveau": 35,
                  "ingredient": "minecraft:iron_ingot",
                  "objets": [
                    "minecraft:iron_pickaxe",
                    "minecraft:iron_axe",
                    "minecraft:iron_shovel",
                    "minecraft:iron_hoe",
                    "garmefen:racloir_fer"
                  ]
                },
                {
                  "metier": "forgeron_outils",
                  "niveau": 50,
                  "ingredient": "garmefen:lingot_acier",
                  "objets": [
                    "garmefen:pioche_acier",
                    "garmefen:hache_acier",
                    "garmefen:pelle_acier",
                    "garmefen:houe_acier",
                    "garmefen:racloir_acier"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 10,
                  "ingredient": "minecraft:cobblestone",
                  "objets": [
                    "garmefen:couteau_pierre",
                    "minecraft:stone_spear"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 10,
                  "ingredient": "minecraft:string",
                  "objets": [
                    "minecraft:bow"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 22,
                  "ingredient": "minecraft:copper_ingot",
                  "objets": [
                    "garmefen:couteau_cuivre",
                    "garmefen:revolver",
                    "garmefen:colt_navy",
                    "minecraft:copper_spear"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 35,
                  "ingredient": "minecraft:iron_ingot",
                  "objets": [
                    "garmefen:couteau_fer",
                    "garmefen:carabine_levier",
                    "garmefen:revolver_remington",
                    "garmefen:schofield",
                    "garmefen:canon_scie",
                    "garmefen:spencer",
                    "minecraft:iron_spear",
                    "minecraft:crossbow",
                    "minecraft:iron_helmet",
                    "minecraft:iron_chestplate",
                    "minecraft:iron_leggings",
                    "minecraft:iron_boots"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 50,
                  "ingredient": "garmefen:lingot_acier",
                  "objets": [
                    "garmefen:couteau_acier",
                    "garmefen:lance_acier",
                    "garmefen:carabine_1866",
                    "garmefen:fusil_chasse",
                    "garmefen:fusil_precision",
                    "garmefen:fusil_pompe",
                    "garmefen:sharps",
                    "garmefen:winchester_1876"
                  ]
                },
                {
                  "metier": "forgeron_armes",
                  "niveau": 50,
                  "ingredient": "minecraft:gold_ingot",
                  "objets": [
                    "garmefen:colt_lightning",
                    "garmefen:henry",
                    "minecraft:golden_helmet",
                    "minecraft:golden_chestplate",
                    "minecraft:golden_leggings",
                    "minecraft:golden_boots"
                  ]
                },
                {
                  "metier": "sellier_tanneur",
                  "niveau": 22,
                  "ingredient": "minecraft:leather",
                  "objets": [
                    "minecraft:leather_helmet",
                    "minecraft:leather_boots",
                    "minecraft:saddle"
                  ]
                },
                {
                  "metier": "sellier_tanneur",
                  "niveau": 35,
                  "ingredient": "minecraft:leather",
                  "objets": [
                    "minecraft:leather_chestplate",
                    "minecraft:leather_leggings"
                  ]
                },
                {
                  "metier": "sellier_tanneur",
                  "niveau": 50,
                  "ingredient": "minecraft:leather",
                  "objets": [
                    "garmefen:selle_maitre"
                  ]
                }
              ],
              "gibier": [
                {
                  "animal": "minecraft:rabbit",
                  "niveau": 0,
                  "peau": "lapin"
                },
                {
                  "animal": "minecraft:chicken",
                  "niveau": 0
                },
                {
                  "animal": "minecraft:fox",
                  "niveau": 10,
                  "peau": "renard"
                },
                {
                  "animal": "garmefen:dinde",
                  "niveau": 10
                },
                {
                  "animal": "minecraft:wolf",
                  "niveau": 22,
                  "peau": "loup"
                },
                {
                  "animal": "garmefen:cerf",
                  "niveau": 22,
                  "peau": "cerf"
                },
                {
                  "animal": "garmefen:bison",
                  "niveau": 35,
                  "peau": "bison"
                },
                {
                  "animal": "garmefen:ours",
                  "niveau": 50,
                  "peau": "ours"
                }
              ],
              "betail": [
                "minecraft:cow",
                "minecraft:mooshroom",
                "minecraft:sheep",
                "minecraft:pig",
                "minecraft:chicken"
              ]
            }
            """.formatted(VERSION);

}
