// Stand-in for the game (HorseRenderState), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.animal.equine.Variant;

public class HorseRenderState extends LivingEntityRenderState {
    public Variant variant = Variant.WHITE;
}
