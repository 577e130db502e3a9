// Stand-in for the game (BlockItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * An item that places its block against the clicked face, where it can survive; the placement is
 * posted as EntityPlaceEvent and undone when cancelled.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        BlockPos pos = place.getClickedPos();
        Level level = context.getLevel();
        BlockState etat = block.getStateForPlacement(place);
        BlockState avant = level.getBlockState(pos);
        if (etat == null || !avant.canBeReplaced() || !etat.canSurvive(level, pos)) return InteractionResult.FAIL;
        level.setBlock(pos, etat, Block.UPDATE_ALL);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, etat, context.getPlayer())).isCanceled()) {
            level.setBlock(pos, avant, Block.UPDATE_ALL);
            return InteractionResult.FAIL;
        }
        if (context.getPlayer() == null || !context.getPlayer().isCreative()) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
