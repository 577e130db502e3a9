package fr.garmefen.dynamite;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * La dynamite plantée au sol : allumée au briquet, elle devient une
 * {@link DynamiteAllumee} à mèche de dynamite posée, et le bloc disparaît.
 */
public class DynamitePoseeBlock extends Block {

    public DynamitePoseeBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /** Clic droit au briquet : la mèche est allumée ; tout autre objet agit comme d'habitude. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (!stack.is(Items.FLINT_AND_STEEL)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
        // L'entité n'apparaît que côté serveur ; le bloc part sans rien lâcher.
        if (level instanceof ServerLevel sl) {
            sl.destroyBlock(pos, false, player);
            sl.addFreshEntity(new DynamiteAllumee(sl, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    new ItemStack(Dynamite.BATON.get()), DynamiteAllumee.MECHE_POSEE));
            // Le coup de mèche abîme le briquet.
            stack.hurtAndBreak(1, player, hand);
        }
        return InteractionResult.SUCCESS;
    }
}
