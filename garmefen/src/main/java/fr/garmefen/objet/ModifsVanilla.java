/*
 * When composants receives the event, it changes the default components of vanilla items: it sets
 * food values, turns the saddle into a damageable item, fixes armour for iron and golden pieces,
 * strips leather horse armour of attribute modifiers and makes the golden carrot inedible. Each
 * helper only registers a callback through event.modify; the event applies it to the item's
 * default components.
 */
package fr.garmefen.objet;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

/**
 * Réglages des composants par défaut des objets vanilla via
 * {@link ModifyDefaultComponentsEvent} : nourriture, selle, armures de fer et d'or,
 * barde de cuir et carotte d'or.
 */
public final class ModifsVanilla {

    private ModifsVanilla() {}

    /**
     * Each item is modified at most once here, so no callback overrides another.
     */
    public static void composants(ModifyDefaultComponentsEvent event) {

        // ── Nourriture ─────────────────────────────────────────
        nourrir(event, Items.BAKED_POTATO,   4,  4.0F);
        nourrir(event, Items.MUSHROOM_STEW,  4,  5.0F);
        nourrir(event, Items.COOKED_CHICKEN, 5,  5.0F);
        nourrir(event, Items.BEETROOT_SOUP,  5,  6.0F);
        nourrir(event, Items.COOKED_RABBIT,  5,  6.0F);
        nourrir(event, Items.COOKED_MUTTON,  6,  6.5F);
        nourrir(event, Items.BREAD,          6,  7.5F);
        nourrir(event, Items.COOKED_PORKCHOP,  7, 9.0F);
        nourrir(event, Items.PUMPKIN_PIE,      8, 10.0F);
        nourrir(event, Items.COOKED_BEEF,      8, 12.8F);
        // Rabbit stew restores the most hunger (10) but less saturation than cooked beef (12.8).
        nourrir(event, Items.RABBIT_STEW,     10, 12.0F);
        // crus et fruits : presque rien
        for (Item cru : new Item[] { Items.BEEF, Items.PORKCHOP, Items.CHICKEN, Items.MUTTON,
                                     Items.RABBIT, Items.POTATO, Items.SWEET_BERRIES,
                                     Items.GLOW_BERRIES, Items.MELON_SLICE }) {
            // All nine raw items and berries in the array get the same low value, 1 hunger and 0.3
            // saturation.
            nourrir(event, cru, 1, 0.3F);
        }
        nourrir(event, Items.CARROT, 2, 1.0F);
        nourrir(event, Items.APPLE,  2, 1.0F);
        // Selle : 37500 usages
        event.modify(Items.SADDLE, (b, contexte, objet) -> {
            // Setting DAMAGE to 0 alongside MAX_DAMAGE makes default saddles start unworn.
            b.set(DataComponents.MAX_DAMAGE, Selles.USURE_NORMALE);
            b.set(DataComponents.DAMAGE, 0);
        });

        // ── Armure de fer et d'or ─────────────────
        armure(event, Items.IRON_HELMET,     "helmet",     1.0, EquipmentSlotGroup.HEAD);
        armure(event, Items.IRON_CHESTPLATE, "chestplate", 3.0, EquipmentSlotGroup.CHEST);
        armure(event, Items.IRON_LEGGINGS,   "leggings",   2.0, EquipmentSlotGroup.LEGS);
        armure(event, Items.IRON_BOOTS,      "boots",      1.0, EquipmentSlotGroup.FEET);
        armure(event, Items.GOLDEN_HELMET,     "helmet",     1.0, EquipmentSlotGroup.HEAD);
        armure(event, Items.GOLDEN_CHESTPLATE, "chestplate", 3.0, EquipmentSlotGroup.CHEST);
        armure(event, Items.GOLDEN_LEGGINGS,   "leggings",   2.0, EquipmentSlotGroup.LEGS);
        armure(event, Items.GOLDEN_BOOTS,      "boots",      1.0, EquipmentSlotGroup.FEET);

        // Barde de cuir : aucun modificateur d'attribut
        event.modify(Items.LEATHER_HORSE_ARMOR, (b, contexte, objet) ->
                b.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY));

        // Carotte d'or : plus consommable
        event.modify(Items.GOLDEN_CARROT, (b, contexte, objet) -> {
            // Both components are cleared: FOOD holds the nutrition values, while CONSUMABLE is
            // what allows eating at all.
            b.set(DataComponents.FOOD, null);
            b.set(DataComponents.CONSUMABLE, null);
        });
    }

    /** Remplace les modificateurs de la pièce par une protection fixe sur son emplacement. */
    private static void armure(ModifyDefaultComponentsEvent event, Item item, String piece,
                               double protection, EquipmentSlotGroup emplacement) {
        // The component replaces the whole default list, so any other default modifier on the
        // piece is dropped. For example, IRON_CHESTPLATE gets only armor.chestplate, adding 3.0
        // armour in the CHEST group.
        final ItemAttributeModifiers modifs = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR,
                     new AttributeModifier(Identifier.withDefaultNamespace("armor." + piece),
                             protection, AttributeModifier.Operation.ADD_VALUE),
                     emplacement)
                .build();
        // The lambda captures the modifier object built above, so every call of the callback sets
        // that same object.
        event.modify(item, (b, contexte, objet) -> b.set(DataComponents.ATTRIBUTE_MODIFIERS, modifs));
    }

    /**
     * Example: BREAD is called with faim 6 and saturation 7.5, and these values are passed to
     * ObjetsWW.nourriture inside the callback.
     */
    private static void nourrir(ModifyDefaultComponentsEvent event, Item item, int faim, float saturation) {
        event.modify(item, (b, contexte, objet) ->
                b.set(DataComponents.FOOD, ObjetsWW.nourriture(faim, saturation)));
    }
}
