// Stand-in for the game (SlotAccess), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/** Read and write access to one stack (e.g. the one on the cursor). */
public interface SlotAccess {
    ItemStack get();

    boolean set(ItemStack stack);
}
