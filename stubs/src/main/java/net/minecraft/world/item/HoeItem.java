// Stand-in for the game (HoeItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public class HoeItem extends Item {
    public HoeItem(ToolMaterial material, float degats, float vitesse, Properties properties) {
        super(properties.durability(material.durability()));
    }
}
