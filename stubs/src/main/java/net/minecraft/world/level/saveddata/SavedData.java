// Stand-in for the game (SavedData), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.saveddata;

/** Data saved with the world; written on stop when marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public boolean isDirty() { return dirty; }
}
