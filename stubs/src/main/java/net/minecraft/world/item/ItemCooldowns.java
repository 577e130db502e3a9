// Stand-in for the game (ItemCooldowns), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** A player's item cooldowns, counted in ticks; the owner calls tick() once per tick. */
public class ItemCooldowns {
    private final Map<Item, Integer> fins = new HashMap<>();
    private int ticks;

    public boolean isOnCooldown(ItemStack stack) {
        Integer fin = fins.get(stack.getItem());
        return fin != null && fin > ticks;
    }

    public void addCooldown(ItemStack stack, int duree) {
        fins.put(stack.getItem(), ticks + duree);
    }

    public void tick() {
        ticks++;
        fins.values().removeIf(fin -> fin <= ticks);
    }
}
