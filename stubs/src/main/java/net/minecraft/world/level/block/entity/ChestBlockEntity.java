// Stand-in for the game (ChestBlockEntity), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A chest's 27 slots. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public void clearContent() { items.replaceAll(s -> ItemStack.EMPTY); }

    @Override
    protected void saveAdditional(ValueOutput out) {
        // Slots are saved under separate keys, Slot0 to Slot26, not under the game's single Items
        // list.
        for (int i = 0; i < items.size(); i++)
            if (!items.get(i).isEmpty()) out.store("Slot" + i, ItemStack.CODEC, items.get(i));
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        // Slots missing from the tag keep their current stacks, whereas the game empties every
        // slot before loading.
        for (int i = 0; i < items.size(); i++) {
            int slot = i;
            in.read("Slot" + i, ItemStack.CODEC).ifPresent(s -> items.set(slot, s));
        }
    }
}
