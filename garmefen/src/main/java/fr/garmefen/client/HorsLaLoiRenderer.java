/*
 * Renders the outlaw entity on the player model with one fixed skin texture. The skin is shared
 * through `PnjRenderer.peau`, so the texture resolves to a cached wide-model skin. When the outlaw
 * is aggressive and holds a firearm, the arm on its main-hand side takes the bow-drawing pose;
 * otherwise the normal humanoid pose applies.
 */
package fr.garmefen.client;

import fr.garmefen.horslaloi.HorsLaLoi;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

/** Rendu du hors-la-loi : modèle joueur et peau dédiés (textures/entity/hors_la_loi.png). */
public class HorsLaLoiRenderer extends HumanoidMobRenderer<HorsLaLoi, AvatarRenderState, PlayerModel> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "garmefen", "textures/entity/hors_la_loi.png");

    public HorsLaLoiRenderer(EntityRendererProvider.Context ctx) {
        // Wide player model, with no slim arms, and a 0.5 shadow radius.
        super(ctx, new PlayerModel(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(HorsLaLoi mob, AvatarRenderState etat, float partialTicks) {
        super.extractRenderState(mob, etat, partialTicks);
        // Goes through the shared cache, so every outlaw reuses one `PlayerSkin` object instead of
        // building one each frame.
        etat.skin = PnjRenderer.peau(TEXTURE);
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return TEXTURE;
    }

    @Override
    protected HumanoidModel.ArmPose getArmPose(HorsLaLoi mob, HumanoidArm bras) {
        // Arme à feu levée en attaque, du côté de sa main principale.
        if (mob.isAggressive() && mob.armeFeu() != null && mob.getMainArm() == bras) {
            // The bow pose on the main-hand arm alone serves as the "aiming" stance; the other arm
            // keeps its default pose.
            return HumanoidModel.ArmPose.BOW_AND_ARROW;
        }
        return super.getArmPose(mob, bras);
    }
}
