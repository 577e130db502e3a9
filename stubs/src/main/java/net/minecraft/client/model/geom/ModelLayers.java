// Stand-in for the game (ModelLayers), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "player"), "main");
    public static final ModelLayerLocation HORSE =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "horse"), "main");
}
