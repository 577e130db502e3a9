// Stand-in for the game (HorseRenderer), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.renderer.entity;

import java.util.Locale;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.HorseRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.equine.Horse;

public class HorseRenderer extends MobRenderer<Horse, HorseRenderState, EntityModel<HorseRenderState>> {
    public HorseRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>(context.bakeLayer(ModelLayers.HORSE)) {
        }, 1.1f);
    }

    @Override
    public HorseRenderState createRenderState() {
        return new HorseRenderState();
    }

    @Override
    public void extractRenderState(Horse horse, HorseRenderState state, float partialTicks) {
        super.extractRenderState(horse, state, partialTicks);
        state.variant = horse.getVariant();
    }

    /** The vanilla coat of the horse's variant. */
    @Override
    public Identifier getTextureLocation(HorseRenderState state) {
        return Identifier.fromNamespaceAndPath("minecraft",
                "textures/entity/horse/horse_" + state.variant.name().toLowerCase(Locale.ROOT) + ".png");
    }
}
