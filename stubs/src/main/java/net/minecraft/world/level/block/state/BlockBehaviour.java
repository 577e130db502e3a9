// Stand-in for the game (BlockBehaviour), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block.state;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    protected abstract MapCodec<? extends Block> codec();

    /** A codec that only rebuilds the block from default properties. */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        return state;
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /**
     * This ignores the item being placed, whereas the game also refuses replacement when the held
     * item is this block's own item.
     */
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) { return state.canBeReplaced(); }

    public boolean isRandomlyTicking(BlockState state) { return properties.randomTicks; }

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** A player uses an item on the block; PASS lets the item act on its own. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // The game's default here is TRY_WITH_EMPTY_HAND, which goes on to the block's empty-hand
        // use, but this stub passes straight to the item.
        return InteractionResult.PASS;
    }

    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    public static class Properties {
        boolean hasCollision = true;
        boolean randomTicks;

        public static Properties of() { return new Properties(); }

        /** The id comes from the registry here, so it is not kept. */
        public Properties setId(ResourceKey<Block> id) { return this; }

        // Map colours, sounds, breaking time and pistons are not simulated: those settings are not kept.
        public Properties mapColor(MapColor color) { return this; }

        public Properties noCollision() { this.hasCollision = false; return this; }

        public Properties randomTicks() { this.randomTicks = true; return this; }

        public Properties instabreak() { return this; }

        public Properties sound(SoundType sound) { return this; }

        public Properties pushReaction(PushReaction reaction) { return this; }
    }
}
