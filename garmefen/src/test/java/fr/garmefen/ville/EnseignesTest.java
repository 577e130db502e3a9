/*
 * Exercises shop signs on rented saloons. A sign item used on a wall face puts display and
 * interaction entities in front of the wall. The client screen, or a PeindreEnseigne packet sent
 * directly, repaints the sign for 5,00 $ taken from the purse, and sneaking with an empty hand
 * takes the sign back. When a lease ends, the signs go back to whoever placed them. Before a
 * screen or packet is used, the client is bound to a player with Minecraft.getInstance().connect,
 * so the server handles the packet as coming from that player. Lea's Saloon and Max's Hotel are
 * rented once and shared by all tests.
 */
package fr.garmefen.ville;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import fr.garmefen.apparence.RegistreApparences;
import fr.garmefen.client.EcranEnseigne;
import fr.garmefen.economie.Banque;
import fr.garmefen.objet.ObjetsWW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Enseignes : pose sur un bâtiment loué, peinture par l'écran, reprise et retour en fin de bail. */
class EnseignesTest extends PartieVille {

    /** Les enseignes se posent sur le mur est des saloons. */
    static final Direction EST = Direction.EAST;

    @BeforeAll
    static void ville() {
        fonderVille();
        batiment("Saloon", "saloon", new BlockPos(10, 64, 10), new BlockPos(20, 68, 20));
        // Renting a saloon costs 530,00 $, so Lea keeps 30,00 $ and Max's 530,00 $ leaves him
        // nothing.
        crediter("Lea", 56_000);
        dire("Lea", "/batiment louer Saloon");
        batiment("Hotel", "saloon", new BlockPos(30, 64, 10), new BlockPos(40, 68, 20));
        crediter("Max", 53_000);
        dire("Max", "/batiment louer Hotel");
    }

    static void enMain(String nom, ItemStack st) {
        joueur(nom).setItemSlot(EquipmentSlot.MAINHAND, st);
    }

    /** Les entités de l'enseigne posée devant le mur, au bloc (x, z). */
    static <T extends Entity> List<T> autour(Class<T> classe, int x, int z) {
        // The box covers the single block column at (x, z) from y 63 to 67, so a sign on the east
        // face of a wall at x = 20 is found at x = 21.
        return serveur.overworld().getEntitiesOfClass(classe, new AABB(x, 63, z, x + 1, 67, z + 1));
    }

    /** Les piles d'enseignes de l'inventaire du joueur. */
    static List<ItemStack> enseignes(String nom) {
        return joueur(nom).getInventory().getNonEquipmentItems().stream()
                .filter(st -> st.is(ObjetsWW.PETITE_ENSEIGNE.get())).toList();
    }

    /** Identifiant de l'enseigne d'après l'étiquette de sa zone de clic. */
    static String id(Interaction zone) {
        // orElseThrow fails the test if no tag carries the prefix, and the rest of the tag is the
        // id that paint packets refer to.
        return zone.entityTags().stream().filter(t -> t.startsWith("garmefen_enseigne:")).findFirst().orElseThrow()
                .substring("garmefen_enseigne:".length());
    }

    static void reprendre(String nom, Interaction zone) {
        ServerPlayer p = joueur(nom);
        // Sneaking is switched on only for this interaction and switched off afterwards, so later
        // clicks by the same player are ordinary ones.
        p.setShiftKeyDown(true);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, zone));
        p.setShiftKeyDown(false);
    }

    @Test
    void poserPeindreReprendre() {
        ServerPlayer lea = joueur("Lea");
        serveur.runLine("/tp Lea 23 65 15");
        // Binding the client to Lea makes the screen opened by the server's payload appear in
        // Minecraft's gui.
        Minecraft.getInstance().connect(lea);
        enMain("Lea", new ItemStack(ObjetsWW.PETITE_ENSEIGNE.get()));
        // Clicking the east face of the saloon wall places the sign and uses up the item in hand,
        // and a new sign shows the tenant's name.
        assertTrue(clic(lea, new BlockPos(20, 65, 15), EST));
        assertTrue(recus("Lea").contains("Enseigne posée sur « Saloon ». Clic droit dessus pour changer son texte, accroupi + clic droit (main vide) pour la reprendre."));
        assertTrue(lea.getMainHandItem().isEmpty());
        assertEquals("payload garmefen:enseigne_ouvrir", dernier("Lea"));
        assertEquals("Lea", autour(Display.TextDisplay.class, 21, 15).get(0).getText().getString());

        // L'écran de peinture : 5 $ pris dans la bourse.
        EcranEnseigne ecran = (EcranEnseigne) Minecraft.getInstance().gui.screen();
        // Children 0 and 1 are the two text lines, 2 paints and 3 restores the tenant's name; the
        // display joins the two lines with a newline.
        List<AbstractWidget> w = ecran.children();
        ((EditBox) w.get(0)).setValue("Chez Lea");
        ((EditBox) w.get(1)).setValue("Whisky");
        ((Button) w.get(2)).onPress();
        assertNull(Minecraft.getInstance().gui.screen());
        assertEquals("Enseigne peinte pour 5,00 $, pris dans votre bourse.", dernier("Lea"));
        // 30,00 $ minus the 5,00 $ fee leaves 2_500 cents.
        assertEquals(2_500, bourse("Lea"));
        assertEquals("Chez Lea|Whisky", autour(Display.TextDisplay.class, 21, 15).get(0).getText().getString().replace("\n", "|"));

        // Rouvert par un clic : le même texte ne coûte rien, le nom du locataire est gratuit.
        Interaction zone = autour(Interaction.class, 21, 15).get(0);
        // Reopening fills the boxes with the current text. Painting it unchanged costs nothing,
        // and neither does going back to the tenant's name.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(lea, InteractionHand.MAIN_HAND, zone));
        ecran = (EcranEnseigne) Minecraft.getInstance().gui.screen();
        assertEquals("Chez Lea", ((EditBox) ecran.children().get(0)).getValue());
        ((Button) ecran.children().get(2)).onPress();
        assertEquals(2_500, bourse("Lea"));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(lea, InteractionHand.MAIN_HAND, zone));
        ((Button) Minecraft.getInstance().gui.screen().children().get(3)).onPress();
        assertEquals("L'enseigne affiche de nouveau le nom du locataire.", dernier("Lea"));
        assertEquals(2_500, bourse("Lea"));

        // Repeinte, puis reprise : l'objet garde le texte peint.
        zone = autour(Interaction.class, 21, 15).get(0);
        Minecraft.getInstance().connect(lea);
        // A paint packet sent without the screen is still charged: 2_500 − 500 = 2_000.
        ClientPacketDistributor.sendToServer(new ReseauEnseignes.PeindreEnseigne(id(zone), "Bar", "", false));
        assertEquals(2_000, bourse("Lea"));
        // Taking the sign back removes every entity in front of the wall and returns the item with
        // the painted text as its custom name.
        reprendre("Lea", zone);
        assertEquals("Enseigne reprise.", dernier("Lea"));
        assertTrue(autour(Entity.class, 21, 15).isEmpty());
        assertEquals("Bar", enseignes("Lea").get(0).get(DataComponents.CUSTOM_NAME).getString());

        // Reposée puis bail rendu : elle revient tout de suite à sa poseuse connectée.
        enMain("Lea", enseignes("Lea").get(0));
        clic(lea, new BlockPos(20, 65, 15), EST);
        dire("Lea", "/batiment rendre Saloon");
        jusquAuTick(200, 150);
        assertTrue(autour(Entity.class, 21, 15).isEmpty());
        assertEquals("La location de « Saloon » a pris fin : votre enseigne vous est rendue.", dernier("Lea"));
        assertEquals(1, enseignes("Lea").size());
    }

    @Test
    void reglesDePoseEtDePeinture() {
        // Rex holds a sign but does not rent Hotel, so placing it there is refused.
        enMain("Rex", new ItemStack(ObjetsWW.PETITE_ENSEIGNE.get()));
        clic(joueur("Rex"), new BlockPos(40, 65, 12), EST);
        assertEquals("Ce bâtiment n'est pas à vous.", dernier("Rex"));
        enMain("Max", new ItemStack(ObjetsWW.PETITE_ENSEIGNE.get(), 3));
        // A click on a top face is refused, because signs go only on wall faces.
        clic(joueur("Max"), new BlockPos(40, 64, 12), Direction.UP);
        assertEquals("Une enseigne se pose contre un mur, comme un tableau.", dernier("Max"));
        // Two placements succeed, and the third is refused at the limit of 2 per building.
        clic(joueur("Max"), new BlockPos(40, 65, 12), EST);
        clic(joueur("Max"), new BlockPos(40, 65, 18), EST);
        clic(joueur("Max"), new BlockPos(40, 66, 17), EST);
        assertEquals("Ce bâtiment a déjà 2 enseignes (le maximum).", dernier("Max"));

        // Peinture par un autre, de trop loin, trop longue, sans argent.
        String id = id(autour(Interaction.class, 41, 12).get(0));
        // With the client bound to Rex, the packet counts as his, and he did not place this sign.
        Minecraft.getInstance().connect(joueur("Rex"));
        ClientPacketDistributor.sendToServer(new ReseauEnseignes.PeindreEnseigne(id, "Vol", "", false));
        assertEquals("Cette enseigne n'est pas à vous.", dernier("Rex"));
        Minecraft.getInstance().connect(joueur("Max"));
        // At x = 60, Max stands 19 blocks from the sign at x = 41 and is refused. Back at x = 42,
        // distance is no longer the problem.
        serveur.runLine("/tp Max 60 65 12");
        ClientPacketDistributor.sendToServer(new ReseauEnseignes.PeindreEnseigne(id, "Loin", "", false));
        assertEquals("Vous êtes trop loin de l'enseigne.", dernier("Max"));
        serveur.runLine("/tp Max 42 65 12");
        // « Un nom bien trop long » has 21 characters, one more than this sign allows.
        ClientPacketDistributor.sendToServer(new ReseauEnseignes.PeindreEnseigne(id, "Un nom bien trop long", "pour elle", false));
        assertEquals("Texte trop long : 20 caractères au plus sur cette enseigne.", dernier("Max"));
        // With the purse set to 100 cents, 1,00 $ falls short of the 5,00 $ fee, and the purse is
        // left unchanged.
        Banque.de(serveur).definirBourse(joueur("Max").getUUID(), 100);
        ClientPacketDistributor.sendToServer(new ReseauEnseignes.PeindreEnseigne(id, "Chez Lea", "", false));
        assertEquals("Il faut 5,00 $ dans votre bourse pour peindre l'enseigne.", dernier("Max"));
        assertEquals(100, bourse("Max"));

        // L'enclume ne renomme pas une enseigne.
        AnvilUpdateEvent enclume = new AnvilUpdateEvent(new ItemStack(ObjetsWW.PETITE_ENSEIGNE.get()), ItemStack.EMPTY, joueur("Max"));
        // The anvil update is cancelled for a sign item, and the player is told why.
        assertTrue(NeoForge.EVENT_BUS.post(enclume).isCanceled());
        assertTrue(dernier("Max").startsWith("Les enseignes ne se renomment pas à l'enclume"));

        // Fin du bail : les enseignes rentrent chez leur poseur, tout de suite ou à la connexion.
        enMain("Max", ItemStack.EMPTY);
        // Max's hand was emptied and he is logged out before the lease ends. The signs leave the
        // wall at the next pass, but they are handed back only when he joins again, so the count
        // covers just these two.
        serveur.logout(joueur("Max"));
        dire("Maire", "/wwadmin batiment liberer Hotel");
        jusquAuTick(200, 150);
        assertTrue(autour(Entity.class, 41, 12).isEmpty());
        joueur("Max");
        assertTrue(recus("Max").contains("2 enseigne(s) rendue(s) : la location de leur bâtiment a pris fin pendant votre absence."));
        assertEquals(2, enseignes("Max").stream().mapToInt(ItemStack::getCount).sum());
    }

    /** Enseigne noir et or (police holtwood) peinte avec les dernières lettres de Latin-1. */
    @Test
    void noirOrLatin1() {
        // Eve's 560,00 $ pays the 530,00 $ saloon, and the sign's appearance is set before it is
        // placed.
        batiment("Banque", "saloon", new BlockPos(50, 64, 10), new BlockPos(60, 68, 20));
        crediter("Eve", 56_000);
        dire("Eve", "/batiment louer Banque");
        ItemStack st = new ItemStack(ObjetsWW.PETITE_ENSEIGNE.get());
        st.set(RegistreApparences.APPARENCE.get(), "enseigne_noir_or");
        enMain("Eve", st);
        serveur.runLine("/tp Eve 63 65 15");
        // From x = 63, Eve clicks the east face of the wall at x = 60, so the sign's entities sit
        // at x = 61.
        clic(joueur("Eve"), new BlockPos(60, 65, 15), EST);
        Minecraft.getInstance().connect(joueur("Eve"));
        String id = id(autour(Interaction.class, 61, 15).get(0));
        ClientPacketDistributor.sendToServer(new ReseauEnseignes.PeindreEnseigne(id, "Chez þÿ", "", false));
        // Painted with the last Latin-1 letters, the sign displays the text unchanged.
        assertEquals("Chez þÿ", autour(Display.TextDisplay.class, 61, 15).get(0).getText().getString());
    }
}
