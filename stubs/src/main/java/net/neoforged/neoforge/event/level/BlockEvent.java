// Stand-in for NeoForge (BlockEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** An event about a block of a level. */
public abstract class BlockEvent extends Event {
    private final LevelReader level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(LevelReader level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelReader getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** An entity places a block; cancelled, the block is not placed. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        public EntityPlaceEvent(LevelReader level, BlockPos pos, BlockState placedBlock, Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
        }

        /** The entity placing the block, or null. */
        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return getState();
        }
    }

    /** An entity falls on farmland, which would turn to dirt; cancelled, it stays. */
    public static class FarmlandTrampleEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        public FarmlandTrampleEvent(LevelReader level, BlockPos pos, BlockState state, Entity entity) {
            super(level, pos, state);
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }

    /** A portal is about to light; cancelled, it does not. */
    public static class PortalSpawnEvent extends BlockEvent implements ICancellableEvent {
        public PortalSpawnEvent(LevelReader level, BlockPos pos, BlockState state) {
            super(level, pos, state);
        }
    }

    /** A tool changes a block on use (stripping, tilling, flattening); cancelled, it does not. */
    public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;
        private final ItemStack heldItemStack;
        private final boolean simulate;

        public BlockToolModificationEvent(LevelReader level, BlockPos pos, BlockState originalState, Player player,
                                          ItemStack heldItemStack, boolean simulate) {
            super(level, pos, originalState);
            this.player = player;
            this.heldItemStack = heldItemStack;
            this.simulate = simulate;
        }

        /** The player using the tool, or null. */
        public Player getPlayer() {
            return player;
        }

        public ItemStack getHeldItemStack() {
            return heldItemStack;
        }

        /** True when the game only asks what would happen. */
        public boolean isSimulated() {
            return simulate;
        }
    }
}
