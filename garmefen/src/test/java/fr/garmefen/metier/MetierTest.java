/*
 * Checks the job system end to end: the job sheet and list, choosing a job at a recruiter, admin
 * commands, reloading the XP table, and the XP each kind of action earns. The player-facing tests
 * send chat commands and read the replies or the messages a player received. XP tests instead post
 * NeoForge events such as block break, place, craft, smelt, birth or kill straight onto the event
 * bus, then read the XP through ServiceMetier. A job is usually set first with an admin command at
 * a given level. That level sets the starting XP to Progression.xpPourNiveau(level), so each gain
 * is checked as that threshold plus the expected amount.
 */
package fr.garmefen.metier;

import static org.junit.jupiter.api.Assertions.*;

import fr.garmefen.Partie;
import fr.garmefen.objet.ObjetsWW;
import fr.garmefen.objet.Peaux;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

/** Métiers : fiche, choix auprès d'un recruteur, administration et gains d'XP. */
class MetierTest extends Partie {

    /**
     * Reads the current job data of the named player through ServiceMetier and returns only its
     * XP.
     */
    private static double xp(String nom) {
        return ServiceMetier.donnees(joueur(nom)).xp();
    }

    /**
     * Only posts the break event for the given state; the world is never changed, so the same
     * position can be "broken" again.
     */
    private static void casser(ServerPlayer p, BlockPos pos, BlockState state) {
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(p.level(), pos, state, p));
    }

    @Test
    void ficheEtListe() {
        assertTrue(dire("Ana", "/metier").contains("Ana n'a pas encore de métier."));
        String liste = dire("Ana", "/metier liste");
        assertTrue(liste.contains("mineur — Mineur (récolte)") && liste.contains("sellier_tanneur — Sellier-tanneur (artisanat)"), liste);
        admin("Chef");
        dire("Chef", "/wwadmin metier definir Ana mineur 60");
        String fiche = dire("Ana", "/metier");
        // Level 60 is expected to fall in the Maîtrise tier with a +5.0 % expertise bonus, and the
        // XP shown inside the level to start at 0.0.
        assertTrue(fiche.contains("— Mineur — Ana") && fiche.contains("Niveau 60 / 100   Palier : Maîtrise"), fiche);
        assertTrue(fiche.contains("Bonus d'expertise : +5,0 %") && fiche.contains("XP : 0,0 /"), fiche);
    }

    @Test
    void choisirAupresDUnRecruteur() {
        // No recruiter exists yet, so choosing is refused and the player is sent to one.
        assertTrue(dire("Bob", "/metier choisir mineur").contains("parlez au recruteur"));
        // Le recruteur est posé au point d'apparition, où Bob se tient.
        admin("Chef");
        dire("Chef", "/wwadmin pnj recruteur");
        assertTrue(dire("Bob", "/metier choisir boulanger").contains("Métier inconnu."));
        // "Mineur" with a capital letter is accepted, so job names are matched regardless of case.
        assertTrue(dire("Bob", "/metier choisir Mineur").contains("Vous êtes désormais Mineur !"));
        assertTrue(dire("Bob", "/metier choisir mineur").contains("Vous êtes déjà Mineur."));
        String att = dire("Bob", "/metier choisir fermier");
        // The delay is 48 hours. The regex also accepts 47 h 59 because a minute boundary may pass
        // between the choice and this reply.
        assertTrue(att.matches("Vous pourrez changer de métier dans (47 h 59|48 h 0) min\\."), att);
        // Clearing the delay and adding 150 XP reaches level 13, as the warning below states
        // before the change is confirmed.
        dire("Chef", "/wwadmin metier delai Bob");
        dire("Chef", "/wwadmin metier xp Bob 150");
        assertTrue(dire("Bob", "/metier choisir fermier").contains("efface TOUTE votre progression de Mineur (niveau 13)"));
        // The confirmed change resets XP to 0 and starts a new delay.
        assertTrue(dire("Bob", "/metier choisir fermier confirmer").contains("Vous êtes désormais Fermier !"));
        DonneesMetier d = ServiceMetier.donnees(joueur("Bob"));
        assertEquals("fermier", d.metier());
        assertEquals(0, d.xp());
        assertTrue(ServiceMetier.delaiRestant(joueur("Bob")) > 0);
    }

    @Test
    void administration() throws Exception {
        joueur("Cyd");
        admin("Chef");
        assertTrue(dire("Chef", "/wwadmin metier voir Cyd").contains("Cyd n'a pas encore de métier."));
        assertTrue(dire("Chef", "/wwadmin metier xp Cyd 5").contains("Ce joueur n'a pas de métier."));
        assertTrue(dire("Chef", "/wwadmin metier definir Cyd boulanger").contains("Métier inconnu."));
        // Cooking level 9 plus 20 XP crosses into level 10, which unlocks the Cuivre tier. Both
        // messages go to the player, not to the admin.
        assertTrue(dire("Chef", "/wwadmin metier definir Cyd cuisinier 9").contains("Cyd : Cuisinier niveau 9."));
        // Passage au niveau 10 : niveau et nouveau palier annoncés.
        assertTrue(dire("Chef", "/wwadmin metier xp Cyd 20").contains("XP ajoutée à Cyd."));
        List<String> r = recus("Cyd");
        assertTrue(r.contains("★ Cuisinier : niveau 10 !") && r.contains("Nouveau palier débloqué : Cuivre."), r.toString());
        assertTrue(dire("Chef", "/wwadmin metier voir Cyd").contains("Niveau 10 / 100   Palier : Cuivre"));
        // Au niveau 100, plus d'XP.
        dire("Chef", "/wwadmin metier definir Cyd cuisinier 100");
        dire("Chef", "/wwadmin metier xp Cyd 50");
        // At level 100 extra XP is dropped, and the total stays exactly at the level-100
        // threshold.
        assertEquals(Progression.xpPourNiveau(100), xp("Cyd"));
        // Un joueur ordinaire n'a pas l'administration.
        assertFalse(dire("Cyd", "/wwadmin metier voir Cyd").contains("Cuisinier"));

        // (?s) lets .* run across line breaks in a reply of several lines.
        assertTrue(dire("Chef", "/wwadmin metier recharger").matches("(?s).*\\d+ gain\\(s\\) d'XP chargé\\(s\\)\\..*"));
        // Un fichier illisible laisse la table en place.
        Path f = TableXp.fichier();
        // The unknown action VOLER makes the file unreadable. The reload reports an error, and the
        // earlier table stays usable, as the coal ore lookup shows.
        Files.writeString(f, "{\"_version\": 5, \"mineur\": [{\"action\": \"VOLER\", \"cibles\": [], \"xp\": 1}]}");
        assertTrue(dire("Chef", "/wwadmin metier recharger").contains("Erreur de lecture de metiers_xp.json"));
        assertNotNull(TableXp.gain(Metier.MINEUR, TableXp.Action.CASSER, "minecraft:coal_ore"));
        // Un fichier d'une version plus ancienne est gardé en .v4 et remplacé.
        Files.writeString(f, "{\"_version\": 4}");
        // A version-4 file is copied to metiers_xp.json.v4 and rewritten, and charger returns the
        // number of gains it loaded.
        assertTrue(TableXp.charger() > 0);
        assertTrue(Files.exists(f.resolveSibling("metiers_xp.json.v4")));
    }

    @Test
    void xpDesActions() {
        admin("Chef");
        ServerPlayer p = joueur("Dan");
        ServerLevel level = p.level();
        // Hors de la carte protégée.
        BlockPos pos = new BlockPos(-3, 60, -3);
        BlockState charbon = bloc("coal_ore").defaultBlockState();

        // Mineur : un minerai naturel rapporte, un bloc posé par un joueur non.
        dire("Chef", "/wwadmin metier definir Dan mineur");
        casser(p, pos, charbon);
        // Natural coal ore gives 1 XP, and the last message received shows the gain.
        assertEquals(1, xp("Dan"), 1e-9);
        assertEquals("+1,0 XP Mineur", recus("Dan").get(recus("Dan").size() - 1));
        // The place event marks the position as player-placed, so breaking coal there again earns
        // nothing.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, charbon, p));
        casser(p, pos, charbon);
        assertEquals(1, xp("Dan"), 1e-9);
        // Sous le niveau demandé (fer : 10), rien.
        casser(p, pos.above(), bloc("iron_ore").defaultBlockState());
        assertEquals(1, xp("Dan"), 1e-9);

        // Chasseur : une mise à mort.
        dire("Chef", "/wwadmin metier definir Dan chasseur 22");
        Wolf loup = EntityTypes.WOLF.create(level, EntitySpawnReason.COMMAND);
        level.addFreshEntity(loup);
        loup.hurtServer(level, level.damageSources().mobAttack(p), 1000);
        // Setting hunter level 22 puts XP at that threshold, and killing the wolf adds 5.
        assertEquals(Progression.xpPourNiveau(22) + 5, xp("Dan"), 1e-9);

        // Éleveur : une naissance.
        dire("Chef", "/wwadmin metier definir Dan eleveur 50");
        // A horse born to the breeder adds 10 on top of the level-50 threshold.
        NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(EntityTypes.HORSE.create(level, EntitySpawnReason.COMMAND), p));
        assertEquals(Progression.xpPourNiveau(50) + 10, xp("Dan"), 1e-9);

        // Cuisinier : cuisson (par objet sorti) et fabrication (par objet obtenu).
        dire("Chef", "/wwadmin metier definir Dan cuisinier");
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(p, new ItemStack(Items.BAKED_POTATO, 4), 4));
        // Four baked potatoes give 2 XP, so 0.5 per item taken out. The mushroom stew craft then
        // adds 1.5, for 3.5 in all.
        assertEquals(2, xp("Dan"), 1e-9);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, new ItemStack(Items.MUSHROOM_STEW), new SimpleContainer(9)));
        assertEquals(3.5, xp("Dan"), 1e-9);

        // Sellier-tanneur : une teinture ne rapporte rien, la même pièce fabriquée si.
        dire("Chef", "/wwadmin metier definir Dan sellier_tanneur 22");
        double avant = xp("Dan");
        SimpleContainer grille = new SimpleContainer(9);
        grille.setItem(0, new ItemStack(objet("leather_chestplate")));
        grille.setItem(1, new ItemStack(Items.RED_DYE));
        ItemStack teinte = new ItemStack(objet("leather_chestplate"));
        teinte.set(DataComponents.DYED_COLOR, new DyedItemColor(0xB02E26));
        // A dyed chestplate crafted from a grid holding a chestplate and dye counts as dyeing and
        // earns nothing. The same piece crafted from an empty grid earns 6.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, teinte, grille));
        assertEquals(avant, xp("Dan"), 1e-9);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, new ItemStack(objet("leather_chestplate")), new SimpleContainer(9)));
        assertEquals(avant + 6, xp("Dan"), 1e-9);
        // Tannage : la peau de l'autre main passe au racloir.
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ObjetsWW.peau(Peaux.Animal.LAPIN, Peaux.Qualite.ABIMEE)));
        ItemStack racloir = new ItemStack(ObjetsWW.RACLOIR_PIERRE.get());
        p.setItemSlot(EquipmentSlot.MAINHAND, racloir);
        // Using the stone scraper with a hide in the off hand tans it and adds 1 XP.
        racloir.getItem().use(level, p, InteractionHand.MAIN_HAND);
        assertEquals(avant + 7, xp("Dan"), 1e-9);
    }

    @Test
    void culturesMuresSeulement() {
        admin("Chef");
        ServerPlayer p = joueur("Eve");
        dire("Chef", "/wwadmin metier definir Eve fermier 28");
        double avant = xp("Eve");
        BlockPos pos = new BlockPos(-8, 64, -8);
        BlockState mais = ObjetsWW.MAIS.get().defaultBlockState();
        // The corn's default state is not ripe, so breaking it gives nothing.
        casser(p, pos, mais);
        assertEquals(avant, xp("Eve"), 1e-9);
        // Même posé par un joueur, un épi mûr rapporte.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(p.level(), pos, mais, p));
        // Even after a place event marks the spot as player-placed, ripe corn gives 2.5 XP.
        casser(p, pos, mure(mais));
        assertEquals(avant + 2.5, xp("Eve"), 1e-9);
    }

    private static BlockState mure(BlockState mais) {
        // Sets AGE to AGE_MAX, the state the test treats as ripe.
        return mais.setValue(fr.garmefen.objet.MaisBlock.AGE, fr.garmefen.objet.MaisBlock.AGE_MAX);
    }
}
