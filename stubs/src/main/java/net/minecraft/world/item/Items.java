// Stand-in for the game (Items), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.equipment.Equippable;

/**
 * The vanilla items the project names, and the few its checks need to meet (arrows, potions, a dye,
 * buckets, placed decorations), registered under minecraft: ids.
 */
public final class Items {
    private Items() {
    }

    public static final Item AIR = register("air", Item::new, new Item.Properties());

    // Nourriture
    public static final Item APPLE = aliment("apple", 4, 2.4F);
    public static final Item BAKED_POTATO = aliment("baked_potato", 5, 6.0F);
    public static final Item BEEF = aliment("beef", 3, 1.8F);
    /**
     * No bowl is set to remain after eating, unlike the game's soups and stews.
     */
    public static final Item BEETROOT_SOUP = register("beetroot_soup", Item::new, nourriture(6, 7.2F).stacksTo(1));
    public static final Item BREAD = aliment("bread", 5, 6.0F);
    public static final Item CARROT = aliment("carrot", 3, 3.6F);
    public static final Item CHICKEN = aliment("chicken", 2, 1.2F);
    public static final Item COOKED_BEEF = aliment("cooked_beef", 8, 12.8F);
    public static final Item COOKED_CHICKEN = aliment("cooked_chicken", 6, 7.2F);
    public static final Item COOKED_MUTTON = aliment("cooked_mutton", 6, 9.6F);
    public static final Item COOKED_PORKCHOP = aliment("cooked_porkchop", 8, 12.8F);
    public static final Item COOKED_RABBIT = aliment("cooked_rabbit", 5, 6.0F);
    public static final Item GLOW_BERRIES = aliment("glow_berries", 2, 0.4F);
    public static final Item GOLDEN_CARROT = aliment("golden_carrot", 6, 14.4F);
    public static final Item MELON_SLICE = aliment("melon_slice", 2, 1.2F);
    public static final Item MUSHROOM_STEW = register("mushroom_stew", Item::new, nourriture(6, 7.2F).stacksTo(1));
    public static final Item MUTTON = aliment("mutton", 2, 1.2F);
    public static final Item PORKCHOP = aliment("porkchop", 3, 1.8F);
    public static final Item POTATO = aliment("potato", 1, 0.6F);
    public static final Item PUMPKIN_PIE = aliment("pumpkin_pie", 8, 4.8F);
    public static final Item RABBIT = aliment("rabbit", 3, 1.8F);
    public static final Item RABBIT_STEW = register("rabbit_stew", Item::new, nourriture(10, 12.0F).stacksTo(1));
    public static final Item SWEET_BERRIES = aliment("sweet_berries", 2, 0.4F);
    /**
     * This uses the default drink consumable and leaves no empty bucket; in the game, milk clears
     * effects and turns back into a bucket.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", Item::new,
            new Item.Properties().stacksTo(1).component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK));

    // Graines et matières
    public static final Item BEETROOT_SEEDS = simple("beetroot_seeds");
    public static final Item MELON_SEEDS = simple("melon_seeds");
    public static final Item PUMPKIN_SEEDS = simple("pumpkin_seeds");
    public static final Item WHEAT_SEEDS = simple("wheat_seeds");
    public static final Item BONE = simple("bone");
    public static final Item BOWL = simple("bowl");
    public static final Item COBBLESTONE = simple("cobblestone");
    public static final Item COBBLED_DEEPSLATE = simple("cobbled_deepslate");
    public static final Item COMPASS = simple("compass");
    public static final Item DIAMOND = simple("diamond");
    public static final Item EMERALD = simple("emerald");
    public static final Item GOLD_INGOT = simple("gold_ingot");
    public static final Item GOLD_NUGGET = simple("gold_nugget");
    public static final Item IRON_INGOT = simple("iron_ingot");
    public static final Item IRON_NUGGET = simple("iron_nugget");
    public static final Item COPPER_INGOT = simple("copper_ingot");
    public static final Item LAPIS_LAZULI = simple("lapis_lazuli");
    public static final Item LEATHER = simple("leather");
    public static final Item OAK_LOG = simple("oak_log");
    public static final Item FIRE_CHARGE = simple("fire_charge");
    public static final Item RED_DYE = register("red_dye", DyeItem::new, new Item.Properties());

    // Armes, outils, projectiles
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    /**
     * This is a plain item with durability only, unlike the game's CrossbowItem, which loads and
     * fires.
     */
    public static final Item CROSSBOW = register("crossbow", Item::new, new Item.Properties().durability(465));
    /**
     * Arrows are plain items here, not the game's arrow item classes.
     */
    public static final Item ARROW = simple("arrow");
    public static final Item SPECTRAL_ARROW = simple("spectral_arrow");
    public static final Item TIPPED_ARROW = simple("tipped_arrow");
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", Item::new, new Item.Properties().durability(64));
    public static final Item IRON_AXE = register("iron_axe", p -> new AxeItem(ToolMaterial.IRON, 6.0F, -3.1F, p),
            new Item.Properties());
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().durability(250));
    /**
     * The shovel and hoe are plain items here rather than the game's ShovelItem and HoeItem, so
     * using them on a block does nothing.
     */
    public static final Item IRON_SHOVEL = register("iron_shovel", Item::new, new Item.Properties().durability(250));
    public static final Item IRON_HOE = register("iron_hoe", Item::new, new Item.Properties().durability(250));
    /**
     * Potions are plain items here, not the game's potion item classes, so they cannot be drunk or
     * thrown.
     */
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item SPLASH_POTION = register("splash_potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item LINGERING_POTION = register("lingering_potion", Item::new, new Item.Properties().stacksTo(1));

    // Seaux et objets posés
    public static final Item BUCKET = register("bucket", BucketItem::new, new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", BucketItem::new, new Item.Properties().stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", BucketItem::new, new Item.Properties().stacksTo(1));
    public static final Item ARMOR_STAND = register("armor_stand", ArmorStandItem::new, new Item.Properties().stacksTo(16));
    public static final Item ITEM_FRAME = register("item_frame", HangingEntityItem::new, new Item.Properties());

    // Armures et harnachement
    public static final Item IRON_HELMET = armure("iron_helmet", EquipmentSlot.HEAD, 165);
    public static final Item IRON_CHESTPLATE = armure("iron_chestplate", EquipmentSlot.CHEST, 240);
    public static final Item IRON_LEGGINGS = armure("iron_leggings", EquipmentSlot.LEGS, 225);
    public static final Item IRON_BOOTS = armure("iron_boots", EquipmentSlot.FEET, 195);
    public static final Item GOLDEN_HELMET = armure("golden_helmet", EquipmentSlot.HEAD, 77);
    public static final Item GOLDEN_CHESTPLATE = armure("golden_chestplate", EquipmentSlot.CHEST, 112);
    public static final Item GOLDEN_LEGGINGS = armure("golden_leggings", EquipmentSlot.LEGS, 105);
    public static final Item GOLDEN_BOOTS = armure("golden_boots", EquipmentSlot.FEET, 91);
    public static final Item LEATHER_HORSE_ARMOR = register("leather_horse_armor", Item::new, new Item.Properties()
            .stacksTo(1).component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.BODY).build()));
    public static final Item SADDLE = register("saddle", Item::new,
            new Item.Properties().stacksTo(1).component(DataComponents.EQUIPPABLE, Equippable.saddle()));

    // Œufs d'apparition
    public static final Item CHICKEN_SPAWN_EGG = simple("chicken_spawn_egg");
    public static final Item COW_SPAWN_EGG = simple("cow_spawn_egg");
    public static final Item PIG_SPAWN_EGG = simple("pig_spawn_egg");
    public static final Item RABBIT_SPAWN_EGG = simple("rabbit_spawn_egg");
    public static final Item SHEEP_SPAWN_EGG = simple("sheep_spawn_egg");

    private static Item.Properties nourriture(int faim, float saturation) {
        return new Item.Properties().food(new FoodProperties(faim, saturation, false));
    }

    private static Item aliment(String id, int faim, float saturation) {
        return register(id, Item::new, nourriture(faim, saturation));
    }

    private static Item simple(String id) {
        return register(id, Item::new, new Item.Properties());
    }

    private static Item armure(String id, EquipmentSlot slot, int durabilite) {
        return register(id, Item::new, new Item.Properties().durability(durabilite)
                .component(DataComponents.EQUIPPABLE, Equippable.builder(slot).build()));
    }

    private static Item register(String id, Function<Item.Properties, Item> fabrique, Item.Properties p) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(id), fabrique.apply(p));
    }
}
