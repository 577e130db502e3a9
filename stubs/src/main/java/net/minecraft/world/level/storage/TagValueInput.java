// Stand-in for the game (TagValueInput), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

/** A ValueInput over a compound tag; values that fail to decode are left out. */
public final class TagValueInput implements ValueInput {
    private final RegistryOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueInput(RegistryOps<Tag> ops, CompoundTag tag) {
        this.ops = ops;
        this.tag = tag;
    }

    public static ValueInput create(ProblemReporter reporter, RegistryAccess registries, CompoundTag tag) {
        return new TagValueInput(registries.createSerializationContext(NbtOps.INSTANCE), tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tag.get(key);
        return t == null ? Optional.empty() : codec.parse(ops, t).result();
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return tag.getCompound(key).map(c -> new TagValueInput(ops, c));
    }

    @Override
    public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }

    @Override
    public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }

    @Override
    public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
}
