// Stand-in for the game (LayerDefinitions), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/** Every model layer, vanilla and registered (EntityRenderersEvent.RegisterLayerDefinitions). */
public class LayerDefinitions {
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> ROOTS = new HashMap<>();

    static {
        ROOTS.put(ModelLayers.PLAYER, () -> LayerDefinition.create(HumanoidModel.createMesh(), 64, 64));
        // The horse's parts are never looked up: an empty mesh.
        ROOTS.put(ModelLayers.HORSE, () -> LayerDefinition.create(new MeshDefinition(), 64, 64));
    }

    /** The layer's model parts; fails for a layer nobody registered. */
    public static ModelPart bake(ModelLayerLocation layer) {
        Supplier<LayerDefinition> definition = ROOTS.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.get().bakeRoot();
    }
}
