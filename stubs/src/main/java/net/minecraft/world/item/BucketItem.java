// Stand-in for the game (BucketItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Properties properties) {
        super(properties);
    }
}
