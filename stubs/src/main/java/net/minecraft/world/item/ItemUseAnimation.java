// Stand-in for the game (ItemUseAnimation), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, EAT, DRINK, BOW
}
