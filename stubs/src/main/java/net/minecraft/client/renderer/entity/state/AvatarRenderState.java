// Stand-in for the game (AvatarRenderState), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends HumanoidRenderState {
    public PlayerSkin skin;
}
