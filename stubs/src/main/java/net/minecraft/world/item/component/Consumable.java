// Stand-in for the game (Consumable), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.component;

import net.minecraft.world.item.ItemUseAnimation;

/** How an item is eaten or drunk. */
public record Consumable(float consumeSeconds, ItemUseAnimation animation) {
}
