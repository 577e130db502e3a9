// Stand-in for the game (NbtUtils), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.nbt;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Block states as NBT: {Name: "ns:id", Properties: {name: value...}}. */
public final class NbtUtils {
    private NbtUtils() {}

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet())
                props.putString(e.getKey().getName(), nom(e.getKey(), e.getValue()));
            tag.put("Properties", props);
        }
        return tag;
    }

    /** An unknown block gives air; unknown properties or values keep the default. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("Name", ""));
        if (id == null) return Blocks.AIR.defaultBlockState();
        Holder<Block> bloc = blocks.get(ResourceKey.create(Registries.BLOCK, id)).orElse(null);
        if (bloc == null) return Blocks.AIR.defaultBlockState();
        BlockState state = bloc.value().defaultBlockState();
        CompoundTag props = tag.getCompoundOrEmpty("Properties");
        for (String k : props.keySet()) {
            Property<?> p = bloc.value().getStateDefinition().getProperty(k);
            if (p != null) state = avec(state, p, props.getStringOr(k, ""));
        }
        return state;
    }

    private static <T extends Comparable<T>> String nom(Property<T> p, Comparable<?> v) {
        return p.getName(p.getValueClass().cast(v));
    }

    private static <T extends Comparable<T>> BlockState avec(BlockState s, Property<T> p, String v) {
        // A value the property cannot parse keeps the state without a word in this stub; the
        // game's NbtUtils also logs a warning.
        return p.getValue(v).map(x -> s.setValue(p, x)).orElse(s);
    }
}
