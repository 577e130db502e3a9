// Stand-in for the game (AbstractFurnaceMenu), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** A furnace-like menu: slot 0 the input, 1 the fuel, 2 the result, then the 36 slots of the player's inventory. */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    protected AbstractFurnaceMenu(MenuType<?> type, int containerId, Inventory inventory, Container furnace) {
        super(type, containerId);
        for (int i = 0; i < 3; i++) addSlot(new Slot(furnace, i, 56, 17 + i * 18));
        for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 84));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
