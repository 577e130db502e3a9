// Stand-in for the game (BlockEntity), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Data held at a block position (a chest's items...). */
public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    /** Marks the chunk as needing a save. */
    public void setChanged() {
        if (level != null) level.getChunkAt(worldPosition).markUnsaved();
    }

    protected void saveAdditional(ValueOutput out) {
    }

    protected void loadAdditional(ValueInput in) {
    }

    /** The block entity's data with its block id and position (x, y, z). */
    public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(out);
        CompoundTag tag = out.buildResult();
        tag.putString("id", BuiltInRegistries.BLOCK.getKey(blockState.getBlock()).toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** A new block entity for the state's block, filled from the tag; null if the block has none. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, RegistryAccess registries) {
        if (!(state.getBlock() instanceof EntityBlock eb)) return null;
        BlockEntity be = eb.newBlockEntity(pos, state);
        be.loadAdditional(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
        return be;
    }
}
