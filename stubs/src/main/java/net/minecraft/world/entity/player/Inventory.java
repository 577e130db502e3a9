// Stand-in for the game (Inventory), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** 36 slots (0 to 8 the hotbar), then the armour (36 feet to 39 head) and the off hand (40). */
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] ARMURE = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    private final NonNullList<ItemStack> equipment = NonNullList.withSize(5, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) { this.player = player; }

    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }

    /** The stack worn or held in an equipment slot; the main hand is the selected hotbar slot. */
    public ItemStack getEquipment(EquipmentSlot slot) {
        int i = equipmentIndex(slot);
        return i < 0 ? items.get(selected) : equipment.get(i);
    }

    public void setEquipment(EquipmentSlot slot, ItemStack stack) {
        int i = equipmentIndex(slot);
        if (i < 0) items.set(selected, stack);
        else equipment.set(i, stack);
    }

    private static int equipmentIndex(EquipmentSlot slot) {
        if (slot == EquipmentSlot.OFFHAND) return 4;
        for (int i = 0; i < 4; i++) if (ARMURE[i] == slot) return i;
        return -1;
    }

    @Override
    public int getContainerSize() { return items.size() + equipment.size(); }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < items.size() ? items.get(slot) : equipment.get(slot - items.size());
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < items.size()) items.set(slot, stack);
        else equipment.set(slot - items.size(), stack);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        items.replaceAll(s -> ItemStack.EMPTY);
        equipment.replaceAll(s -> ItemStack.EMPTY);
    }

    /**
     * Puts the stack into the 36 slots: first onto equal stacks, then into empty slots. The stack
     * shrinks by what was taken; true if all of it went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                if (n > 0) {
                    s.grow(n);
                    stack.shrink(n);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(n));
                stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }

    /** Adds the stack, and drops at the player's feet what does not fit. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }
}
