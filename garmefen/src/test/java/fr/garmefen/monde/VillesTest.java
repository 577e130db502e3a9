/*
 * Tests the city feature through commands and posted events. Admins create cities by coordinates,
 * around themselves, or with two right-clicks. Cities are aligned to whole chunks, kept across a
 * restart, and deleted by a name that ignores case. Inside a city, fire items, PvP, pouring lava
 * from outside, and explosions centred there are refused, unless the player has been banned from
 * cities through a low prestige. Admin player mode removes the admin's exemption from map
 * protection. The static casser helper is shared with CarteTest.
 */
package fr.garmefen.monde;

import static org.junit.jupiter.api.Assertions.*;

import fr.garmefen.Partie;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

/** Villes, règles des villes et mode joueur des administrateurs. */
class VillesTest extends Partie {

    /**
     * Posts a right-click on the top face of the block, hitting its centre, and returns the event
     * so callers can check whether it was cancelled.
     */
    private static PlayerInteractEvent.RightClickBlock clic(ServerPlayer p, InteractionHand main, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, main, pos,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    @Test
    void villeParCommandesEtParDeuxClics() {
        admin("Maire");
        assertTrue(dire("Maire", "/wwadmin ville ici Camp 8")
                .contains("Ville « Camp » : chunks de (-16, -16) à (15, 15), 32 × 32 blocs"));
        // Corners snap outward to whole chunks. X from -5 to 20 becomes -16 to 31, and Z from 0 to
        // 40 becomes 0 to 47, which makes 48 × 48 blocks.
        assertTrue(dire("Maire", "/wwadmin ville creer Fort -5 0 20 40")
                .contains("Ville « Fort » : chunks de (-16, 0) à (31, 47), 48 × 48 blocs"));
        // Deux clics droits : le premier angle, puis l'angle opposé.
        ServerPlayer maire = joueur("Maire");
        dire("Maire", "/wwadmin ville creer Mine");
        // The first corner click is cancelled so the block's own right-click action does not run
        // while a city is being selected.
        assertTrue(clic(maire, InteractionHand.MAIN_HAND, new BlockPos(200, 64, 200)).isCanceled());
        assertTrue(dire("Maire", "/wwadmin ville annuler").contains("Sélection de ville annulée."));
        // A second annuler finds nothing to cancel.
        assertTrue(dire("Maire", "/wwadmin ville annuler").contains("Aucune sélection en cours."));
        dire("Maire", "/wwadmin ville creer Mine");
        clic(maire, InteractionHand.MAIN_HAND, new BlockPos(200, 64, 200));
        int avant = recus("Maire").size();
        // Même X que le premier angle : refusé, la sélection continue.
        clic(maire, InteractionHand.MAIN_HAND, new BlockPos(200, 64, 260));
        // The corners (200, 200) and (10, 30) snap to (0, 16) through (207, 207). That area
        // overlaps Fort's 0 to 31 by 0 to 47, and the messages report the overlap, yet Mine is
        // still created.
        clic(maire, InteractionHand.MAIN_HAND, new BlockPos(10, 64, 30));
        // Only messages received after the first corner are joined, so older replies cannot
        // satisfy the checks.
        String r = String.join("\n", recus("Maire").subList(avant, recus("Maire").size()));
        assertTrue(r.contains("Choisissez l'angle opposé"), r);
        assertTrue(r.contains("chevauche la ville « Fort »"), r);
        assertTrue(r.contains("Ville « Mine » créée : chunks de (0, 16) à (207, 207)"), r);
        // Après la création, les clics redeviennent normaux.
        assertFalse(clic(maire, InteractionHand.MAIN_HAND, new BlockPos(5, 64, 5)).isCanceled());

        redemarrer();
        admin("Maire");
        String liste = dire("Maire", "/wwadmin ville liste");
        // Both cities were saved and are listed again after the restart.
        assertTrue(liste.contains("Fort : ") && liste.contains("Mine : "), liste);
        // Deletion matches the name without regard to case: "mine" removes Mine, and a second
        // attempt then finds nothing.
        assertTrue(dire("Maire", "/wwadmin ville supprimer mine").contains("Ville supprimée."));
        assertTrue(dire("Maire", "/wwadmin ville supprimer Mine").contains("Ville inconnue."));
        assertNull(Villes.parNom("Mine"));
        // Réservé aux maîtres du jeu.
        assertFalse(dire("Passant", "/wwadmin ville liste").contains("Fort"));
    }

    @Test
    void niFeuNiPvpNiExplosionEnVille() {
        admin("Juge");
        // The corners snap to chunks, so the city spans -1008 to -961 on both axes. That puts -971
        // and -975.5 inside it and -960, -959, -950.5 and -900 outside.
        dire("Juge", "/wwadmin ville creer Tombstone -1000 -1000 -970 -970");
        ServerPlayer bob = joueur("Bob"), joe = joueur("Joe");
        console("/tp Bob -990 64 -990");
        console("/tp Joe -989 64 -990");
        // Briquet en main, en ville : refusé.
        bob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.FLINT_AND_STEEL));
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(bob, InteractionHand.MAIN_HAND)).isCanceled());
        assertTrue(recus("Bob").get(recus("Bob").size() - 1).startsWith("Interdit en ville"));
        // Pas de PvP en ville, même contre un joueur resté dehors.
        float vie = joe.getHealth();
        bob.attack(joe);
        assertEquals(vie, joe.getHealth());
        console("/tp Joe -900 64 -990");
        // Bob stands inside the city, so his attack is still refused even though Joe has moved
        // outside.
        bob.attack(joe);
        assertEquals(vie, joe.getHealth());
        // Depuis l'extérieur, la lave ne se verse pas dans la ville ; hors de la ville, si.
        console("/tp Bob -960 64 -990");
        bob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.LAVA_BUCKET));
        // Bob stands outside at -960. Lava aimed at -971, inside the city, is refused, while lava
        // aimed at -959, outside, is allowed.
        assertTrue(clic(bob, InteractionHand.MAIN_HAND, new BlockPos(-971, 64, -990)).isCanceled());
        assertFalse(clic(bob, InteractionHand.MAIN_HAND, new BlockPos(-959, 64, -990)).isCanceled());
        bob.attack(joe);
        assertTrue(joe.getHealth() < vie);
        // Un joueur banni des villes n'y est plus protégé.
        vie = joe.getHealth();
        console("/tp Joe -990 64 -990");
        // After his prestige is set to -45, Joe takes damage inside the city.
        console("/wwadmin prestige definir Joe -45");
        bob.attack(joe);
        assertTrue(joe.getHealth() < vie);
        // Aucune explosion centrée en ville.
        assertTrue(exploser(new Vec3(-975.5, 64, -975.5)).isCanceled());
        assertFalse(exploser(new Vec3(-950.5, 64, -975.5)).isCanceled());
    }

    /**
     * A minimal Explosion that supplies only a centre, a radius and no source entity; the cases
     * above differ only by whether the centre lies in the city.
     */
    private static ExplosionEvent.Start exploser(Vec3 centre) {
        return NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(serveur.overworld(), new Explosion() {
            public Vec3 center() { return centre; }
            public float radius() { return 3; }
            public Entity getIndirectSourceEntity() { return null; }
        }));
    }

    @Test
    void modeJoueurRetireLesExemptions() {
        ServerPlayer sherif = admin("Sherif");
        console("/tp Sherif 3000 64 3000");
        BlockPos pos = new BlockPos(3000, 63, 3000);
        // (3000, 3000) is inside the default map; an admin may break there until player mode is
        // switched on.
        assertFalse(casser(sherif, pos).isCanceled());
        assertTrue(dire("Sherif", "/wwadmin modejoueur").contains("Mode joueur activé"));
        assertTrue(casser(sherif, pos).isCanceled());
        assertTrue(recus("Sherif").get(recus("Sherif").size() - 1).startsWith("Terre protégée"));
        assertTrue(dire("Sherif", "/wwadmin modejoueur").contains("Mode admin rétabli"));
        assertFalse(casser(sherif, pos).isCanceled());
        // Réservé aux maîtres du jeu.
        assertFalse(dire("Passant", "/wwadmin modejoueur").contains("Mode joueur"));
    }

    /**
     * Puts hay at the position first so the event carries a real block state, then returns the
     * posted event so the caller can check whether it was cancelled.
     */
    static BreakBlockEvent casser(ServerPlayer p, BlockPos pos) {
        p.level().setBlock(pos, Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        return NeoForge.EVENT_BUS.post(new BreakBlockEvent(p.level(), pos, p.level().getBlockState(pos), p));
    }
}
