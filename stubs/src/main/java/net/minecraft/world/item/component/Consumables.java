// Stand-in for the game (Consumables), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.component;

import net.minecraft.world.item.ItemUseAnimation;

public final class Consumables {
    private Consumables() {
    }

    public static final Consumable DEFAULT_FOOD = new Consumable(1.6F, ItemUseAnimation.EAT);
    public static final Consumable DEFAULT_DRINK = new Consumable(1.6F, ItemUseAnimation.DRINK);
}
