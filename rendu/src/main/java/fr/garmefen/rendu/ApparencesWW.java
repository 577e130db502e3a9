package fr.garmefen.rendu;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * GarmeFen - Apparences : rendu cosmétique de montures (chevaux).
 *
 * Le serveur lit le fichier du catalogue d'apparences et envoie la liste des robes aux joueurs à la
 * connexion ; le client (RobesClient) en tire la texture de robe à plaquer sur le cheval.
 */
@Mod(ApparencesWW.MODID)
public final class ApparencesWW {

    public static final String MODID = "garmefen_apparences";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ApparencesWW(IEventBus modBus) {
        // Registers the robe payload for clients and sends the catalogue to each player who logs
        // in.
        Synchro.enregistrer(modBus);
        // Commands hook into the game bus because RegisterCommandsEvent fires there, not on the
        // mod bus.
        NeoForge.EVENT_BUS.addListener(Synchro::commandes);
        LOGGER.info("GarmeFen - Apparences charge : apparences d'armes et robes de cheval.");
    }
}
