// Stand-in for the game (ItemEnchantments), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.resources.Identifier;

/** Enchantments of an item: enchantment id -> level. */
public record ItemEnchantments(Map<Identifier, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public boolean isEmpty() {
        return levels.isEmpty();
    }
}
