// Stand-in for the game (LivingEntityRenderState), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float xRot;
    public float yRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public boolean isBaby;
}
