// Stand-in for the game (EquipmentSlot), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY, SADDLE
}
