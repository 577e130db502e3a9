// Stand-in for the game (EntityRenderState), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.renderer.entity.state;

/** What a renderer reads from an entity for one frame. */
public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
}
