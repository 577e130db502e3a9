/*
 * Loads a table of XP gains, keyed by action, then by block, entity or item id, then by job, from
 * a JSON file in the loader's config directory. charger() first writes the built-in DEFAUT text
 * when the file is absent, or when its _version is below VERSION (after copying the old file
 * aside). It then parses every job entry into a fresh nested map and swaps that map into the
 * shared TABLE only once the whole parse has succeeded. gain() reads TABLE, so until a successful
 * charger() every lookup returns null.
 */
package fr.garmefen.metier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.garmefen.WW;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Table des gains d'XP par action et par métier, lue depuis
 * {@code config/garmefen/metiers_xp.json}.
 */
public final class TableXp {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private TableXp() {
    }

    /** Action source de l'XP. */
    public enum Action { CASSER, RECOLTER, TUER, ELEVER, FABRIQUER, CUIRE, TANNER }

    /** Un gain : le métier concerné, les XP gagnés et le niveau demandé. */
    public record Gain(Metier metier, double xp, int niveauMin) {
    }

    /** action -> (bloc ou type d'entité -> gain par métier). */
    private static final Map<Action, Map<String, Map<Metier, Gain>>> TABLE = new EnumMap<>(Action.class);


    /** Gain pour cette action sur cette cible, ou {@code null} si aucun. */
    public static Gain gain(Metier metier, Action action, String cible) {
        // The action is the first key because one id can mean different things per action. For
        // example, with the default file "minecraft:chicken" sits under ELEVER for the eleveur
        // entry and under TUER for the chasseur entry, and each is looked up separately.
        Map<String, Map<Metier, Gain>> parCible = TABLE.get(action);
        if (parCible == null) {
            return null;
        }
        // Ids are matched as exact strings, with no normalisation. Example with the default file:
        // RECOLTER then "minecraft:wheat" gives a map holding only the job parsed from the
        // "fermier" key, with a Gain of xp 2 and niveauMin 22. Asking with any other job returns
        // null.
        Map<Metier, Gain> parMetier = parCible.get(cible);
        // niveauMin is not checked here, so a gain is returned whatever the player's level.
        // Comparing it against the job level is left to the caller.
        return parMetier == null ? null : parMetier.get(metier);
    }

    /** Chemin du fichier de configuration. */
    public static Path fichier() {
        // This resolves to config/garmefen/metiers_xp.json under the loader's configuration
        // directory.
        return FMLPaths.CONFIGDIR.get().resolve("garmefen").resolve("metiers_xp.json");
    }

    /**
     * Lit le fichier de configuration (le crée au premier lancement).
     *
     * @return nombre de gains chargés, ou -1 en cas d'erreur
     */
    public static int charger() {
        // The path is resolved once so the error log at the end names the same file that was read.
        Path f = fichier();
        try {
            // On first launch the parent directories may not exist yet, so they are created before
            // DEFAUT is written. A fresh file carries _version 5, so the version check below
            // leaves it alone.
            if (!Files.exists(f)) {
                Files.createDirectories(f.getParent());
                Files.writeString(f, DEFAUT, StandardCharsets.UTF_8);
            }
            // Fichier de la version precedente : on le met a jour (l'ancien
            // est garde en .vN) puis on charge la table par defaut.
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                // getAsJsonObject throws when the root is not an object, for example an array.
                // That RuntimeException lands in the catch at the end, so the method returns -1
                // and TABLE keeps its previous contents.
                JsonObject racine = JsonParser.parseReader(r).getAsJsonObject();
                // A file without _version counts as version 1 and so is always treated as
                // outdated. A file whose version is above VERSION is kept and loaded as it stands.
                int version = racine.has("_version") ? racine.get("_version").getAsInt() : 1;
                // An outdated file is not merged: every edit in it is dropped and replaced by the
                // whole default table. The only copy of those edits is the backup.
                if (version < VERSION) {
                    // The reader is closed before the copy and rewrite so the file is no longer
                    // open for reading while it is overwritten. The later close by
                    // try-with-resources has no effect on an already-closed stream.
                    r.close();
                    // The backup name carries the old version, for example metiers_xp.json.v3 for
                    // a version-3 file. REPLACE_EXISTING overwrites an earlier backup of that same
                    // version.
                    Files.copy(f, f.resolveSibling("metiers_xp.json.v" + version),
                            StandardCopyOption.REPLACE_EXISTING);
                    Files.writeString(f, DEFAUT, StandardCharsets.UTF_8);
                    WW.LOGGER.info("GarmeFen : metiers_xp.json mis a jour (version {} -> {}), ancien fichier garde sous metiers_xp.json.v{}.",
                            version, VERSION, version);
                }
            }
            // Entries are built in a local map so a failure part-way through parsing leaves TABLE
            // untouched. This needs a second read of the file, because it may have just been
            // rewritten.
            Map<Action, Map<String, Map<Metier, Gain>>> lue = new EnumMap<>(Action.class);
            // One gain is counted per target, so an entry listing three cibles adds 3. A target
            // repeated for the same job and action is counted again even though it only overwrites
            // the earlier gain.
            int n = 0;
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                JsonObject racine = JsonParser.parseReader(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : racine.entrySet()) {
                    // Keys starting with an underscore are file metadata, not job ids, so they
                    // never reach Metier.parId.
                    if (e.getKey().startsWith("_")) {
                        continue; // commentaires _aide / _version du fichier
                    }
                    // An unknown job key is logged and skipped, so one misspelled job does not
                    // stop the other jobs from loading.
                    Metier m = Metier.parId(e.getKey());
                    if (m == null) {
                        WW.LOGGER.warn("metiers_xp.json : metier inconnu « {} », ignore.", e.getKey());
                        continue;
                    }
                    // Each job value must be an array of objects. Any other shape throws, and the
                    // whole load fails with -1.
                    for (JsonElement l : e.getValue().getAsJsonArray()) {
                        JsonObject o = l.getAsJsonObject();
                        // The action name is upper-cased with Locale.ROOT so "recolter" and
                        // "RECOLTER" both match whatever the system locale is. A name that matches
                        // no Action makes valueOf throw, which fails the whole load rather than
                        // skipping that line.
                        Action a = Action.valueOf(o.get("action").getAsString().toUpperCase(Locale.ROOT));
                        // xp is required and may be fractional (for example 0.1 for stone). niveau
                        // is optional and defaults to 0, which means no minimum level.
                        Gain g = new Gain(m, o.get("xp").getAsDouble(),
                                o.has("niveau") ? o.get("niveau").getAsInt() : 0);
                        for (JsonElement c : o.getAsJsonArray("cibles")) {
                            // The inner maps are created lazily. put replaces any gain already
                            // stored for this job, action and target, so when a job lists the same
                            // target twice under one action the later entry wins.
                            lue.computeIfAbsent(a, k -> new HashMap<>())
                                    .computeIfAbsent(c.getAsString(), k -> new EnumMap<>(Metier.class))
                                    .put(m, g);
                            n++;
                        }
                    }
                }
            }
            // Clearing before putAll means a reload also drops gains that were removed from the
            // file, instead of keeping stale entries.
            TABLE.clear();
            TABLE.putAll(lue);
            WW.LOGGER.info("GarmeFen : {} gain(s) d'XP charge(s).", n);
            // The count can be 0 for a valid file with no usable entries, which is distinct from
            // the -1 returned on failure.
            return n;
        } catch (IOException | RuntimeException ex) {
            WW.LOGGER.error("GarmeFen : impossible de lire {}", f, ex);
            return -1;
        }
    }

    /**
     * Version actuelle du fichier : au chargement, un fichier plus ancien est
     * écrasé par la valeur par défaut (l'ancien gardé en .vN).
     */
    public static final int VERSION = 5;

    /**
     * Keys are job ids as given to Metier.parId, each mapping to an array of objects with action,
     * cibles, xp and optional niveau. The _version field here must equal VERSION: with a lower
     * value, every charger() call would treat the freshly written default as outdated and back it
     * up and rewrite it again.
     */
    private static final String DEFAUT = """
        {
          "_version": 5,
          "_aide": "action = CASSER (bloc naturel), RECOLTER (culture mure), TUER, ELEVER, FABRIQUER (XP par objet obtenu), CUIRE (XP par objet sorti du four), TANNER. niveau = niveau minimum du metier pour gagner l'XP. Table du 18/10/2026 (Verifications).",
          "fermier": [
            {"action": "RECOLTER", "cibles": ["minecraft:potatoes"], "xp": 1, "niveau": 0},
            {"action": "RECOLTER", "cibles": ["minecraft:carrots", "minecraft:beetroots"], "xp": 1.5, "niveau": 10},
            {"action": "CASSER", "cibles": ["minecraft:sugar_cane"], "xp": 1, "niveau": 10},
            {"action": "RECOLTER", "cibles": ["minecraft:wheat"], "xp": 2, "niveau": 22},
            {"action": "RECOLTER", "cibles": ["garmefen:mais"], "xp": 2.5, "niveau": 28},
            {"action": "CASSER", "cibles": ["minecraft:pumpkin", "minecraft:melon"], "xp": 3, "niveau": 35}
          ],
          "eleveur": [
            {"action": "ELEVER", "cibles": ["minecraft:chicken"], "xp": 3, "niveau": 0},
            {"action": "ELEVER", "cibles": ["minecraft:sheep"], "xp": 4, "niveau": 10},
            {"action": "ELEVER", "cibles": ["minecraft:pig"], "xp": 5, "niveau": 22},
            {"action": "ELEVER", "cibles": ["minecraft:cow", "minecraft:mooshroom"], "xp": 6, "niveau": 35},
            {"action": "ELEVER", "cibles": ["minecraft:horse", "minecraft:donkey", "minecraft:mule"], "xp": 10, "niveau": 50}
          ],
          "bucheron": [
            {"action": "CASSER", "cibles": ["minecraft:oak_log", "minecraft:birch_log"], "xp": 1, "niveau": 0},
            {"action": "CASSER", "cibles": ["minecraft:spruce_log", "minecraft:mangrove_log"], "xp": 1.5, "niveau": 10},
            {"action": "CASSER", "cibles": ["minecraft:acacia_log", "minecraft:jungle_log"], "xp": 2, "niveau": 22},
            {"action": "CASSER", "cibles": ["minecraft:dark_oak_log", "minecraft:pale_oak_log"], "xp": 3, "niveau": 35},
            {"action": "CASSER", "cibles": ["minecraft:cherry_log"], "xp": 4, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["garmefen:petite_enseigne"], "xp": 2, "niveau": 0},
            {"action": "FABRIQUER", "cibles": ["garmefen:grande_enseigne"], "xp": 4, "niveau": 0}
          ],
          "mineur": [
            {"action": "CASSER", "cibles": ["minecraft:stone", "minecraft:deepslate"], "xp": 0.1, "niveau": 0},
            {"action": "CASSER", "cibles": ["minecraft:coal_ore", "minecraft:deepslate_coal_ore", "minecraft:copper_ore", "minecraft:deepslate_copper_ore"], "xp": 1, "niveau": 0},
            {"action": "CASSER", "cibles": ["minecraft:iron_ore", "minecraft:deepslate_iron_ore"], "xp": 2, "niveau": 10},
            {"action": "CASSER", "cibles": ["minecraft:gold_ore", "minecraft:deepslate_gold_ore"], "xp": 4, "niveau": 22},
            {"action": "CASSER", "cibles": ["minecraft:lapis_ore", "minecraft:deepslate_lapis_ore"], "xp": 4, "niveau": 35},
            {"action": "CASSER", "cibles": ["minecraft:diamond_ore", "minecraft:deepslate_diamond_ore", "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore"], "xp": 10, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:baton_dynamite"], "xp": 1, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["minecraft:tnt"], "xp": 3, "niveau": 22}
          ],
          "chasseur": [
            {"action": "TUER", "cibles": ["minecraft:rabbit", "minecraft:chicken"], "xp": 2, "niveau": 0},
            {"action": "TUER", "cibles": ["minecraft:fox", "garmefen:dinde"], "xp": 3, "niveau": 10},
            {"action": "TUER", "cibles": ["minecraft:wolf", "garmefen:cerf"], "xp": 5, "niveau": 22},
            {"action": "TUER", "cibles": ["garmefen:bison"], "xp": 8, "niveau": 35},
            {"action": "TUER", "cibles": ["garmefen:ours"], "xp": 12, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["minecraft:arrow"], "xp": 0.2, "niveau": 0}
          ],
          "forgeron_outils": [
            {"action": "FABRIQUER", "cibles": ["minecraft:stone_pickaxe", "minecraft:stone_axe", "minecraft:stone_shovel", "minecraft:stone_hoe", "garmefen:racloir_pierre"], "xp": 1, "niveau": 0},
            {"action": "FABRIQUER", "cibles": ["minecraft:copper_pickaxe", "minecraft:copper_axe", "minecraft:copper_shovel", "minecraft:copper_hoe", "garmefen:racloir_cuivre"], "xp": 2.5, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["minecraft:iron_pickaxe", "minecraft:iron_axe", "minecraft:iron_shovel", "minecraft:iron_hoe", "garmefen:racloir_fer"], "xp": 5, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:lingot_acier"], "xp": 3, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:pioche_acier", "garmefen:hache_acier", "garmefen:pelle_acier", "garmefen:houe_acier", "garmefen:racloir_acier"], "xp": 10, "niveau": 35}
          ],
          "forgeron_armes": [
            {"action": "FABRIQUER", "cibles": ["garmefen:couteau_pierre", "minecraft:stone_spear"], "xp": 1, "niveau": 0},
            {"action": "FABRIQUER", "cibles": ["minecraft:bow"], "xp": 2, "niveau": 0},
            {"action": "FABRIQUER", "cibles": ["garmefen:couteau_cuivre", "minecraft:copper_spear"], "xp": 2.5, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["garmefen:douille_cuivre"], "xp": 0.25, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["garmefen:balle_revolver"], "xp": 0.5, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["garmefen:revolver"], "xp": 8, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["garmefen:colt_navy"], "xp": 7, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["garmefen:couteau_fer", "minecraft:iron_spear", "minecraft:crossbow"], "xp": 5, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:douille_fer"], "xp": 0.4, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:balle_carabine"], "xp": 0.75, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:revolver_remington"], "xp": 12, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:carabine_levier"], "xp": 14, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:schofield"], "xp": 12, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:canon_scie"], "xp": 13, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:spencer"], "xp": 14, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["minecraft:iron_boots"], "xp": 5, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["minecraft:iron_helmet"], "xp": 6, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["minecraft:iron_leggings"], "xp": 8, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["minecraft:iron_chestplate"], "xp": 10, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:couteau_acier", "garmefen:lance_acier"], "xp": 10, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:douille_or"], "xp": 0.6, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:cartouche_fusil_chasse"], "xp": 1, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:fusil_chasse"], "xp": 18, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:carabine_1866"], "xp": 20, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:colt_lightning"], "xp": 19, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:henry"], "xp": 20, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["minecraft:golden_boots"], "xp": 6, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["minecraft:golden_helmet"], "xp": 7, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["minecraft:golden_leggings"], "xp": 10, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["minecraft:golden_chestplate"], "xp": 12, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:douille_acier"], "xp": 1, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["garmefen:balle_precision"], "xp": 2, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["garmefen:fusil_precision"], "xp": 35, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["garmefen:fusil_pompe"], "xp": 30, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["garmefen:sharps"], "xp": 38, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["garmefen:winchester_1876"], "xp": 32, "niveau": 50}
          ],
          "cuisinier": [
            {"action": "CUIRE", "cibles": ["minecraft:baked_potato", "minecraft:cooked_chicken"], "xp": 0.5, "niveau": 0},
            {"action": "CUIRE", "cibles": ["minecraft:cooked_rabbit", "minecraft:cooked_mutton", "garmefen:dinde_rotie"], "xp": 1, "niveau": 10},
            {"action": "CUIRE", "cibles": ["minecraft:cooked_porkchop", "garmefen:venaison_cuite"], "xp": 1.5, "niveau": 22},
            {"action": "CUIRE", "cibles": ["garmefen:epi_mais_grille"], "xp": 2, "niveau": 28},
            {"action": "CUIRE", "cibles": ["minecraft:cooked_beef", "garmefen:steak_bison"], "xp": 2.5, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["minecraft:mushroom_stew"], "xp": 1.5, "niveau": 0},
            {"action": "FABRIQUER", "cibles": ["minecraft:beetroot_soup"], "xp": 2, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["minecraft:bread"], "xp": 2.5, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:pain_mais"], "xp": 3, "niveau": 28},
            {"action": "FABRIQUER", "cibles": ["minecraft:pumpkin_pie"], "xp": 4, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["minecraft:rabbit_stew"], "xp": 6, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["minecraft:cake", "garmefen:ragout_gibier"], "xp": 8, "niveau": 50}
          ],
          "sellier_tanneur": [
            {"action": "TANNER", "cibles": ["garmefen:peau_lapin_abimee", "garmefen:peau_lapin_correcte", "garmefen:peau_lapin_parfaite"], "xp": 1, "niveau": 0},
            {"action": "TANNER", "cibles": ["garmefen:peau_renard_abimee", "garmefen:peau_renard_correcte", "garmefen:peau_renard_parfaite"], "xp": 2, "niveau": 10},
            {"action": "TANNER", "cibles": ["garmefen:peau_cerf_abimee", "garmefen:peau_cerf_correcte", "garmefen:peau_cerf_parfaite", "garmefen:peau_loup_abimee", "garmefen:peau_loup_correcte", "garmefen:peau_loup_parfaite"], "xp": 3, "niveau": 22},
            {"action": "TANNER", "cibles": ["garmefen:peau_bison_abimee", "garmefen:peau_bison_correcte", "garmefen:peau_bison_parfaite"], "xp": 5, "niveau": 35},
            {"action": "TANNER", "cibles": ["garmefen:peau_ours_abimee", "garmefen:peau_ours_correcte", "garmefen:peau_ours_parfaite"], "xp": 8, "niveau": 50},
            {"action": "FABRIQUER", "cibles": ["minecraft:bundle", "minecraft:book", "minecraft:item_frame"], "xp": 1, "niveau": 0},
            {"action": "FABRIQUER", "cibles": ["minecraft:leather_boots"], "xp": 3, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["minecraft:leather_helmet"], "xp": 4, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["minecraft:saddle"], "xp": 5, "niveau": 10},
            {"action": "FABRIQUER", "cibles": ["minecraft:leather_leggings"], "xp": 5, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["minecraft:leather_chestplate"], "xp": 6, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:carquois"], "xp": 5, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["minecraft:leather_horse_armor"], "xp": 6, "niveau": 22},
            {"action": "FABRIQUER", "cibles": ["garmefen:sacoches_selle", "garmefen:cartouchiere"], "xp": 10, "niveau": 35},
            {"action": "FABRIQUER", "cibles": ["garmefen:selle_maitre"], "xp": 25, "niveau": 50}
          ]
        }
        """;
}
