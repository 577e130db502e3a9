// Stand-in for the game (Container), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered slots of item stacks (chests, inventories...). */
public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    void clearContent();
}
