// Stand-in for the game (BundleContents), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.world.item.ItemStackTemplate;

/** What a bundle holds, most recent entry first. */
public record BundleContents(List<ItemStackTemplate> items) {
    public static final BundleContents EMPTY = new BundleContents(List.of());

    public BundleContents {
        items = List.copyOf(items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
