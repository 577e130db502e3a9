// Stand-in for NeoForge (ModifyDefaultComponentsEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: changes the default components of items, vanilla ones included. */
public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    @FunctionalInterface
    public interface Modifier {
        void modify(DataComponentMap.Builder builder, ModifyDefaultComponentsEvent context, Item item);
    }

    public void modify(Item item, Modifier modifier) {
        item.modifyDefaultComponents(b -> modifier.modify(b, this, item));
    }
}
