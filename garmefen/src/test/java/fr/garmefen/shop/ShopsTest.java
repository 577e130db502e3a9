package fr.garmefen.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.bande.Bandes;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

/** Les shops : création par l'admin, location, configuration, commerce et fin de location. */
class ShopsTest extends Partie {

    /** Pose un coffre. */
    static BlockPos coffre(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        serveur.overworld().setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        return pos;
    }

    static Container contenu(BlockPos pos) {
        return (Container) serveur.overworld().getBlockEntity(pos);
    }

    static int compter(Container c, Item objet) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(objet)) n += c.getItem(i).getCount();
        return n;
    }

    /** Clic gauche (début du clic) ; rend les messages reçus. */
    static String clicGauche(String nom, BlockPos pos) {
        ServerPlayer p = joueur(nom);
        int avant = p.received.size();
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(p, pos, Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START));
        return String.join("\n", p.received.subList(avant, p.received.size()));
    }

    static String xyz(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    /** Un shop libre créé par l'admin sur un coffre neuf en (1, 64, z). */
    static BlockPos shopLibre(int z) {
        admin("Maire");
        BlockPos pos = coffre(1, 64, z);
        dire("Maire", "/wwadmin shop creer");
        clicDroit("Maire", pos);
        return pos;
    }

    /** Un shop en (1, 64, z), loué par le locataire placé à côté, qui le configure au prix donné. */
    static BlockPos shopConfigure(int z, String locataire, String mode, String objet, String prix) {
        BlockPos pos = shopLibre(z);
        placer(locataire, 0, z, 60);
        dire(locataire, "/shop louer " + xyz(pos));
        dire(locataire, "/shop configurer " + xyz(pos) + " " + mode + " \"" + objet + "\"");
        dire(locataire, prix);
        return pos;
    }

    @SuppressWarnings("unchecked")
    static Shops.Shop shop(BlockPos pos) throws Exception {
        Field f = Shops.class.getDeclaredField("shops");
        f.setAccessible(true);
        return ((Map<Long, Shops.Shop>) f.get(Shops.de(serveur))).get(pos.asLong());
    }

    /** L'admin crée un shop d'un clic sur un coffre, le liste puis le supprime. */
    @Test
    void adminCreeListeSupprime() {
        admin("Gerant");
        BlockPos pos = coffre(1, 64, 0);
        assertTrue(dire("Gerant", "/wwadmin shop creer").contains("clic droit"));
        assertTrue(clicDroit("Gerant", pos).contains("Shop créé en 1, 64, 0 (hors ville)"));
        assertTrue(dire("Gerant", "/wwadmin shop liste").contains("1, 64, 0 () — LIBRE"));
        dire("Gerant", "/wwadmin shop supprimer");
        assertTrue(clicDroit("Gerant", pos).contains("Shop supprimé"));
        assertFalse(dire("Gerant", "/wwadmin shop liste").contains("1, 64, 0"));
    }

    /**
     * La sélection de l'admin refuse ce qui n'est pas un coffre, un doublon, un coffre ordinaire ;
     * un joueur sans rang n'y a pas accès.
     */
    @Test
    void selectionAdminRefusee() {
        BlockPos pos = shopLibre(40);
        serveur.overworld().setBlock(new BlockPos(3, 64, 40), Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        dire("Maire", "/wwadmin shop creer");
        assertTrue(clicDroit("Maire", new BlockPos(3, 64, 40)).contains("Ce bloc n'est pas un coffre."));
        dire("Maire", "/wwadmin shop creer");
        assertTrue(clicDroit("Maire", pos).contains("Ce coffre est déjà un shop."));
        dire("Maire", "/wwadmin shop supprimer");
        assertTrue(clicDroit("Maire", coffre(5, 64, 40)).contains("Ce coffre n'est pas un shop."));
        // Sans le rang d'opérateur, la commande n'existe pas : le clic ne crée rien.
        dire("Passant", "/wwadmin shop creer");
        assertTrue(clicDroit("Passant", coffre(7, 64, 40)).isEmpty());
        assertFalse(dire("Maire", "/wwadmin shop liste").contains("7, 64, 40"));
    }

    /** En survie le coffre-shop ne se casse pas ; en créatif le shop disparaît avec lui. */
    @Test
    void casserLeCoffre() throws Exception {
        BlockPos pos = shopLibre(44);
        ServerPlayer p = joueur("Mineur");
        BreakBlockEvent e = new BreakBlockEvent(serveur.overworld(), pos, Blocks.CHEST.defaultBlockState(), p);
        NeoForge.EVENT_BUS.post(e);
        assertTrue(e.isCanceled());
        p.setGameMode(ServerPlayer.GameType.CREATIVE);
        e = new BreakBlockEvent(serveur.overworld(), pos, Blocks.CHEST.defaultBlockState(), p);
        NeoForge.EVENT_BUS.post(e);
        assertFalse(e.isCanceled());
        assertEquals(null, shop(pos));
    }

    /** Location payée par la bourse, offre choisie par commande et prix tapé dans le chat, /shop info. */
    @Test
    void louerConfigurerInfo() {
        BlockPos pos = shopLibre(2);
        placer("Boulanger", 0, 2, 60);
        assertTrue(dire("Boulanger", "/shop louer " + xyz(pos)).contains("Shop loué jusqu'au"));
        assertEquals(1_000, bourse("Boulanger"));
        assertTrue(dire("Boulanger", "/shop configurer " + xyz(pos) + " vendre \"minecraft:bread\"")
                .contains("Saisissez le prix de vente unitaire"));
        assertTrue(dire("Boulanger", "2,50").contains("Ce shop vend item.minecraft.bread à 2,50 $ l'unité."));
        ServerPlayer p = joueur("Boulanger");
        p.setYRot(-90);
        p.setXRot(45);
        assertTrue(dire("Boulanger", "/shop info")
                .contains("Shop de Boulanger : vend item.minecraft.bread à 2,50 $ l'unité (0 en stock), loué jusqu'au"));
    }

    /**
     * Le clic gauche : un shop libre se propose à la location, son gérant reçoit les boutons
     * vendre/acheter pour l'objet en main, un passant lit l'offre.
     */
    @Test
    void clicGaucheSurUnShop() {
        BlockPos pos = shopLibre(48);
        placer("Passant", 0, 48, 0);
        assertTrue(clicGauche("Passant", pos).contains("Louer ce shop () pour une semaine, 50 $ ?  [Confirmer]"));
        placer("Armurier", 0, 48, 60);
        dire("Armurier", "/shop louer " + xyz(pos));
        joueur("Armurier").setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(fr.garmefen.dynamite.Dynamite.BATON.get()));
        assertTrue(clicGauche("Armurier", pos)
                .contains("item.garmefen.baton_dynamite : souhaitez-vous vendre ou acheter ?  [VENDRE]  [ACHETER]"));
        assertTrue(clicGauche("Maire", pos).contains("Shop de Armurier : pas encore en service."));
    }

    /**
     * Location refusée : bourse vide, pas de shop là, trop loin, déjà loué, objet inconnu, prix illisible ;
     * /shop info sans shop en vue.
     */
    @Test
    void locationEtConfigurationRefusees() {
        BlockPos pos = shopLibre(6);
        placer("Fauche", 0, 6, 10);
        assertTrue(dire("Fauche", "/shop louer " + xyz(pos)).contains("Il faut 50 $ dans votre bourse."));
        assertTrue(dire("Fauche", "/shop louer 9 64 6").contains("Ce n'est pas un shop à louer."));
        assertTrue(dire("Fauche", "/shop info").contains("Regardez un shop."));
        placer("Loin", 20, 6, 60);
        assertTrue(dire("Loin", "/shop louer " + xyz(pos)).contains("Approchez-vous du coffre."));
        placer("Loueur", 0, 6, 60);
        dire("Loueur", "/shop louer " + xyz(pos));
        assertTrue(dire("Fauche", "/shop louer " + xyz(pos)).contains("Ce shop n'est pas libre."));
        assertTrue(dire("Fauche", "/shop configurer " + xyz(pos) + " vendre \"minecraft:bread\"")
                .contains("Vous ne gérez pas ce shop."));
        assertTrue(dire("Loueur", "/shop configurer " + xyz(pos) + " vendre \"minecraft:licorne\"")
                .contains("Objet inconnu."));
        dire("Loueur", "/shop configurer " + xyz(pos) + " vendre \"minecraft:bread\"");
        assertTrue(dire("Loueur", "gratuit").contains("Tapez un prix en dollars"));
        // La saisie reste ouverte après un prix illisible.
        assertTrue(dire("Loueur", "3 $").contains("à 3,00 $ l'unité"));
    }

    /** Shops de magasin, créés par le locataire d'un petit magasin, listés, supprimés. */
    @Test
    void shopsDeMagasin() {
        admin("Maire");
        dire("Maire", "/wwadmin batiment creer Echoppe petit_magasin");
        clicDroit("Maire", new BlockPos(20, 63, 20));
        clicDroit("Maire", new BlockPos(26, 67, 26));
        placer("Marchande", 22, 21, 1000);
        dire("Marchande", "/batiment louer Echoppe");
        BlockPos pos = coffre(22, 64, 22);
        dire("Marchande", "/shop creer");
        assertTrue(clicDroit("Marchande", pos).contains("Shop créé (1/5 dans « Echoppe »)"));
        dire("Marchande", "/shop creer");
        assertTrue(clicDroit("Marchande", coffre(30, 64, 30)).contains("Les shops se créent uniquement dans un magasin"));
        assertTrue(dire("Marchande", "/shop liste").contains("« Echoppe » 22, 64, 22 — pas encore en service"));
        dire("Marchande", "/shop supprimer");
        assertTrue(clicDroit("Marchande", pos).contains("Shop supprimé"));
        // Le magasin rendu, ses shops disparaissent.
        dire("Marchande", "/shop creer");
        clicDroit("Marchande", pos);
        dire("Marchande", "/batiment rendre Echoppe");
        ticks(200);
        assertTrue(dire("Marchande", "/shop liste").contains("Aucun shop de magasin."));
    }

    /**
     * Un client achète au shop (quantité dans le chat, /shop accepter) ; l'argent et le pain
     * passent, l'affichage montre le prix, et la vente faite en l'absence du vendeur lui est annoncée.
     */
    @Test
    void acheterAuShop() {
        BlockPos pos = shopConfigure(10, "Fournier", "vendre", "minecraft:bread", "2,50");
        contenu(pos).setItem(0, new ItemStack(Items.BREAD, 10));
        serveur.logout(joueur("Fournier"));
        placer("Client", 0, 10, 20);
        assertTrue(clicDroit("Client", pos).contains("Combien de item.minecraft.bread voulez-vous acheter ?"));
        assertTrue(dire("Client", "4").contains("Confirmer l'achat de 4 × item.minecraft.bread pour 10,00 $"));
        assertTrue(dire("Client", "/shop accepter").contains("Acheté 4 × item.minecraft.bread pour 10,00 $."));
        assertEquals(1_000, bourse("Client"));
        assertEquals(6, contenu(pos).getItem(0).getCount());
        assertEquals(4, compter(joueur("Client"), Items.BREAD));
        ticks(40);
        assertTrue(serveur.overworld().getEntitiesOfClass(Display.TextDisplay.class, new AABB(pos).inflate(3))
                .stream().anyMatch(d -> d.getText().getString().equals("Vend 2,50 $")));
        assertTrue(recus("Fournier").contains("Ventes de vos shops pendant votre absence : 10,00 $ (déjà dans votre bourse)."));
        assertEquals(2_000, bourse("Fournier"));
    }

    /** La quantité : un mot refusé, un excès ramené au stock, une offre changée, une bourse trop courte, /shop refuser. */
    @Test
    void saisieDeQuantite() {
        BlockPos pos = shopConfigure(14, "Epicier", "vendre", "minecraft:bread", "2");
        contenu(pos).setItem(0, new ItemStack(Items.BREAD, 5));
        placer("Gourmand", 0, 14, 5);
        clicDroit("Gourmand", pos);
        assertTrue(dire("Gourmand", "beaucoup").contains("Tapez un nombre entier"));
        String r = dire("Gourmand", "9");
        assertTrue(r.contains("La quantité voulue n'est pas disponible : 5 seulement en stock."));
        assertTrue(r.contains("Confirmer l'achat de 5 × item.minecraft.bread pour 10,00 $"));
        assertTrue(dire("Gourmand", "/shop accepter").contains("Il vous faut 10,00 $ dans votre bourse."));
        assertEquals(5, compter(contenu(pos), Items.BREAD));

        clicDroit("Gourmand", pos);
        dire("Gourmand", "2");
        dire("Epicier", "/shop configurer " + xyz(pos) + " vendre \"minecraft:bread\"");
        dire("Epicier", "3");
        assertTrue(dire("Gourmand", "/shop accepter").contains("Ce shop a changé : recommencez."));
        assertEquals(500, bourse("Gourmand"));

        // /shop refuser abandonne la confirmation : plus rien à accepter ni à refuser.
        clicDroit("Gourmand", pos);
        dire("Gourmand", "1");
        assertTrue(dire("Gourmand", "/shop refuser").contains("Annulé."));
        assertTrue(dire("Gourmand", "/shop accepter").contains("Aucune confirmation en attente."));
        assertTrue(dire("Gourmand", "/shop refuser").contains("Rien en cours."));
        assertEquals(5, compter(contenu(pos), Items.BREAD));
    }

    /** Le shop achète : le vendeur est borné par ce qu'il a et par les fonds du locataire. */
    @Test
    void leShopAchete() {
        BlockPos pos = shopConfigure(18, "Meunier", "acheter", "minecraft:bread", "1");
        placer("Paysan", 0, 18, 0);
        joueur("Paysan").getInventory().add(new ItemStack(Items.BREAD, 5));
        assertTrue(clicDroit("Paysan", pos).contains("vous en avez 5"));
        assertTrue(dire("Paysan", "8").contains("vous n'en avez que 5."));
        assertTrue(dire("Paysan", "/shop accepter").contains("Vendu 5 × item.minecraft.bread pour 5,00 $"));
        assertEquals(500, bourse("Paysan"));
        assertEquals(500, bourse("Meunier"));
        assertEquals(5, compter(contenu(pos), Items.BREAD));
        assertTrue(recus("Meunier").get(recus("Meunier").size() - 1).contains("Paysan vous vend 5 × item.minecraft.bread"));

        console("/wwadmin argent definir Meunier 2");
        joueur("Paysan").getInventory().add(new ItemStack(Items.BREAD, 5));
        clicDroit("Paysan", pos);
        assertTrue(dire("Paysan", "5").contains("le propriétaire ne peut en payer que 2."));
    }

    /** À la fermeture du coffre, le locataire reprend ce qui n'est pas l'objet du shop. */
    @Test
    void depotFiltreALaFermeture() {
        BlockPos pos = shopConfigure(22, "Tailleur", "vendre", "minecraft:bread", "1");
        ServerPlayer p = joueur("Tailleur");
        clicDroit("Tailleur", pos);
        contenu(pos).setItem(0, new ItemStack(Items.BREAD, 3));
        contenu(pos).setItem(1, new ItemStack(Items.BONE, 2));
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(p, null));
        assertEquals(3, compter(contenu(pos), Items.BREAD));
        assertEquals(0, compter(contenu(pos), Items.BONE));
        assertEquals(2, compter(p, Items.BONE));
        assertTrue(recus("Tailleur").get(recus("Tailleur").size() - 1).contains("les autres objets vous ont été rendus"));
    }

    /**
     * La semaine écoulée, le shop ferme ; vide, il redevient libre, et l'ancien locataire
     * attend 24 h pour le relouer. Plein, il reste fermé jusqu'au vidage.
     */
    @Test
    void finDeLocation() throws Exception {
        BlockPos vide = shopConfigure(26, "Sortant", "vendre", "minecraft:bread", "1");
        BlockPos plein = shopConfigure(28, "Garde", "vendre", "minecraft:bread", "1");
        contenu(plein).setItem(0, new ItemStack(Items.BREAD, 3));
        shop(vide).fin = System.currentTimeMillis() - 1;
        shop(plein).fin = System.currentTimeMillis() - 1;
        ticks(200);
        assertTrue(recus("Sortant").stream().anyMatch(m -> m.contains("La location de votre shop en 1, 64, 26 est terminée")));
        assertEquals(Shops.Etat.LIBRE, shop(vide).etat);
        assertEquals(Shops.Etat.FERME, shop(plein).etat);
        console("/wwadmin argent definir Sortant 60");
        assertTrue(dire("Sortant", "/shop louer " + xyz(vide)).contains("Vous pourrez relouer ce shop dans 24 h."));
        assertTrue(dire("Garde", "/shop configurer " + xyz(plein) + " vendre \"minecraft:bread\"")
                .contains("Vous ne gérez pas ce shop."));
    }

    /** Shop du magasin d'une bande : le chef le crée et le configure, la vente va au butin. */
    @Test
    void shopDeBande() {
        admin("Maire");
        console("/tp Maire 43 64 63");
        dire("Maire", "/wwadmin ville ici Dodge 20");
        dire("Maire", "/wwadmin batiment creer Comptoir petit_magasin");
        clicDroit("Maire", new BlockPos(40, 63, 60));
        clicDroit("Maire", new BlockPos(46, 67, 66));
        placer("Joe", 42, 61, 3000);
        dire("Joe", "/bande creer Dalton");
        dire("Joe", "/bande butin deposer 900");
        dire("Joe", "/bande batiment louer Comptoir");
        BlockPos pos = coffre(42, 64, 62);
        dire("Joe", "/shop creer");
        assertTrue(clicDroit("Joe", pos).contains("L'argent passe par le butin de la bande."));
        dire("Joe", "/shop configurer " + xyz(pos) + " vendre \"minecraft:bread\"");
        assertTrue(dire("Joe", "3").contains("l'argent ira dans le butin de la bande."));
        contenu(pos).setItem(0, new ItemStack(Items.BREAD, 10));
        Bandes.Bande dalton = Bandes.de(serveur).parNom("Dalton");
        long butin = dalton.butin;
        placer("Cowboy", 42, 63, 10);
        clicDroit("Cowboy", pos);
        dire("Cowboy", "2");
        assertTrue(dire("Cowboy", "/shop accepter").contains("Acheté 2 × item.minecraft.bread pour 6,00 $."));
        assertEquals(butin + 600, dalton.butin);
        assertTrue(dire("Joe", "/shop liste").contains("« Comptoir » 42, 64, 62 (bande) — vend item.minecraft.bread à 3,00 $"));
    }
}
