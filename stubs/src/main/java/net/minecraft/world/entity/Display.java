// Stand-in for the game (Display), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

/** An entity that only shows something (an item, a text), read from its data; the stand-in draws nothing. */
public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) { super(type, level); }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;

        public ItemDisplay(EntityType<?> type, Level level) { super(type, level); }

        public ItemStack getItemStack() { return itemStack; }

        @Override
        protected void readAdditionalSaveData(ValueInput in) {
            itemStack = in.read("item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        }
    }

    public static class TextDisplay extends Display {
        private Component text = Component.empty();

        public TextDisplay(EntityType<?> type, Level level) { super(type, level); }

        public Component getText() { return text; }

        @Override
        protected void readAdditionalSaveData(ValueInput in) {
            text = in.read("text", ComponentSerialization.CODEC).orElse(Component.empty());
        }
    }
}
