/*
 * Registers the client-only rendering setup for entities: model layer definitions for the four
 * wildlife types, then one renderer per entity type. The event bus calls each static handler once
 * during client loading, and nothing else here holds state.
 */
package fr.garmefen.client;

import fr.garmefen.dynamite.Dynamite;
import fr.garmefen.faune.Faune;
import fr.garmefen.horslaloi.HorsLaLois;
import fr.garmefen.pnj.Pnjs;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Enregistrements côté client : couches de modèle et renderers d'entités.
 */
@EventBusSubscriber(modid = "garmefen", value = Dist.CLIENT)
public final class ClientWW {
    private ClientWW() {
    }

    @SubscribeEvent
    public static void couches(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each RendusFaune layer key is paired with the ModelesFaune method that builds that
        // animal's model.
        event.registerLayerDefinition(RendusFaune.DINDE, ModelesFaune::dinde);
        event.registerLayerDefinition(RendusFaune.CERF, ModelesFaune::cerf);
        event.registerLayerDefinition(RendusFaune.BISON, ModelesFaune::bison);
        event.registerLayerDefinition(RendusFaune.OURS, ModelesFaune::ours);
    }

    @SubscribeEvent
    public static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        // Dynamite reuses the stock thrown-item renderer, so it is drawn as its item sprite.
        event.registerEntityRenderer(Dynamite.ENTITE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(HorsLaLois.HORS_LA_LOI.get(), HorsLaLoiRenderer::new);
        event.registerEntityRenderer(Faune.DINDE.get(), RendusFaune::dinde);
        event.registerEntityRenderer(Faune.CERF.get(), RendusFaune::cerf);
        event.registerEntityRenderer(Faune.BISON.get(), RendusFaune::bison);
        event.registerEntityRenderer(Faune.OURS.get(), RendusFaune::ours);
        // The four PNJ types share the PnjRenderer class, and each registration gets its own
        // instance through the constructor reference.
        event.registerEntityRenderer(Pnjs.BARMAN.get(), PnjRenderer::new);
        event.registerEntityRenderer(Pnjs.RECRUTEUR.get(), PnjRenderer::new);
        event.registerEntityRenderer(Pnjs.MARCHAND.get(), PnjRenderer::new);
        event.registerEntityRenderer(Pnjs.FIGURANT.get(), PnjRenderer::new);
    }
}
