// Stand-in plumbing for the game (tag loading): members of a tag are the vanilla entries declared by ItemTags,
// BlockTags and EntityTypeTags plus the data/<ns>/tags/<item|block|entity_type>/<path>.json files on the class path.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

final class TagLoader {
    private TagLoader() {
    }

    /** "kind/ns:path" -> declared vanilla entries (ids, or #tags). */
    private static final Map<String, List<String>> DECLARES = new HashMap<>();
    private static final Map<String, Set<Identifier>> CACHE = new HashMap<>();

    static <T> TagKey<T> declare(ResourceKey<? extends Registry<T>> registry, String path, String... entries) {
        TagKey<T> tag = TagKey.create(registry, Identifier.withDefaultNamespace(path));
        DECLARES.put(cle(kind(tag), tag.location()), List.of(entries));
        return tag;
    }

    static synchronized Set<Identifier> entries(TagKey<?> tag) {
        return resolve(kind(tag), tag.location(), new HashSet<>());
    }

    private static String kind(TagKey<?> tag) {
        return tag.registry().identifier().getPath();
    }

    private static String cle(String kind, Identifier id) {
        return kind + "/" + id;
    }

    private static Set<Identifier> resolve(String kind, Identifier id, Set<String> enCours) {
        String cle = cle(kind, id);
        Set<Identifier> deja = CACHE.get(cle);
        if (deja != null) return deja;
        // A tag reached again while still resolving adds nothing, where the game reports a
        // circular reference as an error.
        if (!enCours.add(cle)) return Set.of();
        Set<String> brutes = new LinkedHashSet<>(DECLARES.getOrDefault(cle, List.of()));
        String chemin = "data/" + id.getNamespace() + "/tags/" + kind + "/" + id.getPath() + ".json";
        try {
            Enumeration<URL> fichiers = TagLoader.class.getClassLoader().getResources(chemin);
            for (URL url : Collections.list(fichiers)) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject racine = JsonParser.parseReader(r).getAsJsonObject();
                    if (racine.has("replace") && racine.get("replace").getAsBoolean()) brutes.clear();
                    for (JsonElement e : racine.getAsJsonArray("values")) {
                        // Object entries give only their id: the required flag is ignored and no
                        // id is checked against the registry, unlike the game, which rejects a tag
                        // missing a required entry.
                        brutes.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Set<Identifier> membres = new LinkedHashSet<>();
        for (String b : brutes) {
            if (b.startsWith("#")) membres.addAll(resolve(kind, Identifier.parse(b.substring(1)), enCours));
            else membres.add(Identifier.parse(b));
        }
        CACHE.put(cle, membres);
        return membres;
    }
}
