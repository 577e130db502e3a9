// Stand-in for the game (PlayerSkin), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

/** The textures and arm model of a player-like figure. */
public record PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra,
                         PlayerModelType model, boolean secure) {

    public static PlayerSkin insecure(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra,
                                      PlayerModelType model) {
        return new PlayerSkin(body, cape, elytra, model, false);
    }
}
