/*
 * Keeps the server's catalogue of cosmetic appearances in one static map keyed by id, filled from
 * apparences.json in the mod's config folder. charger writes a sample file on first run and parses
 * the whole file into a separate map. Only then does it replace the shared map's contents, so a
 * failed read leaves the previous catalogue in force. get and toutes read that shared map; the mod
 * entry point calls charger at server start and the admin reload command calls it on demand.
 */
package fr.garmefen.apparence;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.garmefen.WW;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Catalogue des apparences, rechargé depuis config/garmefen/apparences.json.
 * Le catalogue n'est qu'un catalogue : la propriété vit dans la garde-robe de
 * chaque joueur ({@link ServiceApparences}).
 */
public final class Catalogue {
    private Catalogue() {}

    /**
     * LinkedHashMap keeps file order, so toutes and the admin catalogue listing show entries as
     * written. The map is empty until the first successful charger.
     */
    private static final Map<String, Apparence> APPARENCES = new LinkedHashMap<>();

    /** Gabarit écrit quand le fichier n'existe pas encore, pour montrer le format. */
    private static final String EXEMPLE = """
            {
              "_aide": "categorie = PERSONNAGE, TENUE, ARME, CHEVAL, SELLE, HARNACHEMENT (armure de cheval en cuir) ou ENSEIGNE (petite et grande enseigne, enseignes de concours). cibles = ids ou #tags d'objets compatibles. modele = modele d'objet (TENUE/ARME/SELLE/HARNACHEMENT) ou texture (CHEVAL/PERSONNAGE).",
              "apparences": [
                { "id": "exemple_couteau_os", "categorie": "ARME", "nom": "Couteau à manche en os",
                  "cibles": ["garmefen:couteau_fer"], "modele": "garmefen:couteau_fer" },
                { "id": "exemple_robe_pie", "categorie": "CHEVAL", "nom": "Robe pie noire",
                  "modele": "garmefen:textures/entity/cheval/pie_noire.png" }
              ]
            }
            """;

    /**
     * Resolves to config/garmefen/apparences.json under the game's config directory, recomputed on
     * every call.
     */
    public static Path fichier() {
        return FMLPaths.CONFIGDIR.get().resolve(WW.MODID).resolve("apparences.json");
    }

    /** Apparence du catalogue par id, ou null si inconnue. */
    public static Apparence get(String id) {
        return APPARENCES.get(id);
    }

    public static Collection<Apparence> toutes() {
        // Returns a live view of the map's values rather than a copy, so a later reload changes
        // what an earlier caller iterates.
        return APPARENCES.values();
    }

    /** Relit le fichier (au démarrage du serveur et au /wwadmin apparence recharger).
     *  Renvoie le nombre d'apparences chargées, ou -1 si le fichier est illisible
     *  (l'ancien catalogue reste en place). */
    public static int charger() {
        Path f = fichier();
        try {
            // The template is written only when the file is absent; an existing file, even a
            // malformed one, is never overwritten.
            if (!Files.exists(f)) {
                Files.createDirectories(f.getParent());
                Files.writeString(f, EXEMPLE, StandardCharsets.UTF_8);
            }
            Map<String, Apparence> lues = new LinkedHashMap<>(); // lecture AVANT effacement
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                // A root that is not an object throws a RuntimeException, which lands in the catch
                // below. So does a missing apparences array, which comes back null and is then
                // dereferenced by the loop.
                JsonObject racine = JsonParser.parseReader(r).getAsJsonObject();
                for (JsonElement e : racine.getAsJsonArray("apparences")) {
                    JsonObject o = e.getAsJsonObject();
                    List<String> cibles = new ArrayList<>();
                    if (o.has("cibles")) {
                        JsonArray a = o.getAsJsonArray("cibles");
                        for (JsonElement c : a) {
                            cibles.add(c.getAsString());
                        }
                    }
                    // Only id and categorie are required. Example: {"id": "x", "categorie":
                    // "arme"} gives category ARME after upper-casing, nom "x", empty cibles and
                    // modele "". An unknown category makes valueOf throw and aborts the whole
                    // load.
                    Apparence ap = new Apparence(
                            o.get("id").getAsString(),
                            Apparence.Categorie.valueOf(o.get("categorie").getAsString().toUpperCase()),
                            o.has("nom") ? o.get("nom").getAsString() : o.get("id").getAsString(),
                            List.copyOf(cibles),
                            o.has("modele") ? o.get("modele").getAsString() : "");
                    // A repeated id overwrites the earlier entry's value but keeps its original
                    // position in iteration order.
                    lues.put(ap.id(), ap);
                }
            }
            // Reached only after every entry has parsed, which is why the new map is built first:
            // any exception above skips this swap and the old catalogue survives.
            APPARENCES.clear();
            APPARENCES.putAll(lues);
            WW.LOGGER.info("GarmeFen : {} apparence(s) chargee(s).", APPARENCES.size());
            return APPARENCES.size();
        } catch (IOException | RuntimeException ex) {
            WW.LOGGER.error("GarmeFen : impossible de lire {}", f, ex);
            return -1;
        }
    }
}
