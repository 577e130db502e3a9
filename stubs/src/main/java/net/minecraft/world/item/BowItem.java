// Stand-in for the game (BowItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** Draw power from the ticks the bow was held: rises to 1.0 at 20 ticks. */
    public static float getPowerForTime(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
