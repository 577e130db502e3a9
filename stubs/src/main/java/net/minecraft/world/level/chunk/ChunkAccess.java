// Stand-in for the game (ChunkAccess), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.attachment.AttachmentType;

/** A chunk: its position, its data attachments and whether it needs saving. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected ChunkAccess(ChunkPos pos) { this.chunkPos = pos; }

    public ChunkPos getPos() { return chunkPos; }

    /** The attached value, created from the type's default on first use. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, k -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    /** Chunks are not saved here: nothing is marked. */
    public void markUnsaved() {
    }
}
