// Stand-in for NeoForge (Dist), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.api.distmarker;

/** The side a class or subscriber belongs to. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
