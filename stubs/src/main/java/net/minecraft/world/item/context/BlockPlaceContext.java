// Stand-in for the game (BlockPlaceContext), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing a block: the block goes against the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), null);
        this.clicked = context.getClickedPos();
        this.face = context.getClickedFace();
    }

    private final BlockPos clicked;
    private final net.minecraft.core.Direction face;

    @Override
    public BlockPos getClickedPos() {
        return clicked.relative(face);
    }

    @Override
    public net.minecraft.core.Direction getClickedFace() {
        return face;
    }
}
