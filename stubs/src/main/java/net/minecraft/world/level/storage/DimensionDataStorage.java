// Stand-in for the game (DimensionDataStorage), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The saved data of a world, one file each: {@code <data dir>/<namespace>/<path>.dat}, a
 * compressed compound whose "data" entry is the value encoded by the type's codec.
 */
public class DimensionDataStorage {
    private final Path dataFolder;
    private final RegistryAccess registries;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder, RegistryAccess registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    private Path getDataFile(Identifier id) { return dataFolder.resolve(id.getNamespace()).resolve(id.getPath() + ".dat"); }

    /** The data of this type: already loaded, read from its file, or new and empty. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) cache.get(type);
        if (data == null) {
            data = read(type);
            if (data == null) data = type.constructor().get();
            cache.put(type, data);
        }
        return data;
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path f = getDataFile(type.id());
        if (!Files.exists(f)) return null;
        try {
            CompoundTag tag = NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap());
            RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
            return type.codec().parse(ops, tag.get("data")).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every dirty data to its file and marks it clean. */
    @SuppressWarnings("unchecked")
    public void saveAndJoin() {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            SavedDataType<SavedData> type = (SavedDataType<SavedData>) e.getKey();
            CompoundTag tag = new CompoundTag();
            tag.put("data", type.codec().encodeStart(ops, e.getValue()).getOrThrow());
            Path f = getDataFile(type.id());
            try {
                Files.createDirectories(f.getParent());
                NbtIo.writeCompressed(tag, f);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            e.getValue().setDirty(false);
        }
    }
}
