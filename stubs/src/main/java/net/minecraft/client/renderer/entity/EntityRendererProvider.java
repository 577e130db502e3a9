// Stand-in for the game (EntityRendererProvider), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What a renderer is built with: the model layers. */
    class Context {
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return LayerDefinitions.bake(layer);
        }
    }
}
