// Stand-in for the game (Item), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** A kind of item; its default components come from its Properties. */
public class Item {
    private DataComponentMap components;
    private boolean modeleParDefaut;

    public Item(Properties properties) {
        this.components = properties.composants.build();
    }

    /** The default components; once registered, the item's model defaults to its id. */
    public DataComponentMap components() {
        if (!modeleParDefaut) {
            Identifier id = BuiltInRegistries.ITEM.getKey(this);
            if (id != null) {
                modeleParDefaut = true;
                if (!components.has(DataComponents.ITEM_MODEL))
                    components = components.toBuilder().set(DataComponents.ITEM_MODEL, id).build();
            }
        }
        return components;
    }

    /** Changes the default components (NeoForge's ModifyDefaultComponentsEvent goes through here). */
    public void modifyDefaultComponents(Consumer<DataComponentMap.Builder> changes) {
        DataComponentMap.Builder b = components().toBuilder();
        changes.accept(b);
        components = b.build();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** "item.ns.path", from the item's own id (block items too). */
    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        String nom = id == null ? "unregistered" : id.getNamespace() + "." + id.getPath().replace('/', '.');
        return "item." + nom;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> out, TooltipFlag flag) {
    }

    /** This stack, on the cursor, is clicked onto a slot; true when the item handled the click. */
    public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction action, Player player) {
        return false;
    }

    /** Another stack, on the cursor, is clicked onto this one; true when the item handled the click. */
    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction action,
                                            Player player, SlotAccess cursor) {
        return false;
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        final DataComponentMap.Builder composants = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);

        public <T> Properties component(DataComponentType<T> type, T valeur) {
            composants.set(type, valeur);
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        /** Damageable: one per stack, starting undamaged. */
        public Properties durability(int max) {
            return stacksTo(1).component(DataComponents.MAX_DAMAGE, max).component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food).component(DataComponents.CONSUMABLE, Consumables.DEFAULT_FOOD);
        }

        /** Keeps the item's own key, which is every item's here. */
        public Properties useItemDescriptionPrefix() {
            return this;
        }

        /** Tools take their durability from the material; the damage and speed values are not simulated. */
        public Properties pickaxe(ToolMaterial material, float degats, float vitesse) {
            return durability(material.durability());
        }

        public Properties sword(ToolMaterial material, float degats, float vitesse) {
            return durability(material.durability());
        }

        public Properties spear(ToolMaterial material, float a, float b, float c, float d, float e,
                                float f, float g, float h, float i) {
            return durability(material.durability());
        }
    }
}
