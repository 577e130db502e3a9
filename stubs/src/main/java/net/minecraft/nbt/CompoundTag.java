// Stand-in for the game (CompoundTag), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Named tags; the getters give empty (or the default) when the key is missing or of another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public void putBoolean(String key, boolean v) { put(key, new ByteTag((byte) (v ? 1 : 0))); }
    public void putInt(String key, int v) { put(key, new IntTag(v)); }
    public void putFloat(String key, float v) { put(key, new FloatTag(v)); }
    public void putDouble(String key, double v) { put(key, new DoubleTag(v)); }
    public void putString(String key, String v) { put(key, new StringTag(v)); }
    public void putIntArray(String key, int[] v) { put(key, new IntArrayTag(v)); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag remove(String key) { return tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    private Optional<Number> nombre(String key) {
        return tags.get(key) instanceof NumericTag n ? Optional.of(n.box()) : Optional.empty();
    }

    public Optional<Boolean> getBoolean(String key) { return nombre(key).map(n -> n.byteValue() != 0); }
    public Optional<Integer> getInt(String key) { return nombre(key).map(Number::intValue); }
    public Optional<Double> getDouble(String key) { return nombre(key).map(Number::doubleValue); }

    public boolean getBooleanOr(String key, boolean d) { return getBoolean(key).orElse(d); }
    public int getIntOr(String key, int d) { return getInt(key).orElse(d); }
    public double getDoubleOr(String key, double d) { return getDouble(key).orElse(d); }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public String getStringOr(String key, String d) { return getString(key).orElse(d); }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? Optional.of(a.getAsIntArray()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    /** Copies the other compound's tags in, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c);
            else put(k, v.copy());
        });
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * This gives Java map text such as {a=IntTag[value=1]}, not the SNBT text the game's
     * CompoundTag prints.
     */
    @Override
    public String toString() { return tags.toString(); }
}
