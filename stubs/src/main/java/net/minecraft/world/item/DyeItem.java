// Stand-in for the game (DyeItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Properties properties) {
        super(properties);
    }
}
