// Stand-in for the game (NbtOps), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Lets codecs write and read NBT tags. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    @Override public Tag createString(String v) { return new StringTag(v); }
    @Override public Tag createBoolean(boolean v) { return new ByteTag((byte) (v ? 1 : 0)); }
    @Override public Tag createInt(int v) { return new IntTag(v); }
    @Override public Tag createLong(long v) { return new LongTag(v); }
    @Override public Tag createFloat(float v) { return new FloatTag(v); }
    @Override public Tag createDouble(double v) { return new DoubleTag(v); }

    @Override
    public Tag createList(List<Tag> values) {
        ListTag l = new ListTag();
        l.addAll(values);
        return l;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag c = new CompoundTag();
        values.forEach(c::put);
        return c;
    }

    @Override
    public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + t);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + t);
    }

    @Override
    public DataResult<List<Tag>> getList(Tag t) {
        // Only a ListTag counts as a list in this stub; the game's NbtOps also reads the array
        // tags, such as IntArrayTag, as lists of their elements.
        return t instanceof ListTag l ? DataResult.success(List.copyOf(l)) : DataResult.error(() -> "Not a list: " + t);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + t);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.keySet()) m.put(k, c.get(k));
        return DataResult.success(m);
    }
}
