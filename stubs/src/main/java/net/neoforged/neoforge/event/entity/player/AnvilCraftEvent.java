// Stand-in for NeoForge (AnvilCraftEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A player takes the result of an anvil. */
public abstract class AnvilCraftEvent extends PlayerEvent {
    private final ItemStack left;
    private final ItemStack right;

    protected AnvilCraftEvent(Player player, ItemStack left, ItemStack right) {
        super(player);
        this.left = left;
        this.right = right;
    }

    public ItemStack getLeft() {
        return left;
    }

    public ItemStack getRight() {
        return right;
    }

    /** After the result was taken. */
    public static class Post extends AnvilCraftEvent {
        public Post(Player player, ItemStack left, ItemStack right) {
            super(player, left, right);
        }
    }
}
