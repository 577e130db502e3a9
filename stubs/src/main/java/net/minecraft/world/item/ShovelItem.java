// Stand-in for the game (ShovelItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, float degats, float vitesse, Properties properties) {
        super(properties.durability(material.durability()));
    }
}
