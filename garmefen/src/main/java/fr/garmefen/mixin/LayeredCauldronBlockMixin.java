/*
 * Gives the layered cauldron the same rule as the empty one: rain and stalactite drips add no
 * water to it. One injection at the head of the precipitation handler cancels it when it rains.
 * The other forces the drip check to answer false for water. Every other precipitation type and
 * fluid keeps the vanilla behaviour.
 */
package fr.garmefen.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Chaudron étagé : même traitement que le chaudron vide, ni la pluie
 * ni les gouttes de stalactite n'y ajoutent d'eau.
 */
@Mixin(LayeredCauldronBlock.class)
public abstract class LayeredCauldronBlockMixin {

    /**
     * HEAD injection with cancellable = true, so ci.cancel() skips the vanilla body completely.
     */
    @Inject(method = "handlePrecipitation", at = @At("HEAD"), cancellable = true)
    private void garmefen$pasDePluie(BlockState state, Level level, BlockPos pos,
            Biome.Precipitation precipitation, CallbackInfo ci) {
        // Only rain is stopped; any other precipitation value lets the vanilla handler run.
        if (precipitation == Biome.Precipitation.RAIN) ci.cancel();
    }

    @Inject(method = "canReceiveStalactiteDrip", at = @At("HEAD"), cancellable = true)
    private void garmefen$pasDeStalactite(Fluid fluid, CallbackInfoReturnable<Boolean> cir) {
        // Returns false at once for water; any other fluid falls through to the vanilla result.
        if (fluid == Fluids.WATER) cir.setReturnValue(false);
    }
}
