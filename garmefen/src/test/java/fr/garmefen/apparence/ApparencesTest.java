/*
 * Tests of the appearance commands, driven as a player would through the Partie helpers `dire` and
 * `console`. Each test first writes a JSON catalogue to `Catalogue.fichier()` and reloads it,
 * because the server and its state are shared by every test in the class. The `/wwadmin` commands
 * grant appearances. The `/apparence` commands then apply them either to the item in the main hand
 * or, when the hand is empty, to the horse being ridden. The last test also reads the grant log
 * written under the temporary folder.
 */
package fr.garmefen.apparence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.objet.ObjetsWW;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Garde-robe du joueur, application sur l'objet en main ou le cheval monté, administration du catalogue. */
class ApparencesTest extends Partie {

    /**
     * Five entries, a count the administration test checks after a reload and after a failed one.
     * The category "cheval" is written in lower case yet is listed as [CHEVAL]. `lame_gravee` has
     * neither targets nor a model, and `peau_cowboy` uses the PERSONNAGE category.
     */
    private static final String CATALOGUE = """
            { "apparences": [
              { "id": "couteau_os", "categorie": "ARME", "nom": "Couteau à manche en os",
                "cibles": ["garmefen:couteau_fer"], "modele": "garmefen:couteau_os" },
              { "id": "robe_pie", "categorie": "cheval", "nom": "Robe pie noire",
                "modele": "garmefen:textures/entity/cheval/pie_noire.png" },
              { "id": "selle_noire", "categorie": "SELLE", "nom": "Selle noire", "modele": "garmefen:item/selle_noire" },
              { "id": "lame_gravee", "categorie": "ARME", "nom": "Lame gravée" },
              { "id": "peau_cowboy", "categorie": "PERSONNAGE", "nom": "Cowboy" }
            ] }
            """;

    /** Écrit le catalogue de test et le fait recharger par la console. */
    private static String catalogue(String json) throws Exception {
        // The file must be written before the reload command is run; the console's reply is
        // returned so a caller can check the loaded count or the error.
        Files.writeString(Catalogue.fichier(), json);
        return console("/wwadmin apparence recharger");
    }

    private static void donner(String nom, String... ids) {
        // Each id is granted by its own console command, so an unknown id only yields a console
        // message and does not stop the remaining grants.
        for (String id : ids) console("/wwadmin apparence donner " + nom + " " + id);
    }

    /** Un cheval apprivoisé à ce propriétaire, que le joueur monte. */
    private static Horse monter(ServerPlayer cavalier, ServerPlayer proprietaire) {
        // The horse is tamed, given an owner and added to the world before the rider mounts it.
        // Because the owner can differ from the rider, the test can check the "not your horse"
        // refusal.
        Horse cheval = new Horse(EntityTypes.HORSE, serveur.overworld());
        cheval.setTamed(true);
        cheval.setOwner(proprietaire);
        serveur.overworld().addFreshEntity(cheval);
        cavalier.startRiding(cheval);
        return cheval;
    }

    /**
     * Returns the very stack that was equipped. The assertions read this instance after each
     * command, so they rely on the command changing the held stack in place.
     */
    private static ItemStack enMain(ServerPlayer p, ItemStack objet) {
        p.setItemSlot(EquipmentSlot.MAINHAND, objet);
        return objet;
    }

    @Test
    void appliquerEtRetirer() throws Exception {
        catalogue(CATALOGUE);
        ServerPlayer bob = joueur("Bob");
        donner("Bob", "couteau_os", "robe_pie");
        // Each listed line has the form "id — name [CATEGORY]", with the category shown in upper
        // case.
        String liste = dire("Bob", "/apparence liste");
        assertTrue(liste.contains("couteau_os — Couteau à manche en os [ARME]")
                && liste.contains("robe_pie — Robe pie noire [CHEVAL]"), liste);

        // Robe du cheval monté, main vide.
        Horse cheval = monter(bob, bob);
        // The hand is empty and Bob is riding his own horse, so the appearance goes to the horse's
        // `ROBE_CHEVAL` data. Removing it resets that data to the empty string.
        assertTrue(dire("Bob", "/apparence appliquer robe_pie").contains("Apparence « Robe pie noire » appliquée."));
        assertEquals("robe_pie", cheval.getData(RegistreApparences.ROBE_CHEVAL));
        assertTrue(dire("Bob", "/apparence retirer").contains("Apparence retirée."));
        assertEquals("", cheval.getData(RegistreApparences.ROBE_CHEVAL));
        // Dismounting is needed so that the next steps target the held item rather than the horse.
        bob.stopRiding();

        // Objet en main : composant et modèle, puis retour à l'origine.
        console("/give Bob garmefen:couteau_fer");
        // The knife given to Bob is expected in the main hand, since his hand is still empty at
        // this point.
        ItemStack couteau = bob.getMainHandItem();
        assertTrue(couteau.is(ObjetsWW.COUTEAU_FER.get()));
        assertTrue(dire("Bob", "/apparence appliquer couteau_os").contains("appliquée"));
        assertEquals("couteau_os", couteau.get(RegistreApparences.APPARENCE.get()));
        // Applying the appearance also sets `ITEM_MODEL` to the entry's `modele` id. After
        // removal, only a model other than that one is required.
        assertEquals(Identifier.parse("garmefen:couteau_os"), couteau.get(DataComponents.ITEM_MODEL));
        assertTrue(dire("Bob", "/apparence retirer").contains("Apparence retirée."));
        assertNull(couteau.get(RegistreApparences.APPARENCE.get()));
        assertNotEquals(Identifier.parse("garmefen:couteau_os"), couteau.get(DataComponents.ITEM_MODEL));
    }

    @Test
    void reglesDApplication() throws Exception {
        catalogue(CATALOGUE);
        ServerPlayer jim = joueur("Jim");
        // Jim has been granted nothing yet. This exercises the two earliest refusals: an unknown
        // id, then an appearance the player does not own.
        assertTrue(dire("Jim", "/apparence appliquer rien").contains("Apparence inconnue : rien"));
        assertTrue(dire("Jim", "/apparence appliquer couteau_os")
                .contains("Vous ne possédez pas l'apparence « Couteau à manche en os »."));
        donner("Jim", "couteau_os", "robe_pie", "selle_noire", "lame_gravee", "peau_cowboy");

        // Robe : il faut monter son propre cheval.
        assertTrue(dire("Jim", "/apparence appliquer robe_pie").contains("Montez sur votre cheval"));
        // Riding a horse owned by Ann is refused for a coat. `retirer` answers with the
        // hand-or-horse message, and the horse's coat stays empty.
        Horse autre = monter(jim, joueur("Ann"));
        assertTrue(dire("Jim", "/apparence appliquer robe_pie").contains("Ce cheval ne vous appartient pas."));
        assertTrue(dire("Jim", "/apparence retirer").contains("Tenez en main l'objet, ou montez sur le cheval."));
        assertEquals("", autre.getData(RegistreApparences.ROBE_CHEVAL));
        jim.stopRiding();
        // A PERSONNAGE appearance is answered with a "coming later" message; nothing is applied.
        assertTrue(dire("Jim", "/apparence appliquer peau_cowboy").contains("Les skins de personnage arriveront"));

        // Objet : main vide, cible non listée, objet sans apparence.
        assertTrue(dire("Jim", "/apparence appliquer couteau_os").contains("Tenez en main l'objet à habiller."));
        ItemStack pain = enMain(jim, new ItemStack(Items.BREAD));
        // Bread matches neither the explicit targets of `couteau_os` nor the ARME category of
        // `lame_gravee`, so both are refused and the bread keeps no `APPARENCE` component.
        assertTrue(dire("Jim", "/apparence appliquer couteau_os")
                .contains("« Couteau à manche en os » ne s'applique pas à cet objet."));
        assertTrue(dire("Jim", "/apparence appliquer lame_gravee").contains("ne s'applique pas"));
        assertTrue(dire("Jim", "/apparence retirer").contains("Cet objet n'a pas d'apparence spéciale."));
        assertNull(pain.get(RegistreApparences.APPARENCE.get()));

        // Sans cibles, la catégorie décide : ARME va à tout couteau.
        ItemStack couteau = enMain(jim, new ItemStack(ObjetsWW.COUTEAU_ACIER.get()));
        // `lame_gravee` has no target list, so its ARME category alone admits the steel knife.
        assertTrue(dire("Jim", "/apparence appliquer lame_gravee").contains("appliquée"));
        assertEquals("lame_gravee", couteau.get(RegistreApparences.APPARENCE.get()));

        // Selle : l'aspect d'équipement suit le dernier segment du modèle, et revient au retrait.
        ItemStack selle = enMain(jim, new ItemStack(Items.SADDLE));
        assertTrue(dire("Jim", "/apparence appliquer selle_noire").contains("appliquée"));
        // The saddle's equipment asset comes from the last path segment of the model. For example,
        // "garmefen:item/selle_noire" gives "garmefen:selle_noire". Removal restores the
        // prototype's `EQUIPPABLE` value.
        assertEquals(Optional.of(Identifier.parse("garmefen:selle_noire")),
                selle.get(DataComponents.EQUIPPABLE).assetId().map(k -> k.identifier()));
        dire("Jim", "/apparence retirer");
        assertEquals(selle.getPrototype().get(DataComponents.EQUIPPABLE), selle.get(DataComponents.EQUIPPABLE));
    }

    @Test
    void administrationDuCatalogue() throws Exception {
        admin("Chef");
        ServerPlayer zoe = joueur("Zoe");
        Files.writeString(Catalogue.fichier(), CATALOGUE);
        // Chef was made operator at the start of this test, so the reload command is accepted.
        assertTrue(dire("Chef", "/wwadmin apparence recharger").contains("5 apparence(s) chargée(s)."));
        String liste = dire("Chef", "/wwadmin apparence catalogue");
        // The catalogue is listed in file order, so the first entry appears before the last.
        assertTrue(liste.indexOf("couteau_os — Couteau à manche en os [ARME]")
                < liste.indexOf("peau_cowboy — Cowboy [PERSONNAGE]"), liste);

        assertTrue(dire("Chef", "/wwadmin apparence donner Zoe robe_pie").contains("Donné : robe_pie — Zoe"));
        // The player who receives the appearance is notified with its display name.
        assertTrue(recus("Zoe").contains("Nouvelle apparence débloquée : Robe pie noire ! (/apparence liste)"));
        assertTrue(dire("Chef", "/wwadmin apparence donner Zoe rien").contains("Apparence inconnue : rien"));
        // La garde-robe survit à la mort.
        Horse cheval = new Horse(EntityTypes.HORSE, serveur.overworld());
        // A thousand points of damage kill Zoe; the list that follows shows that her wardrobe
        // survives death.
        zoe.hurtServer(serveur.overworld(), serveur.overworld().damageSources().mobAttack(cheval), 1000);
        assertTrue(dire("Zoe", "/apparence liste").contains("robe_pie — Robe pie noire [CHEVAL]"));
        // Un joueur ordinaire n'a pas l'administration.
        dire("Zoe", "/wwadmin apparence donner Zoe selle_noire");
        // Zoe is not an operator, so her grant command has no effect.
        assertFalse(dire("Zoe", "/apparence liste").contains("selle_noire"));

        // Un fichier illisible laisse l'ancien catalogue en place.
        Files.writeString(Catalogue.fichier(), "{ \"apparences\": [ { \"id\": \"x\" } ] }");
        // The only entry has nothing but an `id`. The reload reports a read error and the five
        // previous entries stay loaded.
        assertTrue(dire("Chef", "/wwadmin apparence recharger").contains("Erreur de lecture du fichier"));
        assertEquals(5, Catalogue.toutes().size());

        // Une apparence retirée du catalogue reste listée, et se reprend encore.
        catalogue("{ \"apparences\": [] }");
        // An owned id that is missing from the catalogue is still listed, marked as no longer
        // existing. It can still be taken back.
        assertTrue(dire("Zoe", "/apparence liste").contains("robe_pie (n'existe plus)"));
        assertTrue(dire("Chef", "/wwadmin apparence reprendre Zoe robe_pie").contains("Repris : robe_pie — Zoe"));
        assertTrue(dire("Zoe", "/apparence liste").contains("Votre garde-robe est vide."));

        Path journal = dossier.resolve("garmefen/attributions_apparences.log");
        String lignes = Files.readString(journal);
        // Each log line holds semicolon-separated fields ending with the action, UUID, name,
        // appearance and operator. Both the grant and the taking back are logged.
        String qui = ";" + zoe.getStringUUID() + ";Zoe;robe_pie;Chef";
        assertTrue(lignes.contains(";DONNE" + qui) && lignes.contains(";RETIRE" + qui), lignes);
    }
}
