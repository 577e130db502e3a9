/*
 * Renders villager-like NPCs on the player model, with a texture picked per NPC.
 * `extractRenderState` copies the NPC's skin name into the custom `Etat`. `getTextureLocation`
 * maps that name to `textures/entity/pnj/<name>.png`, and the static `peau` cache turns the path
 * into a wide-model `PlayerSkin`, which other renderers reuse.
 */
package fr.garmefen.client;

import fr.garmefen.pnj.Pnj;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/** Rendu des PNJ : modèle joueur, texture selon la peau du PNJ. */
public class PnjRenderer extends HumanoidMobRenderer<Pnj, AvatarRenderState, PlayerModel> {

    /** État de rendu portant le type de peau du PNJ. */
    public static class Etat extends AvatarRenderState {
        /**
         * Fallback skin name, which is also used by `getTextureLocation` when the state is not an
         * `Etat`.
         */
        public String peau = "marchand";
    }

    public PnjRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new Etat();
    }

    @Override
    public void extractRenderState(Pnj pnj, AvatarRenderState etat, float partialTicks) {
        super.extractRenderState(pnj, etat, partialTicks);
        if (etat instanceof Etat e) {
            e.peau = pnj.peau();
        }
        // Must run after `e.peau` is set, because the texture path is built from it.
        etat.skin = peau(getTextureLocation(etat));
    }

    /**
     * One `PlayerSkin` per texture path, created on first use and kept afterwards.
     */
    private static final Map<Identifier, PlayerSkin> PEAUX = new HashMap<>();

    /** Peau de joueur mise en cache pour la texture donnée (modèle large). */
    static PlayerSkin peau(Identifier texture) {
        // Builds the skin with the same identifier as both asset id and texture path, with no cape
        // and no elytra texture, and a wide model.
        return PEAUX.computeIfAbsent(texture, t -> PlayerSkin.insecure(
                new ClientAsset.ResourceTexture(t, t), null, null,
                PlayerModelType.WIDE));
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState etat) {
        String peau = etat instanceof Etat e ? e.peau : "marchand";
        return Identifier.fromNamespaceAndPath("garmefen",
                "textures/entity/pnj/" + peau + ".png");
    }
}
