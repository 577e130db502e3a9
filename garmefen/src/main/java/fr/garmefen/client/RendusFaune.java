/*
 * Client rendering for four wildlife animals. The turkey has its own animated model, and the deer,
 * bison and bear share a plain quadruped model. Model layers and texture paths are named from one
 * string per animal under the `garmefen` namespace. The generic `Rendu` renderer pairs a baked
 * model with its texture and a size factor, which scales both the shadow and the drawn entity. The
 * four factory methods at the end set each animal's model, shadow and size.
 */
package fr.garmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.garmefen.faune.Bison;
import fr.garmefen.faune.Cerf;
import fr.garmefen.faune.Dinde;
import fr.garmefen.faune.Ours;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

/**
 * Rendus client de la faune : dinde, cerf, bison et ours, chacun avec sa texture et sa
 * taille.
 */
final class RendusFaune {

    private RendusFaune() {
    }

    /**
     * Layer ids are `garmefen:<name>` with layer "main"; each layer must be registered with a
     * definition before `bakeLayer` is called in the factories.
     */
    static final ModelLayerLocation DINDE = couche("dinde");
    static final ModelLayerLocation CERF = couche("cerf");
    static final ModelLayerLocation BISON = couche("bison");
    static final ModelLayerLocation OURS = couche("ours");

    private static ModelLayerLocation couche(String nom) {
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("garmefen", nom), "main");
    }

    /**
     * `tex("ours")` gives `garmefen:textures/entity/ours.png`.
     */
    static Identifier tex(String nom) {
        return Identifier.fromNamespaceAndPath("garmefen", "textures/entity/" + nom + ".png");
    }

    /** Quadrupède générique : modèle vanilla (cerf, bison, ours). */
    static final class Quadrupede extends QuadrupedModel<LivingEntityRenderState> {
        Quadrupede(ModelPart root) {
            super(root);
        }
    }

    /** Modèle de dinde : tête, corps avec queue, ailes et pattes animées. */
    static final class ModeleDinde extends EntityModel<LivingEntityRenderState> {
        private final ModelPart tete;
        private final ModelPart corps;
        private final ModelPart queue;
        private final ModelPart aileG;
        private final ModelPart aileD;
        private final ModelPart jambeG;
        private final ModelPart jambeD;

        /**
         * The part names must match the turkey layer definition; the tail is looked up under the
         * body, so it follows the body's transforms.
         */
        ModeleDinde(ModelPart root) {
            super(root);
            this.tete = root.getChild("head");
            this.corps = root.getChild("body");
            this.queue = this.corps.getChild("tail");
            this.aileG = root.getChild("left_wing");
            this.aileD = root.getChild("right_wing");
            this.jambeG = root.getChild("left_leg");
            this.jambeD = root.getChild("right_leg");
        }

        @Override
        public void setupAnim(LivingEntityRenderState s) {
            super.setupAnim(s);
            // The state angles are in degrees and model rotations in radians, hence the π/180
            // factor.
            this.tete.xRot = s.xRot * ((float) Math.PI / 180f);
            this.tete.yRot = s.yRot * ((float) Math.PI / 180f);
            float p = s.walkAnimationPos;
            float v = s.walkAnimationSpeed;
            // The legs swing in antiphase, offset by π, with an amplitude of 1.4 times the walk
            // speed, so they stay still when the speed is 0.
            this.jambeD.xRot = Mth.cos(p * 0.6662f) * 1.4f * v;
            this.jambeG.xRot = Mth.cos(p * 0.6662f + (float) Math.PI) * 1.4f * v;
            // The wings flap only while walking; the amplitude is 0.4 × speed and the frequency is
            // set by age, and the two sides mirror each other.
            float battement = v * 0.4f * Mth.sin(s.ageInTicks * 0.9f);
            this.aileD.zRot = battement;
            this.aileG.zRot = -battement;
            // Adds a slow sway of at most ±0.04 radians on top of the tail pose left by
            // `super.setupAnim`.
            this.queue.xRot += Mth.sin(s.ageInTicks * 0.15f) * 0.04f;
        }
    }

    /** Rendu générique : modèle, texture, ombre et taille. */
    static final class Rendu<T extends Mob, M extends EntityModel<LivingEntityRenderState>>
            extends MobRenderer<T, LivingEntityRenderState, M> {
        private final Identifier texture;
        private final float taille;

        Rendu(EntityRendererProvider.Context ctx, M modele,
              float ombre, String nom) {
            this(ctx, modele, ombre, nom, 1f);
        }

        Rendu(EntityRendererProvider.Context ctx, M modele,
              float ombre, String nom, float taille) {
            // The shadow grows with size: the bison gets 0.9 × 1.5 = 1.35 and the bear 0.9 × 2 =
            // 1.8.
            super(ctx, modele, ombre * taille);
            this.texture = tex(nom);
            this.taille = taille;
        }

        @Override
        public LivingEntityRenderState createRenderState() {
            return new LivingEntityRenderState();
        }

        @Override
        public Identifier getTextureLocation(LivingEntityRenderState s) {
            return this.texture;
        }

        @Override
        protected void scale(LivingEntityRenderState s, PoseStack pose) {
            // Babies are drawn at half the adult factor, so a baby bison is 0.75 and a baby turkey
            // 0.5. Scaling is skipped only when the result is exactly 1, as for an adult turkey or
            // deer.
            float k = s.isBaby ? taille * 0.5f : taille;
            if (k != 1f) {
                pose.scale(k, k, k);
            }
        }
    }

    /**
     * The turkey keeps size 1 and a 0.35 shadow.
     */
    static Rendu<Dinde, ModeleDinde> dinde(EntityRendererProvider.Context c) {
        return new Rendu<>(c, new ModeleDinde(c.bakeLayer(DINDE)), 0.35f, "dinde");
    }

    static Rendu<Cerf, Quadrupede> cerf(EntityRendererProvider.Context c) {
        return new Rendu<>(c, new Quadrupede(c.bakeLayer(CERF)), 0.5f, "cerf");
    }

    static Rendu<Bison, Quadrupede> bison(EntityRendererProvider.Context c) {
        // The bison uses the quadruped model at 1.5 times its size.
        return new Rendu<>(c, new Quadrupede(c.bakeLayer(BISON)), 0.9f, "bison", 1.5f);
    }

    static Rendu<Ours, Quadrupede> ours(EntityRendererProvider.Context c) {
        // The bear uses the quadruped model at twice its size.
        return new Rendu<>(c, new Quadrupede(c.bakeLayer(OURS)), 0.9f, "ours", 2.0f);
    }
}
