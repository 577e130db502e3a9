package fr.garmefen.rendu.client;

import fr.garmefen.apparence.RegistreApparences;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HorseRenderer;
import net.minecraft.client.renderer.entity.state.HorseRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.equine.Horse;

/** Rendu des chevaux : la robe choisie ({@link RegistreApparences#ROBE_CHEVAL}), sinon la robe vanilla. */
public class RenduCheval extends HorseRenderer {

    /** État de rendu portant l'id de la robe du cheval. */
    public static class Etat extends HorseRenderState {
        public String robe = "";
    }

    public RenduCheval(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public HorseRenderState createRenderState() {
        return new Etat();
    }

    @Override
    public void extractRenderState(Horse cheval, HorseRenderState etat, float partialTicks) {
        super.extractRenderState(cheval, etat, partialTicks);
        // L'attachment est synchronisé par le serveur ; vide si aucune robe.
        if (etat instanceof Etat e) {
            e.robe = cheval.getData(RegistreApparences.ROBE_CHEVAL);
        }
    }

    @Override
    public Identifier getTextureLocation(HorseRenderState etat) {
        // Robe inconnue, sans texture, ou poulain sans variante : la robe vanilla.
        Identifier robe = etat instanceof Etat e ? RobesClient.robe(e.robe, etat.isBaby) : null;
        return robe != null ? robe : super.getTextureLocation(etat);
    }
}
