// Stand-in for the game (EntityDimensions), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, float eyeHeight) {
}
