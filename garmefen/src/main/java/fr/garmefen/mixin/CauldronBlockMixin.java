/*
 * Empty cauldrons no longer gain water from rain or from dripping stalactites. Two injections run
 * at the head of CauldronBlock methods. Rain stops the precipitation handler before its body runs,
 * and a water drip check is made to answer false. Any other precipitation type or fluid falls
 * through to the vanilla code unchanged.
 */
package fr.garmefen.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.CauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Les chaudrons vides ne se remplissent plus d'eau, ni par la pluie
 * ni par les gouttes de stalactite.
 */
@Mixin(CauldronBlock.class)
public abstract class CauldronBlockMixin {

    /**
     * Injected at HEAD and cancellable, so cancelling skips the whole vanilla method body.
     */
    @Inject(method = "handlePrecipitation", at = @At("HEAD"), cancellable = true)
    private void garmefen$pasDePluie(BlockState state, Level level, BlockPos pos,
            Biome.Precipitation precipitation, CallbackInfo ci) {
        // Only RAIN is blocked; other precipitation values leave ci untouched, and vanilla
        // handling goes on.
        if (precipitation == Biome.Precipitation.RAIN) ci.cancel();
    }

    @Inject(method = "canReceiveStalactiteDrip", at = @At("HEAD"), cancellable = true)
    private void garmefen$pasDeStalactite(Fluid fluid, CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value on a cancellable callback returns false at once; other fluids
        // reach the vanilla check.
        if (fluid == Fluids.WATER) cir.setReturnValue(false);
    }
}
