// Stand-in for the game (AxeItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, float degats, float vitesse, Properties properties) {
        super(properties.durability(material.durability()));
    }
}
