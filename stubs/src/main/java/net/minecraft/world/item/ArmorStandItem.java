// Stand-in for the game (ArmorStandItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public class ArmorStandItem extends Item {
    public ArmorStandItem(Properties properties) {
        super(properties);
    }
}
