package fr.garmefen.dynamite;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * TNT Western : un bâton de dynamite qui, avec un briquet dans l’autre main,
 * s’allume et se lance comme une grenade. Sans briquet, il se pose comme un
 * bloc.
 */
public class BatonDynamiteItem extends BlockItem {

    /**
     * Placed form of the stick: the block given here is what super.useOn puts down.
     */
    public BatonDynamiteItem(Block posee, Item.Properties props) {
        super(posee, props);
    }

    /** L’autre main que celle de l’utilisation. */
    private static InteractionHand autreMain(InteractionHand main) {
        // There are only two hands, so the other hand is always the opposite one.
        return main == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /** Vrai si, dans l’autre main, le joueur a un briquet. */
    public static boolean aUnBriquet(Player joueur, InteractionHand main) {
        // Only flint and steel counts, and only in the hand not holding the stick.
        return joueur.getItemInHand(autreMain(main)).is(Items.FLINT_AND_STEEL);
    }

    /**
     * In the air without a lighter, PASS; the stick is placed only through useOn on a block.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!aUnBriquet(player, hand)) {
            return InteractionResult.PASS;
        }
        lancer(level, player, hand);
        return InteractionResult.SUCCESS;
    }

    /**
     * Clic droit sur un bloc : avec un briquet, la dynamite est lancée ;
     * sinon le bâton est posé comme un bloc.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player joueur = ctx.getPlayer();
        // getPlayer can be null when no player triggers the use; that case always places the
        // block.
        if (joueur != null && aUnBriquet(joueur, ctx.getHand())) {
            lancer(ctx.getLevel(), joueur, ctx.getHand());
            return InteractionResult.SUCCESS;
        }
        return super.useOn(ctx);
    }

    /** Allume la mèche, lance la dynamite, consomme le bâton et use le briquet d’un coup. */
    private static void lancer(Level level, Player joueur, InteractionHand main) {
        // Same stack as in the hand, so the shrink below takes from it.
        ItemStack baton = joueur.getItemInHand(main);
        level.playSound(null, joueur.getX(), joueur.getY(), joueur.getZ(),
                SoundEvents.FLINTANDSTEEL_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
        level.playSound(null, joueur.getX(), joueur.getY(), joueur.getZ(),
                SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.6F, 0.6F);
        // Spawning and lighter wear happen only on the server; the stick is shrunk on both sides.
        if (level instanceof ServerLevel sl) {
            // The entity gets its own one-item copy, unaffected by the shrink that follows.
            DynamiteAllumee d = new DynamiteAllumee(sl, joueur, baton.copyWithCount(1));
            d.shootFromRotation(joueur, joueur.getXRot(), joueur.getYRot(), 0.0F, 1.0F, 1.0F);
            sl.addFreshEntity(d);
            // Le coup de mèche abîme le briquet.
            joueur.getItemInHand(autreMain(main)).hurtAndBreak(1, joueur, autreMain(main));
        }
        // In creative the stick is kept.
        if (!joueur.isCreative()) {
            baton.shrink(1);
        }
    }
}
