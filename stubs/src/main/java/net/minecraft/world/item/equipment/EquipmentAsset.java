// Stand-in for the game (EquipmentAsset), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
