/*
 * Tests of the mod's items and of vanilla item components it changes. Registered durabilities, the
 * creative tab and language keys are checked first. Then the scraper tanning skins, corn growing
 * over two blocks, saddlebags on a horse, the quiver and cartridge belt that feed ammunition, and
 * the master saddle's speed, wear, fall reduction and anvil repair. Most checks call an item
 * method or post a NeoForge event and then read back the same ItemStack objects, so the tests rely
 * on the mod changing stacks in place. The ranger and cheval helpers set up that shared state.
 */
package fr.garmefen.objet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.arme.ArmeFeu;
import fr.garmefen.arme.ArmeFeuItem;
import fr.garmefen.dynamite.Dynamite;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingGetProjectileEvent;
import net.neoforged.neoforge.event.entity.player.AnvilCraftEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.junit.jupiter.api.Test;

/** Objets et composants, racloirs, maïs, sacoches, carquois et cartouchière, selle de maître. */
class ObjetsTest extends Partie {

    /** Range la pile telle quelle dans une case de l'inventaire. */
    static ItemStack ranger(ServerPlayer p, int caseInv, ItemStack s) {
        // The stack itself is placed and returned, so later asserts on the returned object see
        // what the mod did to the stack in the inventory.
        p.getInventory().setItem(caseInv, s);
        return s;
    }

    /**
     * Spawns a tamed horse owned by the given player, one block along +Z from them, in the
     * overworld.
     */
    static Horse cheval(ServerPlayer proprio) {
        Horse c = EntityTypes.HORSE.create(serveur.overworld(), EntitySpawnReason.COMMAND);
        c.setPos(proprio.getX(), proprio.getY(), proprio.getZ() + 1);
        c.setTamed(true);
        c.setOwner(proprio);
        serveur.overworld().addFreshEntity(c);
        return c;
    }

    @Test
    void objetsEtComposantsVanilla() {
        // Each firearm's durability is checked against the max damage of the item registered under
        // its id; the id doubles as the failure message.
        for (ArmeFeu a : ArmeFeu.values()) assertEquals(a.durabilite, new ItemStack(BuiltInRegistries.ITEM.getValue(
                Identifier.fromNamespaceAndPath("garmefen", a.id))).getMaxDamage(), a.id);
        List<ItemStack> onglet = ObjetsWW.ONGLET.get().getDisplayItems();
        // The steel ingot is expected in first position on the mod's tab, so reordering the tab
        // breaks this check.
        assertEquals(ObjetsWW.LINGOT_ACIER.get(), onglet.get(0).getItem());
        assertTrue(onglet.stream().anyMatch(s -> s.is(Dynamite.BATON.get())));
        assertEquals(ObjetsWW.peau(Peaux.Animal.LOUP, Peaux.Qualite.PARFAITE),
                BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("garmefen", "peau_loup_parfaite")));

        // Vanilla components changed by the mod: bread gives 6 nutrition, bison steak has a
        // saturation of 13, a saddle wears out after USURE_NORMALE uses, a golden carrot is no
        // longer food, and an iron chestplate's first attribute modifier is 3.0.
        assertEquals(6, new ItemStack(Items.BREAD).get(DataComponents.FOOD).nutrition());
        assertEquals(13f, new ItemStack(ObjetsWW.STEAK_BISON.get()).get(DataComponents.FOOD).saturation(), 1e-4);
        assertEquals(Selles.USURE_NORMALE, new ItemStack(Items.SADDLE).getMaxDamage());
        assertNull(new ItemStack(Items.GOLDEN_CARROT).get(DataComponents.FOOD));
        assertEquals(3.0, new ItemStack(Items.IRON_CHESTPLATE).get(DataComponents.ATTRIBUTE_MODIFIERS)
                .modifiers().get(0).modifier().amount(), 1e-9);
        // Chaque objet du mod a son nom dans le fichier de langue (les graines de maïs sous « item. »).
        JsonObject langue = JsonParser.parseReader(new InputStreamReader(ObjetsTest.class.getResourceAsStream(
                "/assets/garmefen/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only items in the garmefen namespace are checked; each must have its description id as a
        // key in en_us.json.
        for (Item i : BuiltInRegistries.ITEM)
            if (BuiltInRegistries.ITEM.getKey(i).getNamespace().equals("garmefen"))
                assertTrue(langue.has(i.getDescriptionId()), i.getDescriptionId());
    }

    @Test
    void racloirTanneLaPeau() {
        ServerPlayer bob = joueur("Bob");
        ServerLevel sl = serveur.overworld();
        ItemStack racloir = new ItemStack(ObjetsWW.RACLOIR_PIERRE.get());
        bob.setItemSlot(EquipmentSlot.MAINHAND, racloir);
        // With nothing in the off hand, use fails and the player is told to hold a skin.
        assertEquals(InteractionResult.FAIL, racloir.getItem().use(sl, bob, InteractionHand.MAIN_HAND));
        assertTrue(recus("Bob").get(recus("Bob").size() - 1).startsWith("Tenez une peau"));

        ItemStack peau = new ItemStack(ObjetsWW.peau(Peaux.Animal.BISON, Peaux.Qualite.PARFAITE), 2);
        bob.setItemSlot(EquipmentSlot.OFFHAND, peau);
        console("/wwadmin metier definir Bob sellier_tanneur 20");
        assertEquals(InteractionResult.FAIL, racloir.getItem().use(sl, bob, InteractionHand.MAIN_HAND));
        console("/wwadmin metier definir Bob sellier_tanneur 40");
        // Even at tanner level 40, the stone scraper is too weak for a bison skin; both skins stay
        // in the stack.
        assertEquals(InteractionResult.FAIL, racloir.getItem().use(sl, bob, InteractionHand.MAIN_HAND));
        assertEquals("Ce racloir est trop faible pour cette peau.", recus("Bob").get(recus("Bob").size() - 1));
        assertEquals(2, peau.getCount());

        ItemStack acier = new ItemStack(ObjetsWW.RACLOIR_ACIER.get());
        bob.setItemSlot(EquipmentSlot.MAINHAND, acier);
        // The steel scraper succeeds, using up one of the two skins and one point of its own
        // durability.
        assertEquals(InteractionResult.SUCCESS, acier.getItem().use(sl, bob, InteractionHand.MAIN_HAND));
        assertEquals(1, peau.getCount());
        assertEquals(1, acier.getDamageValue());
        int cuir = 0;
        // The leather is counted across every inventory slot because it may land in any of them.
        for (int i = 0; i < bob.getInventory().getContainerSize(); i++) {
            if (bob.getInventory().getItem(i).is(Items.LEATHER)) cuir += bob.getInventory().getItem(i).getCount();
        }
        // Peau moyenne parfaite : 3 cuirs, un de plus sur un bonus d'expertise.
        assertTrue(cuir == 3 || cuir == 4, "cuir " + cuir);
    }

    @Test
    void maisPousseSurDeuxBlocs() {
        ServerLevel sl = serveur.overworld();
        BlockPos bas = new BlockPos(50, 64, 50);
        // Les graines ne prennent que sur un sol de culture : sur la paille, rien n'est posé.
        BlockPos paille = new BlockPos(52, 63, 50);
        sl.setBlock(paille, bloc("hay_block").defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer bob = joueur("Bob");
        bob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ObjetsWW.GRAINES_MAIS.get()));
        // Seeds used on a hay block fail and place nothing above it.
        assertEquals(InteractionResult.FAIL, ObjetsWW.GRAINES_MAIS.get().useOn(new UseOnContext(bob, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(paille), Direction.UP, paille, false))));
        assertTrue(sl.getBlockState(paille.above()).isAir());
        sl.setBlock(bas.below(), Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
        sl.setBlock(bas, ObjetsWW.MAIS.get().defaultBlockState(), Block.UPDATE_ALL);
        MaisBlock mais = ObjetsWW.MAIS.get();
        // Each round of bone meal raises the age by one. The upper half exists from age 3 onward,
        // so at age 4 the bone meal can be applied from the upper block instead of the lower one.
        for (int age = 1; age <= MaisBlock.AGE_MAX; age++) {
            // L'engrais agit aussi depuis le bloc du haut.
            BlockPos clic = age == 4 ? bas.above() : bas;
            assertTrue(mais.isValidBonemealTarget(sl, clic, sl.getBlockState(clic)));
            mais.performBonemeal(sl, sl.getRandom(), clic, sl.getBlockState(clic));
            assertEquals(age, sl.getBlockState(bas).getValue(MaisBlock.AGE));
            assertEquals(age >= 3, sl.getBlockState(bas.above()).is(mais), "âge " + age);
        }
        BlockState haut = sl.getBlockState(bas.above());
        assertEquals(DoubleBlockHalf.UPPER, haut.getValue(MaisBlock.HALF));
        assertEquals(4, haut.getValue(MaisBlock.AGE));
        assertTrue(Cultures.estMure(sl.getBlockState(bas)));
        // At full age the corn counts as ripe and is no longer a valid bone meal target.
        assertFalse(mais.isValidBonemealTarget(sl, bas, sl.getBlockState(bas)));
    }

    @Test
    void sacochesCarquoisEtCartouchiere() {
        ServerPlayer bob = joueur("Bob");
        ServerPlayer eve = joueur("Eve");
        Horse c = cheval(bob);
        c.setItemSlot(EquipmentSlot.BODY, new ItemStack(ObjetsWW.SACOCHES_SELLE.get()));
        // Both players sneak while interacting with the horse, and Bob's main hand is empty for
        // these interactions.
        bob.setShiftKeyDown(true);
        eve.setShiftKeyDown(true);
        bob.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // Eve is not the horse's owner, so her interaction is cancelled and she gets a refusal
        // message.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(eve, InteractionHand.MAIN_HAND, c)).isCanceled());
        assertEquals("Ces sacoches ne sont pas à vous.", recus("Eve").get(recus("Eve").size() - 1));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(bob, InteractionHand.MAIN_HAND, c));
        assertTrue(bob.containerMenu instanceof ChestMenu m && m.stillValid(bob));
        // Le contenu est gardé sur les sacoches ; ouvertes, elles ne s'ouvrent pas une seconde fois.
        bob.containerMenu.slots.get(0).set(new ItemStack(Items.BREAD, 3));
        bob.containerMenu.slots.get(1).set(new ItemStack(objet("ender_pearl")));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(bob, InteractionHand.MAIN_HAND, c));
        // While Bob's menu on the saddlebags is open, a second opening is refused; removed()
        // closes it and frees them.
        assertEquals("Quelqu'un fouille déjà ces sacoches.", dernier("Bob"));
        bob.containerMenu.removed(bob);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(bob, InteractionHand.MAIN_HAND, c));
        // The bread in the first slot survives closing and reopening because it is kept on the
        // saddlebags.
        assertEquals(3, bob.containerMenu.slots.get(0).getItem().getCount());
        // Rouvertes, elles sont vidées de ce qui est interdit.
        assertTrue(bob.containerMenu.slots.get(1).getItem().isEmpty());
        bob.setShiftKeyDown(false);

        // Carquois : l'arc y puise quand il n'a pas de flèche libre ; la flèche part au tir.
        ItemStack carquois = ranger(bob, 5, new ItemStack(ObjetsWW.CARQUOIS.get()));
        carquois.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(
                List.of(ItemStackTemplate.fromNonEmptyStack(new ItemStack(Items.ARROW, 5)))));
        ItemStack arc = new ItemStack(Items.BOW);
        // The bow has no free arrow (EMPTY), so the event is given an arrow taken from the quiver.
        LivingGetProjectileEvent e = NeoForge.EVENT_BUS.post(new LivingGetProjectileEvent(bob, arc, ItemStack.EMPTY));
        assertTrue(e.getProjectileItemStack().is(Items.ARROW));
        NeoForge.EVENT_BUS.post(new ArrowLooseEvent(bob, arc, 20));
        // Loosing the arrow removes it from the quiver: 5 arrows become 4.
        assertEquals(4, carquois.get(DataComponents.BUNDLE_CONTENTS).items().get(0).count());

        // Cartouchière : seulement des munitions ; le tir y puise avant l'inventaire, et elle s'use.
        ItemStack cartouchiere = new ItemStack(ObjetsWW.CARTOUCHIERE.get());
        // The cartridge belt refuses bread and accepts revolver bullets when a stack is clicked
        // onto it; the slot and access arguments are null, and both cases still work.
        assertFalse(cartouchiere.getItem().overrideOtherStackedOnMe(cartouchiere, new ItemStack(Items.BREAD), null,
                ClickAction.PRIMARY, bob, null));
        assertTrue(cartouchiere.getItem().overrideOtherStackedOnMe(cartouchiere,
                new ItemStack(ObjetsWW.BALLE_REVOLVER.get(), 2), null, ClickAction.PRIMARY, bob, null));
        ranger(bob, 6, cartouchiere);
        ItemStack vrac = ranger(bob, 3, new ItemStack(ObjetsWW.BALLE_REVOLVER.get(), 5));
        // The belt holds the 2 bullets added above. Firing takes one from the belt before touching
        // the 5 loose bullets: the belt goes from 2 to 1, the loose stack stays at 5, and the belt
        // takes 1 damage.
        assertTrue(ArmeFeuItem.consommerMunition(bob, ObjetsWW.BALLE_REVOLVER.get()));
        assertEquals(5, vrac.getCount());
        assertEquals(1, cartouchiere.get(DataComponents.BUNDLE_CONTENTS).items().get(0).count());
        assertEquals(1, cartouchiere.getDamageValue());
    }

    @Test
    void selleDeMaitre() {
        ServerPlayer bob = joueur("Bob");
        ServerLevel sl = serveur.overworld();
        Horse c = cheval(bob);
        ItemStack selle = new ItemStack(ObjetsWW.SELLE_MAITRE.get());
        selle.set(Selles.QUALITE.get(), 3);
        c.setItemSlot(EquipmentSlot.SADDLE, selle);
        double base = c.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue();

        // Vitesse +15 %, usure d'un point par bloc parcouru monté.
        bob.startRiding(c);
        // snapTo sets both the previous and current position to the origin, and setPos then moves
        // the horse 2.5 blocks. One tick later the saddle has taken 2 points of wear.
        c.snapTo(0, 64, 0, 0, 0);
        c.setPos(2.5, 64, 0);
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(c));
        assertEquals(base * 1.15, c.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(2, selle.getDamageValue());
        // Usée, elle redevient une selle normale.
        selle.setDamageValue(Selles.USURE_MAITRE - 1);
        c.snapTo(0, 64, 0, 0, 0);
        c.setPos(1.5, 64, 0);
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(c));
        assertTrue(c.getItemBySlot(EquipmentSlot.SADDLE).is(Items.SADDLE));
        assertTrue(recus("Bob").get(recus("Bob").size() - 1).startsWith("Votre selle de maître est usée"));

        // Chute : 10 % de dégâts en moins avec la selle de maître.
        bob.stopRiding();
        // The worn stack is refitted so the fall reduction is measured with the master saddle in
        // place.
        c.setItemSlot(EquipmentSlot.SADDLE, selle);
        float pv = c.getHealth();
        c.causeFallDamage(13, 1f, sl.damageSources().mobAttack(bob));
        // Falling 13 blocks costs the horse exactly 9 health here.
        assertEquals(pv - 9, c.getHealth(), 1e-4);

        // Enclume : les deux étriers sont pris dans l'inventaire.
        ItemStack pepites = ranger(bob, 7, new ItemStack(Items.IRON_NUGGET, 3));
        // Repairing on the anvil with leather takes 2 of the 3 iron nuggets from the inventory,
        // leaving 1.
        NeoForge.EVENT_BUS.post(new AnvilCraftEvent.Post(bob, selle, new ItemStack(Items.LEATHER)));
        assertEquals(1, pepites.getCount());
    }
}
