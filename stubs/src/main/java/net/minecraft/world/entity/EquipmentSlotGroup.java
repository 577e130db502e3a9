// Stand-in for the game (EquipmentSlotGroup), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY, SADDLE
}
