// Stand-in for the game (ModelLayerLocation), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
