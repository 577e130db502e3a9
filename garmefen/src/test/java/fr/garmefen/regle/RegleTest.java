/*
 * Tests job rules loaded from regles.json by posting NeoForge events directly and reading whether
 * they come back cancelled, changed, or answered by a chat refusal. Players get job levels through
 * metier and items in hand through tenant, and most world actions happen at ICI. Other cases cover
 * reloading and migrating the file, banned items, potions and enchantments, undead and drops
 * outside the map, and the entity event sent for F3 coordinates.
 */
package fr.garmefen.regle;

import static org.junit.jupiter.api.Assertions.*;

import fr.garmefen.Partie;
import fr.garmefen.faune.Cerf;
import fr.garmefen.faune.Faune;
import fr.garmefen.objet.ObjetsWW;
import fr.garmefen.objet.Selles;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

/** Règles de métier de regles.json, interdits et coordonnées F3. */
class RegleTest extends Partie {

    /** Hors de la carte protégée, où chacun peut casser et poser. */
    private static final BlockPos ICI = new BlockPos(-20, 60, -20);

    /**
     * The player is connected first so the Chef admin's command can find them by name.
     */
    private static void metier(String nom, String metier, int niveau) {
        joueur(nom);
        admin("Chef");
        dire("Chef", "/wwadmin metier definir " + nom + " " + metier + " " + niveau);
    }

    /**
     * Puts the stack in the main hand and returns the player, so a check can be chained in one
     * line.
     */
    private static ServerPlayer tenant(String nom, ItemStack s) {
        ServerPlayer p = joueur(nom);
        p.setItemSlot(EquipmentSlot.MAINHAND, s);
        return p;
    }

    private static boolean casse(ServerPlayer p, BlockState state) {
        // Returns true when no handler cancelled the break at ICI for the given state.
        return !NeoForge.EVENT_BUS.post(new BreakBlockEvent(p.level(), ICI, state, p)).isCanceled();
    }

    private static ItemStack fabriquer(ServerPlayer p, ItemStack resultat) {
        // The grid is an empty nine-slot container; the result stack itself is returned so callers
        // can see a refusal empty it.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, resultat, new SimpleContainer(9)));
        return resultat;
    }

    /** Type d'entité vanilla que la doublure ne déclare pas, enregistré au premier appel. */
    @SuppressWarnings("unchecked")
    private static EntityType<Cerf> type(String chemin) {
        Identifier id = Identifier.withDefaultNamespace(chemin);
        EntityType<?> t = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        // Registers the id only when the registry holds nothing under it, so repeated calls across
        // tests return one shared type.
        if (t == null) {
            t = Registry.register(BuiltInRegistries.ENTITY_TYPE, id, EntityType.Builder.of(Cerf::new,
                    MobCategory.CREATURE).build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
            // Default attributes are stored with the type so living entities of it can be created
            // and hurt.
            DefaultAttributes.put((EntityType<Cerf>) t, Cerf.attributs().build());
        }
        return (EntityType<Cerf>) t;
    }

    @Test
    void fichierChargeEtRecharge() throws Exception {
        Path f = Regles.fichier();
        // The rules file present at startup carries version 6.
        assertTrue(Files.readString(f).contains("\"_version\": 6"));
        admin("Chef");
        // (?s) lets .* run over the lines that follow the count.
        assertTrue(dire("Chef", "/wwadmin regles recharger").matches("(?s)\\d+ règle\\(s\\) chargée\\(s\\)\\..*"));
        // Un fichier illisible est refusé, les règles en mémoire restent.
        Files.writeString(f, "{\"_version\": 6, \"outils\": [{\"metier\": \"boulanger\", \"niveau\": 1, \"objets\": []}]}");
        // The rejected file leaves the rules in memory untouched: the iron pickaxe still needs
        // Mineur 22.
        assertTrue(dire("Chef", "/wwadmin regles recharger").contains("Erreur de lecture de regles.json"));
        assertEquals(new Regles.Exigence(fr.garmefen.metier.Metier.MINEUR, 22), Regles.OUTILS.get("minecraft:iron_pickaxe"));
        // Une version plus ancienne est gardée en .v5 et remplacée par le défaut.
        Files.writeString(f, "{\"_version\": 5, \"outils\": []}");
        // charger returns the number of rules loaded, which is positive once the default replaces
        // the version 5 file.
        assertTrue(Regles.charger() > 0);
        assertTrue(Files.exists(f.resolveSibling("regles.json.v5")));
        assertTrue(Regles.OUTILS.containsKey("minecraft:iron_pickaxe"));
    }

    @Test
    void outilsEtRefus() {
        ServerPlayer p = tenant("Ana", new ItemStack(objet("iron_pickaxe")));
        // An iron pickaxe is refused even on dirt, since the tool rule follows the held item.
        assertFalse(casse(p, bloc("dirt").defaultBlockState()));
        assertEquals("Réservé au métier Mineur, niveau 22 minimum.", dernier("Ana"));
        // Labourer avec une houe de fer : même règle d'outil.
        ServerPlayer q = tenant("Ana", new ItemStack(objet("iron_hoe")));
        // Tilling is posted as a tool modification, not a break, with q holding the iron hoe.
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BlockToolModificationEvent(p.level(), ICI,
                bloc("dirt").defaultBlockState(), q, q.getMainHandItem(), false)).isCanceled());
        assertEquals("Réservé au métier Fermier, niveau 22 minimum.", dernier("Ana"));
        // At level 22 the miner may use the pickaxe.
        metier("Ana", "mineur", 22);
        assertTrue(casse(tenant("Ana", new ItemStack(objet("iron_pickaxe"))), bloc("dirt").defaultBlockState()));
        // En créatif, rien n'est exigé.
        metier("Ana", "fermier", 0);
        // Creative mode waives the check even after the job is switched to fermier 0.
        p.setGameMode(ServerPlayer.GameType.CREATIVE);
        assertTrue(casse(p, bloc("dirt").defaultBlockState()));
        // Back to survival so later checks on this player are not waived.
        p.setGameMode(ServerPlayer.GameType.SURVIVAL);
    }

    @Test
    void minerais() {
        ServerPlayer p = tenant("Bob", ItemStack.EMPTY);
        BlockState fer = bloc("iron_ore").defaultBlockState();
        // Even with an empty hand, iron ore is refused, since this rule follows the block.
        assertFalse(casse(p, fer));
        assertEquals("Réservé au métier Mineur, niveau 10 minimum.", dernier("Bob"));
        // Plain stone has no rule.
        assertTrue(casse(p, bloc("stone").defaultBlockState()));
        metier("Bob", "mineur", 10);
        assertTrue(casse(p, fer));
        // Bonus : une prise de plus sur le fer, aucune sur l'or (pas de bonus, et niveau 22).
        ServerLevel level = p.level();
        var prises = new java.util.ArrayList<ItemEntity>();
        prises.add(new ItemEntity(level, -20, 60, -20, new ItemStack(objet("raw_iron"))));
        // A single raw_iron drop becomes two: one bonus take for a level 10 miner.
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, ICI, fer, prises, p, 0));
        assertEquals(2, prises.size());
        // The bonus item is removed so the gold check starts again from one drop.
        prises.remove(1);
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, ICI, bloc("gold_ore").defaultBlockState(), prises, p, 0));
        assertEquals(1, prises.size());
    }

    @Test
    void bois() {
        ServerPlayer p = tenant("Cyd", ItemStack.EMPTY);
        // Level 0 still demands the Bûcheron job; a player without it is refused.
        assertFalse(casse(p, bloc("oak_log").defaultBlockState()));
        assertEquals("Réservé au métier Bûcheron, niveau 0 minimum.", dernier("Cyd"));
        metier("Cyd", "bucheron", 35);
        assertTrue(casse(p, bloc("oak_log").defaultBlockState()));
        // Le chêne noir demande une hache de fer.
        assertFalse(casse(p, bloc("dark_oak_log").defaultBlockState()));
        assertEquals("Ce bois demande une hache de fer ou d'acier.", dernier("Cyd"));
        // The same level passes on dark oak once an iron axe is held.
        assertTrue(casse(tenant("Cyd", new ItemStack(Items.IRON_AXE)), bloc("dark_oak_log").defaultBlockState()));
    }

    @Test
    void fabriquerEtExpertise() {
        ServerPlayer p = joueur("Dan");
        // Refusée, la fabrication perd son résultat.
        assertTrue(fabriquer(p, new ItemStack(Items.BREAD)).isEmpty());
        assertEquals("Réservé au métier Cuisinier, niveau 22 minimum.", dernier("Dan"));
        // Les planches suivent le bois dont elles viennent.
        assertTrue(fabriquer(p, new ItemStack(objet("oak_planks"))).isEmpty());
        assertEquals("Réservé au métier Bûcheron, niveau 0 minimum.", dernier("Dan"));
        // Sticks have no rule, so their stack survives.
        assertFalse(fabriquer(p, new ItemStack(objet("stick"))).isEmpty());
        // Au niveau 100, le cuisinier gagne parfois un plat de plus (25 %).
        metier("Dan", "cuisinier", 100);
        // The bonus never enlarges the returned stack; each result keeps a count of 1.
        for (int i = 0; i < 60; i++) assertEquals(1, fabriquer(p, new ItemStack(Items.BREAD)).getCount());
        int plats = 0;
        // Bread reaches the inventory only as the bonus, since the returned stacks are never added
        // to it, so this count is the number of bonuses.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(Items.BREAD)) plats += p.getInventory().getItem(i).getCount();
        }
        // At 25 % over 60 crafts about 15 bonuses are expected; getting none has chance 0.75^60,
        // about 3 in 100 million, so the bounds hold in practice.
        assertTrue(plats > 0 && plats < 60, "plats : " + plats);
        assertTrue(recus("Dan").contains("Expertise : un plat de plus !"));
    }

    @Test
    void teinture() {
        SimpleContainer grille = new SimpleContainer(9);
        grille.setItem(0, new ItemStack(objet("leather_chestplate")));
        ItemStack teinte = new ItemStack(objet("leather_chestplate"));
        teinte.set(DataComponents.DYED_COLOR, new DyedItemColor(0x3C44AA));
        // Without a dye in the grid, the craft does not count as dyeing.
        assertFalse(EvenementsRegles.teinture(grille, teinte));
        grille.setItem(4, new ItemStack(Items.RED_DYE));
        assertTrue(EvenementsRegles.teinture(grille, teinte));
        // A result with no dye colour does not count as dyeing either, even with dye in the grid.
        assertFalse(EvenementsRegles.teinture(grille, new ItemStack(objet("leather_chestplate"))));
        // Une teinture n'est pas une fabrication : ni refus ni perte pour qui n'est pas sellier.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(joueur("Eve"), teinte, grille));
        // Eve has no job, yet the dyed stack keeps its count.
        assertEquals(1, teinte.getCount());
    }

    @Test
    void selleDeMaitre() {
        metier("Fay", "sellier_tanneur", 50);
        ItemStack selle = fabriquer(joueur("Fay"), new ItemStack(ObjetsWW.SELLE_MAITRE.get()));
        // At level 50 the crafted master saddle gets a quality component, a name prefix and a
        // message giving its speed bonus.
        assertNotNull(selle.get(Selles.QUALITE.get()));
        assertTrue(selle.getHoverName().getString().startsWith("Selle de maître "));
        assertTrue(recus("Fay").stream().anyMatch(m -> m.matches("Selle de maître .+ \\(\\+\\d+ % de vitesse\\)")));
    }

    @Test
    void cuire() {
        ServerPlayer p = joueur("Gus");
        SimpleContainer four = new SimpleContainer(3);
        four.setItem(0, new ItemStack(Items.BEEF, 3));
        // An anonymous furnace menu over the test container becomes the player's open menu, which
        // the tick handler then inspects.
        p.containerMenu = new AbstractFurnaceMenu(null, 1, p.getInventory(), four) {};
        ticks(1);
        // One tick later the raw beef has left the input slot and is back in inventory slot 0.
        assertTrue(four.getItem(0).isEmpty());
        assertTrue(p.getInventory().getItem(0).is(Items.BEEF));
        assertEquals("Réservé au métier Cuisinier, niveau 35 minimum.", dernier("Gus"));
        // Le feu de camp, de même.
        p.level().setBlock(ICI, Blocks.CAMPFIRE.defaultBlockState(), Block.UPDATE_ALL);
        tenant("Gus", new ItemStack(Items.BEEF));
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, ICI,
                new BlockHitResult(Vec3.atCenterOf(ICI), Direction.UP, ICI, false))).isCanceled());
        metier("Gus", "cuisinier", 35);
        // After reaching level 35, new beef stays in the furnace.
        four.setItem(0, new ItemStack(Items.BEEF));
        ticks(1);
        assertFalse(four.getItem(0).isEmpty());
        // Resetting the open menu stops the furnace checks on later ticks.
        p.containerMenu = p.inventoryMenu;
    }

    @Test
    void planter() {
        ServerPlayer p = joueur("Hal");
        BlockState patates = bloc("potatoes").defaultBlockState();
        // Placing a crop is refused without the Fermier job, and level 0 is enough.
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(p.level(), ICI, patates, p)).isCanceled());
        assertEquals("Réservé au métier Fermier, niveau 0 minimum.", dernier("Hal"));
        metier("Hal", "fermier", 0);
        assertFalse(NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(p.level(), ICI, patates, p)).isCanceled());
    }

    @Test
    void elever() {
        ServerPlayer p = joueur("Ian");
        // The horse is created but never added to the world; the event only needs the entity.
        var jument = EntityTypes.HORSE.create(p.level(), EntitySpawnReason.COMMAND);
        assertTrue(NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(jument, p)).isCanceled());
        assertEquals("Réservé au métier Éleveur, niveau 50 minimum.", dernier("Ian"));
        metier("Ian", "eleveur", 50);
        assertFalse(NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(jument, p)).isCanceled());
    }

    @Test
    void reparer() {
        ServerPlayer p = joueur("Jo");
        ItemStack pioche = new ItemStack(objet("iron_pickaxe"));
        // Repairing with an iron ingot, a listed ingredient, needs Forgeron d'outils 35.
        assertTrue(NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(pioche, new ItemStack(Items.IRON_INGOT), p)).isCanceled());
        assertEquals("Réservé au métier Forgeron d'outils, niveau 35 minimum.", dernier("Jo"));
        // Un autre ingrédient que celui de la liste reste libre.
        assertFalse(NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(pioche, new ItemStack(Items.COBBLESTONE), p)).isCanceled());
        // La selle de maître demande aussi les étriers.
        metier("Jo", "sellier_tanneur", 50);
        ItemStack selle = new ItemStack(ObjetsWW.SELLE_MAITRE.get());
        // Even at the required level, repairing the master saddle with leather is refused while
        // the étriers are missing.
        assertTrue(NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(selle, new ItemStack(Items.LEATHER), p)).isCanceled());
        assertTrue(dernier("Jo").contains("étriers"));
        // Adding two iron nuggets to the inventory lifts that refusal.
        p.getInventory().add(new ItemStack(Items.IRON_NUGGET, 2));
        assertFalse(NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(selle, new ItemStack(Items.LEATHER), p)).isCanceled());
    }

    @Test
    void gibierEtBetail() {
        ServerPlayer p = joueur("Kim");
        // Sans le niveau de chasse, le gibier ne laisse rien.
        assertTrue(tuer(p, Faune.CERF.get(), -60).isEmpty());
        assertEquals("Réservé au métier Chasseur, niveau 22 minimum.", dernier("Kim"));
        // Le poulet est aussi du bétail : le tuer reste libre.
        int avant = recus("Kim").size();
        // type("chicken") builds a Cerf under the chicken id, so only the id decides which rule
        // applies; no refusal message follows.
        tuer(p, type("chicken"), -70);
        assertEquals(avant, recus("Kim").size());
        metier("Kim", "chasseur", 22);
        // At level 22 the deer drops a hide of ABIMEE quality.
        var butin = tuer(p, Faune.CERF.get(), -80);
        assertTrue(butin.stream().anyMatch(e -> e.getItem().is(ObjetsWW.peau(
                fr.garmefen.objet.Peaux.Animal.CERF, fr.garmefen.objet.Peaux.Qualite.ABIMEE))), butin.toString());
    }

    /** Le joueur tue la bête posée en (x, 64, x) ; rend ce qui tombe à terre. */
    private static java.util.List<ItemEntity> tuer(ServerPlayer p, EntityType<? extends Entity> type, int x) {
        ServerLevel level = p.level();
        var bete = (net.minecraft.world.entity.LivingEntity) type.create(level, EntitySpawnReason.COMMAND);
        // x differs between calls, so items from earlier kills stay outside the two-block search.
        bete.setPos(x, 64, x);
        level.addFreshEntity(bete);
        // 1000 damage kills at once, and mobAttack(p) credits the kill to the player so job rules
        // apply.
        bete.hurtServer(level, level.damageSources().mobAttack(p), 1000);
        // Items within two blocks of the body are taken as what it dropped.
        return level.getEntitiesOfClass(ItemEntity.class, bete.getBoundingBox().inflate(2));
    }

    @Test
    void interdits() {
        ServerPlayer p = joueur("Lou");
        ServerLevel level = p.level();
        // L'inventaire est nettoyé chaque seconde.
        p.getInventory().setItem(5, new ItemStack(objet("diamond_sword")));
        // One second is enough for the inventory sweep.
        ticks(20);
        assertTrue(p.getInventory().getItem(5).isEmpty());
        // Potions : seule l'eau claire reste ; un objet permis perd ses enchantements.
        ItemStack vitesse = new ItemStack(Items.POTION), eau = new ItemStack(Items.POTION);
        vitesse.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.SWIFTNESS));
        eau.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        ItemStack epee = new ItemStack(objet("iron_sword"));
        epee.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(java.util.Map.of(Identifier.withDefaultNamespace("sharpness"), 2)));
        p.getInventory().setItem(5, vitesse);
        p.getInventory().setItem(6, eau);
        p.getInventory().setItem(7, epee);
        ticks(20);
        assertTrue(p.getInventory().getItem(5).isEmpty());
        // assertSame shows that the permitted items stay in place as the same objects; the sword
        // only loses its enchantments.
        assertSame(eau, p.getInventory().getItem(6));
        assertSame(epee, p.getInventory().getItem(7));
        assertFalse(epee.has(DataComponents.ENCHANTMENTS));
        // Un coffre ouvert aussi.
        SimpleContainer coffre = new SimpleContainer(27);
        coffre.setItem(0, new ItemStack(objet("ender_pearl")));
        coffre.setItem(1, new ItemStack(Items.BREAD));
        // Opening the chest menu runs the sweep over the chest's contents.
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(p, new ChestMenu(null, 2, p.getInventory(), coffre, 3)));
        assertTrue(coffre.getItem(0).isEmpty());
        assertFalse(coffre.getItem(1).isEmpty());
        // Pose et usage refusés ; créatures, portails et autres dimensions annulés.
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, ICI, bloc("hopper").defaultBlockState(), p)).isCanceled());
        tenant("Lou", new ItemStack(objet("ender_pearl")));
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled());
        // addFreshEntity returning false means the witch was refused.
        assertFalse(level.addFreshEntity(type("witch").create(level, EntitySpawnReason.COMMAND)));
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(level, ICI, Blocks.AIR.defaultBlockState())).isCanceled());
        assertTrue(NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(p,
                ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether")))).isCanceled());
        // Travel to the overworld is not cancelled.
        assertFalse(NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(p, Level.OVERWORLD)).isCanceled());
    }

    @Test
    void mortsVivantsHorsCarte() {
        ServerLevel level = serveur.overworld();
        var zombie = type("zombie").create(level, EntitySpawnReason.COMMAND);
        zombie.setPos(100, 64, 100);
        // The same zombie is refused at (100, 64, 100) but accepted at (-100, 64, -100); only its
        // position changed.
        assertFalse(level.addFreshEntity(zombie));
        zombie.setPos(-100, 64, -100);
        assertTrue(level.addFreshEntity(zombie));
        var butin = new java.util.ArrayList<ItemEntity>();
        butin.add(new ItemEntity(level, -100, 64, -100, new ItemStack(objet("rotten_flesh"))));
        butin.add(new ItemEntity(level, -100, 64, -100, new ItemStack(Items.BONE)));
        // Of the two drops, the rotten flesh is removed and the bone kept.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(zombie, level.damageSources().mobAttack(joueur("Max")), butin, true));
        assertEquals(1, butin.size());
        assertTrue(butin.get(0).getItem().is(Items.BONE));
    }

    @Test
    void coordonneesF3() {
        ServerPlayer p = joueur("Ned");
        ticks(10);
        // A plain player's last entity event is 22 after half a second.
        assertEquals(22, dernierEvenement(p));
        tenant("Ned", new ItemStack(Items.COMPASS));
        ticks(10);
        // Holding a compass changes it to 23.
        assertEquals(23, dernierEvenement(p));
        tenant("Ned", ItemStack.EMPTY);
        serveur.runLine("/op Ned");
        ticks(10);
        // With the compass gone, operator rights keep it at 23.
        assertEquals(23, dernierEvenement(p));
    }

    private static byte dernierEvenement(ServerPlayer p) {
        // Walks the sent packets from newest to oldest and returns the id of the first entity
        // event found, or -1 when none was sent.
        for (int i = p.packets.size() - 1; i >= 0; i--) {
            if (p.packets.get(i) instanceof ClientboundEntityEventPacket e) return e.eventId();
        }
        return -1;
    }
}
