package fr.garmefen.objet;

import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reconnaissance des cultures et de leur maturité, que ce soit un {@link CropBlock}
 * ou un {@link MaisBlock}.
 */
public final class Cultures {

    private Cultures() {}

    /** {@code true} si l'état est une culture vanilla ou un bloc de maïs. */
    public static boolean estCulture(BlockState state) {
        return state.getBlock() instanceof CropBlock || state.getBlock() instanceof MaisBlock;
    }

    /** {@code true} si la culture est arrivée à maturité (récoltable). */
    public static boolean estMure(BlockState state) {
        // MaisBlock is a DoublePlantBlock, not a CropBlock, so these two checks never overlap.
        if (state.getBlock() instanceof CropBlock c) return c.isMaxAge(state);
        if (state.getBlock() instanceof MaisBlock)  return MaisBlock.estMur(state);
        // Any other block is never reported as ripe.
        return false;
    }
}
