package fr.garmefen.mixin;

import net.minecraft.world.level.block.FarmlandBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Le farmland cherche l'eau dans un rayon de 6 blocs au lieu de 4
 * (zone de 13×13 au lieu de 9×9).
 */
@Mixin(FarmlandBlock.class)
public abstract class FarmlandBlockMixin {

    /**
     * Replaces the positive bound of the scan. It must stay symmetric with the negative one to
     * give a 13×13 square.
     */
    @ModifyConstant(method = "isNearWater", constant = @Constant(intValue = 4))
    private static int garmefen$porteePositive(int valeur) {
        return 6;
    }

    /**
     * Negative bound, kept as the opposite of the positive one.
     */
    @ModifyConstant(method = "isNearWater", constant = @Constant(intValue = -4))
    private static int garmefen$porteeNegative(int valeur) {
        return -6;
    }
}
