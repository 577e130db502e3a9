// Stand-in for the game (HangingEntityItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public class HangingEntityItem extends Item {
    public HangingEntityItem(Properties properties) {
        super(properties);
    }
}
