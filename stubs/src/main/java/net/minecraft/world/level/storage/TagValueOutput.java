// Stand-in for the game (TagValueOutput), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

/** A ValueOutput that fills a compound tag. */
public final class TagValueOutput implements ValueOutput {
    private final RegistryOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueOutput(RegistryOps<Tag> ops, CompoundTag tag) {
        this.ops = ops;
        this.tag = tag;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, RegistryAccess registries) {
        return new TagValueOutput(registries.createSerializationContext(NbtOps.INSTANCE), new CompoundTag());
    }

    public CompoundTag buildResult() { return tag; }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // The reporter passed to createWithContext is dropped, so a value the codec cannot encode
        // is silently left out here, while the game's TagValueOutput reports that failure to its
        // ProblemReporter.
        codec.encodeStart(ops, value).result().ifPresent(t -> tag.put(key, t));
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag c = new CompoundTag();
        tag.put(key, c);
        return new TagValueOutput(ops, c);
    }

    @Override
    public void putString(String key, String value) { tag.putString(key, value); }

    @Override
    public void putInt(String key, int value) { tag.putInt(key, value); }

    @Override
    public void putDouble(String key, double value) { tag.putDouble(key, value); }

    @Override
    public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
}
