/*
 * Sets up the mod's subsystems when NeoForge constructs it with the mod's event bus. Registries,
 * attachments and mod-lifecycle listeners go onto that mod bus, and command builders and gameplay
 * handlers go onto the global NeoForge.EVENT_BUS. A server-start listener then rereads three
 * configuration tables. The constructor does all of this once, but the tables are filled only when
 * a server starts, so they stay empty until then.
 */
package fr.garmefen;

import fr.garmefen.apparence.Catalogue;
import fr.garmefen.apparence.CommandesApparences;
import fr.garmefen.apparence.RegistreApparences;
import fr.garmefen.arme.ArmesWW;
import fr.garmefen.arme.ReseauArmes;
import fr.garmefen.bande.ProtectionBande;
import fr.garmefen.braquage.Braquage;
import fr.garmefen.dynamite.Dynamite;
import fr.garmefen.economie.CommandesEconomie;
import fr.garmefen.economie.Compte;
import fr.garmefen.economie.EvenementsEconomie;
import fr.garmefen.faune.Faune;
import fr.garmefen.faune.Loups;
import fr.garmefen.horslaloi.HorsLaLois;
import fr.garmefen.metier.CommandesMetier;
import fr.garmefen.metier.EvenementsMetier;
import fr.garmefen.metier.RegistreMetiers;
import fr.garmefen.metier.TableXp;
import fr.garmefen.monde.Orpaillage;
import fr.garmefen.monde.ProtectionCarte;
import fr.garmefen.monde.ReglesVille;
import fr.garmefen.monde.Retraits;
import fr.garmefen.objet.CarquoisItem;
import fr.garmefen.objet.ModifsVanilla;
import fr.garmefen.objet.ObjetsWW;
import fr.garmefen.objet.Sacoches;
import fr.garmefen.objet.Selles;
import fr.garmefen.pnj.Pnjs;
import fr.garmefen.prestige.Prestige;
import fr.garmefen.regle.CommandesRegles;
import fr.garmefen.regle.CoordonneesF3;
import fr.garmefen.regle.EvenementsRegles;
import fr.garmefen.regle.Interdits;
import fr.garmefen.regle.Regles;
import fr.garmefen.shop.Shops;
import fr.garmefen.ville.Enseignes;
import fr.garmefen.ville.ProtectionVille;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

/**
 * Point d'entrée du mod.
 *
 * Chaque système s'enregistre depuis sa classe via une méthode statique
 * `enregistrer` appelée ici, sur le bus du mod ou sur celui de NeoForge.
 */
@Mod(GarmeFen.MODID)
public class GarmeFen {
    public static final String MODID = WW.MODID;

    /**
     * This is the same logger instance as WW.LOGGER, reachable through either class.
     */
    public static final Logger LOGGER = WW.LOGGER;

    public GarmeFen(IEventBus modBus, ModContainer container) {
        // The economy's attachments are handed to the mod bus through their register field
        // directly, not through an enregistrer helper.
        Compte.ATTACHMENTS.register(modBus);
        RegistreApparences.enregistrer(modBus);
        RegistreMetiers.enregistrer(modBus);
        ObjetsWW.enregistrer(modBus);
        ArmesWW.charger();
        Selles.enregistrer(modBus);
        Sacoches.enregistrer();
        CarquoisItem.enregistrer();
        Dynamite.enregistrer(modBus);
        ReseauArmes.enregistrer(modBus);
        Prestige.enregistrer(modBus);
        HorsLaLois.enregistrer(modBus);
        Faune.enregistrer(modBus);
        Loups.enregistrer();
        Pnjs.enregistrer(modBus);
        // addListener infers the event type from the parameter of ModifsVanilla.composants, so
        // that method's signature decides which mod-bus event it receives.
        modBus.addListener(ModifsVanilla::composants);
        EvenementsRegles.enregistrer(modBus);

        // Command builders listen on the game bus rather than the mod bus, because
        // RegisterCommandsEvent fires there whenever the server rebuilds its command tree.
        NeoForge.EVENT_BUS.addListener(CommandesEconomie::enregistrer);
        NeoForge.EVENT_BUS.addListener(EvenementsEconomie::surMort);
        NeoForge.EVENT_BUS.addListener(EvenementsEconomie::surConnexion);
        NeoForge.EVENT_BUS.addListener(CommandesApparences::enregistrer);
        NeoForge.EVENT_BUS.addListener(CommandesMetier::enregistrer);
        EvenementsMetier.enregistrer();
        NeoForge.EVENT_BUS.addListener(CommandesRegles::enregistrer);

        Orpaillage.enregistrer();
        Retraits.enregistrer();
        ReglesVille.enregistrer();
        CoordonneesF3.enregistrer();
        Interdits.enregistrer();
        ProtectionBande.enregistrer();
        ProtectionCarte.enregistrer();
        ProtectionVille.enregistrer();
        Braquage.enregistrer();
        Shops.enregistrer();
        Enseignes.enregistrer(modBus);

        // Les fichiers de configuration sont relus au démarrage du serveur.
        NeoForge.EVENT_BUS.addListener((ServerStartingEvent e) -> {
            // Catalogue.charger catches its own read errors and returns -1, so a broken
            // apparences.json does not stop the next two tables from loading. The count it returns
            // is ignored here.
            Catalogue.charger();
            TableXp.charger();
            Regles.charger();
        });

        // Logged once, after every registration call above has returned without throwing.
        LOGGER.info("GarmeFen charge : economie, apparences, metiers, objets, regles, banque, monde, prestige et bandes actifs.");
    }
}
