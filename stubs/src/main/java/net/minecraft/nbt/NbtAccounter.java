// Stand-in for the game (NbtAccounter), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.nbt;

/** Counts the bytes read from NBT data and stops reading past a quota. */
public class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) throw new IllegalStateException("NBT data too big: " + usage + " bytes, quota " + quota);
    }
}
