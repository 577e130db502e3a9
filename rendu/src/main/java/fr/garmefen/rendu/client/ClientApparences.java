package fr.garmefen.rendu.client;

import fr.garmefen.rendu.ApparencesWW;

import net.minecraft.world.entity.EntityTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Côté client : remplace le rendu vanilla des chevaux par RenduCheval (plaque la robe choisie). */
@EventBusSubscriber(modid = ApparencesWW.MODID, value = Dist.CLIENT)
public final class ClientApparences {

    private ClientApparences() {
    }

    @SubscribeEvent
    public static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        // Only the plain horse type is replaced. Donkeys, mules and other horse-like types keep
        // their own renderers.
        event.registerEntityRenderer(EntityTypes.HORSE, RenduCheval::new);
    }
}
