package fr.garmefen.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Couches de modèle de la faune, en boîtes simples : la dinde avec les parties que lit
 * {@link RendusFaune.ModeleDinde}, le cerf, le bison et l'ours avec celles d'un
 * quadrupède vanilla. En unités de modèle, le sol est à y = 24 ; le bison et l'ours sont
 * agrandis au rendu.
 */
final class ModelesFaune {

    private ModelesFaune() {
    }

    /** Dinde : tête sur un cou, corps avec la queue en éventail, ailes et pattes. */
    static LayerDefinition dinde() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition racine = mesh.getRoot();
        racine.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-1.5f, -6, -2, 3, 6, 3), PartPose.offset(0, 10, -5));
        PartDefinition corps = racine.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 10)
                .addBox(-4, -4, -5, 8, 8, 10), PartPose.offset(0, 13, 0));
        // La queue suit le corps : sa position est relative à lui.
        corps.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(36, 0)
                .addBox(-5, -8, 0, 10, 8, 1), PartPose.offset(0, -2, 5));
        racine.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(36, 10)
                .addBox(0, 0, -4, 1, 6, 8), PartPose.offset(4, 10, 0));
        racine.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(36, 10)
                .addBox(-1, 0, -4, 1, 6, 8), PartPose.offset(-4, 10, 0));
        racine.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(12, 0)
                .addBox(-0.5f, 0, -0.5f, 1, 7, 1), PartPose.offset(1.5f, 17, 0));
        racine.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(12, 0)
                .addBox(-0.5f, 0, -0.5f, 1, 7, 1), PartPose.offset(-1.5f, 17, 0));
        return LayerDefinition.create(mesh, 64, 32);
    }

    /** Cerf : long sur pattes, tête haute. */
    static LayerDefinition cerf() {
        return quadrupede(12, 3, 8, 8, 16, 6);
    }

    /** Bison : massif et bas sur pattes (× 1,5 au rendu). */
    static LayerDefinition bison() {
        return quadrupede(8, 4, 12, 14, 20, 8);
    }

    /** Ours : trapu (× 2 au rendu). */
    static LayerDefinition ours() {
        return quadrupede(8, 4, 10, 10, 18, 7);
    }

    /**
     * Quadrupède : corps, tête à l'avant du dos et quatre pattes aux coins, sous les noms
     * qu'attend {@code QuadrupedModel}. L'avant est vers -z, la droite vers -x.
     */
    private static LayerDefinition quadrupede(int patte, int epaisseur, int largeur, int hauteur,
                                              int longueur, int tete) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition racine = mesh.getRoot();
        // Haut du dos : le corps pose sur les pattes.
        float dos = 24 - patte - hauteur;
        racine.addOrReplaceChild("body", CubeListBuilder.create().texOffs(32, 0)
                .addBox(-largeur / 2f, 0, -longueur / 2f, largeur, hauteur, longueur),
                PartPose.offset(0, dos, 0));
        racine.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-tete / 2f, -tete / 2f, -tete, tete, tete, tete),
                PartPose.offset(0, dos, -longueur / 2f));
        CubeListBuilder jambe = CubeListBuilder.create().texOffs(0, 16)
                .addBox(-epaisseur / 2f, 0, -epaisseur / 2f, epaisseur, patte, epaisseur);
        float x = (largeur - epaisseur) / 2f;
        float z = (longueur - epaisseur) / 2f;
        racine.addOrReplaceChild("right_hind_leg", jambe, PartPose.offset(-x, 24 - patte, z));
        racine.addOrReplaceChild("left_hind_leg", jambe, PartPose.offset(x, 24 - patte, z));
        racine.addOrReplaceChild("right_front_leg", jambe, PartPose.offset(-x, 24 - patte, -z));
        racine.addOrReplaceChild("left_front_leg", jambe, PartPose.offset(x, 24 - patte, -z));
        return LayerDefinition.create(mesh, 128, 64);
    }
}
