package fr.garmefen;

import fr.garmefen.economie.Compte;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base des tests : démarre les mods et un serveur par le lanceur, comme au démarrage,
 * dans un dossier temporaire propre à chaque classe de test.
 */
public abstract class Partie {

    @TempDir
    protected static Path dossier;

    protected static MinecraftServer serveur;

    @BeforeAll
    static void demarrer() {
        serveur = Main.start(dossier);
    }

    @AfterAll
    static void arreter() {
        if (!serveur.isStopped()) serveur.stop();
    }

    /** Arrête le serveur (données sauvées) et en démarre un autre sur le même monde. */
    protected static void redemarrer() {
        serveur.stop();
        serveur = Main.start(dossier);
    }

    /** Le joueur de ce nom, connecté au besoin. */
    protected static ServerPlayer joueur(String nom) {
        ServerPlayer p = serveur.getPlayerList().getPlayerByName(nom);
        return p != null ? p : serveur.login(nom);
    }

    /** Le joueur se déconnecte (ses données sont sauvées) et se reconnecte. */
    protected static ServerPlayer reconnecter(String nom) {
        serveur.logout(joueur(nom));
        return serveur.login(nom);
    }

    /** Connecte un joueur et le passe opérateur. */
    protected static ServerPlayer admin(String nom) {
        ServerPlayer p = joueur(nom);
        serveur.runLine("/op " + nom);
        return p;
    }

    /** Le joueur lance une commande ; rend les messages qu'il a reçus en retour. */
    protected static String dire(String nom, String commande) {
        ServerPlayer p = joueur(nom);
        int avant = p.received.size();
        serveur.runLine("<" + nom + "> " + commande);
        return String.join("\n", p.received.subList(avant, p.received.size()));
    }

    /** La console lance une commande ; rend les messages qu'elle a reçus en retour. */
    protected static String console(String commande) {
        int avant = serveur.received.size();
        serveur.runLine(commande);
        return String.join("\n", serveur.received.subList(avant, serveur.received.size()));
    }

    /** Fait avancer le serveur de n ticks. */
    protected static void ticks(int n) {
        for (int i = 0; i < n; i++) serveur.tick();
    }

    protected static List<String> recus(String nom) {
        return joueur(nom).received;
    }

    /** Objet vanilla que le jeu a et que la doublure ne déclare pas : enregistré au premier appel. */
    protected static Item objet(String chemin) {
        Identifier id = Identifier.withDefaultNamespace(chemin);
        Item i = BuiltInRegistries.ITEM.getValue(id);
        return i != null ? i : Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
    }

    /** Bloc vanilla, de même. */
    protected static Block bloc(String chemin) {
        Identifier id = Identifier.withDefaultNamespace(chemin);
        Block b = BuiltInRegistries.BLOCK.getValue(id);
        return b != null ? b : Registry.register(BuiltInRegistries.BLOCK, id, new Block(BlockBehaviour.Properties.of()));
    }
    /** Le joueur placé au-dessus de (x, z). */
    protected static void aller(String nom, int x, int z) {
        console("/tp " + nom + " " + x + " 64 " + z);
    }

    /** Le joueur, connecté, placé en (x, 64, z) avec cette somme en bourse. */
    protected static void placer(String nom, int x, int z, int dollars) {
        joueur(nom);
        aller(nom, x, z);
        console("/wwadmin argent definir " + nom + " " + dollars);
    }

    protected static long bourse(String nom) {
        return Compte.de(joueur(nom)).portefeuille();
    }

    /** Le dernier message reçu par le joueur. */
    protected static String dernier(String nom) {
        return recus(nom).get(recus(nom).size() - 1);
    }

    protected static int compter(ServerPlayer p, Item objet) {
        return p.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(objet)).mapToInt(ItemStack::getCount).sum();
    }

    /** Clic droit de la main principale sur le bloc, comme le jeu le poste ; rend les messages reçus. */
    protected static String clicDroit(String nom, BlockPos pos) {
        ServerPlayer p = joueur(nom);
        int avant = p.received.size();
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        return String.join("\n", p.received.subList(avant, p.received.size()));
    }
}
