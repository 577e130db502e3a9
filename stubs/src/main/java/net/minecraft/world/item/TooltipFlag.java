// Stand-in for the game (TooltipFlag), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
