// Stand-in for the game (ItemContainerContents), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** The slots of a container kept on an item, by index. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        List<ItemStack> copie = new ArrayList<>();
        for (ItemStack s : items) copie.add(s.copy());
        return new ItemContainerContents(copie);
    }

    /** Copies into the list's slots, as far as both go. */
    public void copyInto(NonNullList<ItemStack> dest) {
        for (int i = 0; i < dest.size(); i++) dest.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            ItemStack a = items.get(i), b = c.items.get(i);
            if (a.getCount() != b.getCount() || !ItemStack.isSameItemSameComponents(a, b)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
