// Stand-in for NeoForge (TriState), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.common.util;

/** Yes, no, or "let the default decide". */
public enum TriState {
    TRUE,
    DEFAULT,
    FALSE;

    public boolean isTrue() {
        return this == TRUE;
    }
}
