// Stand-in for the game (ItemStackTemplate), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

/** An unchanging description of a stack (item, count, components), as kept in bundles. */
public final class ItemStackTemplate {
    private final ItemStack modele;
    private final int count;

    private ItemStackTemplate(ItemStack modele, int count) {
        this.modele = modele;
        this.count = count;
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        return new ItemStackTemplate(stack.copyWithCount(1), stack.getCount());
    }

    public Holder<Item> typeHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(modele.getItem());
    }

    public int count() {
        return count;
    }

    public ItemStackTemplate withCount(int n) {
        return new ItemStackTemplate(modele, n);
    }

    public ItemStack create() {
        return modele.copyWithCount(count);
    }

    /** Same item and components as that stack. */
    public boolean matches(ItemStack stack) {
        return ItemStack.isSameItemSameComponents(modele, stack);
    }
}
