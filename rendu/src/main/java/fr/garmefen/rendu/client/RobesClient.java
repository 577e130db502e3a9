package fr.garmefen.rendu.client;

import fr.garmefen.rendu.ApparencesWW;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/** Côté client : correspondance id d'apparence -> texture de robe (envoyée par le serveur). */
public final class RobesClient {

    private RobesClient() {
    }

    /** id -> texture de la robe adulte, remplacée à chaque réception. */
    private static volatile Map<String, Identifier> ROBES = Map.of();
    /** Cache d'existence des textures, vidé à chaque réception. */
    private static final Map<Identifier, Boolean> EXISTE = new HashMap<>();

    /** Réception : ROBES = id -> texture de rendu. */
    public static void recevoir(List<String> lignes) {
        Map<String, Identifier> m = new HashMap<>();
        for (String l : lignes) {        // format id|texture
            // The regex escapes '|'. Anything after the second field is ignored. A duplicate id
            // keeps the last texture.
            String[] p = l.split("\\|");
            if (p.length < 2) {
                continue;
            }
            Identifier t = Identifier.tryParse(p[1]);
            if (t != null) {
                m.put(p[0], t);
            }
        }
        // The map is rebuilt fully, then swapped through the volatile field, so readers never see
        // a half-filled map.
        ROBES = Map.copyOf(m);
        // After a new list arrives, texture existence is checked again.
        synchronized (EXISTE) {
            EXISTE.clear();
        }
        ApparencesWW.LOGGER.info("GarmeFen - Apparences : {} robe(s) de cheval reçue(s) du serveur.", m.size());
    }

    private static boolean existe(Identifier t) {
        synchronized (EXISTE) {
            // HashMap is not thread-safe, hence the lock. The resource lookup runs once per
            // texture until the next reception.
            return EXISTE.computeIfAbsent(t,
                    k -> Minecraft.getInstance().getResourceManager().getResource(k).isPresent());
        }
    }

    /**
     * Texture pour l'état demandé, ou {@code null} si rien à plaquer (robe inconnue, texture adulte
     * manquante, ou poulain sans variante poulain). On dérive le poulain en suffixant le chemin.
     */
    public static Identifier robe(String id, boolean poulain) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        Identifier t = ROBES.get(id);
        if (t == null || !existe(t)) {
            return null;
        }
        if (!poulain) {
            return t;
        }
        // For example, "robes/noir.png" becomes "robes/noir_poulain.png". A path without ".png"
        // just gets "_poulain" appended.
        Identifier bebe = t.withPath(c -> c.endsWith(".png")
                ? c.substring(0, c.length() - 4) + "_poulain.png" : c + "_poulain");
        return existe(bebe) ? bebe : null;        // pas de variante poulain : rien à plaquer
    }
}
