/*
 * Tests the horse renderer against a live server. A tamed horse ridden by Bob gets the sample robe
 * through the apparence commands. The client is attached to Bob and receives the robe list by
 * synchro, then the texture RenduCheval gives for a render state is compared. A baby state, or a
 * horse whose robe was removed, falls back to the vanilla texture named after the horse's variant.
 */
package fr.garmefen.rendu.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.HorseRenderState;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.equine.Horse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Côté rendu : la robe reçue du serveur est plaquée sur le cheval par RenduCheval. */
class RenduChevalTest {

    @TempDir
    Path dossier;

    @Test
    void laRobeAppliqueeEstDessinee() {
        MinecraftServer serveur = Main.start(dossier);
        ServerPlayer bob = serveur.login("Bob");
        Horse cheval = EntityTypes.HORSE.create(serveur.overworld(), EntitySpawnReason.COMMAND);
        cheval.setTamed(true);
        cheval.setOwner(bob);
        serveur.overworld().addFreshEntity(cheval);
        bob.startRiding(cheval);
        serveur.runLine("/wwadmin apparence donner Bob exemple_robe_pie");
        serveur.runLine("<Bob> /apparence appliquer exemple_robe_pie");

        // The cast checks that RenduCheval is the renderer registered for horses.
        RenduCheval rendu = (RenduCheval) EntityRenderers.PROVIDERS.get(EntityTypes.HORSE)
                .create(new EntityRendererProvider.Context());
        // La liste des robes arrive au client par la synchro.
        Minecraft.getInstance().connect(bob);
        // The synchro runs after connect, so the attached client holds the robe list before the
        // state is read.
        serveur.runLine("/wwadmin apparences synchro");
        HorseRenderState etat = rendu.createRenderState(cheval, 0f);
        assertEquals("garmefen:textures/entity/cheval/pie_noire.png", rendu.getTextureLocation(etat).toString());

        // Poulain sans variante poulain, ou cheval sans robe : la robe vanilla.
        etat.isBaby = true;
        // The vanilla path is built from the variant's lowercase name, e.g. horse_<variant>.png.
        String vanilla = "minecraft:textures/entity/horse/horse_" + cheval.getVariant().name().toLowerCase() + ".png";
        assertEquals(vanilla, rendu.getTextureLocation(etat).toString());
        serveur.runLine("<Bob> /apparence retirer");
        // A new state is extracted after removing the robe, because the old etat still holds the
        // robe id.
        assertEquals(vanilla, rendu.getTextureLocation(rendu.createRenderState(cheval, 0f)).toString());
        Minecraft.getInstance().connect(null);
        serveur.stop();
    }
}
