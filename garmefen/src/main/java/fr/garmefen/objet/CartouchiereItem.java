package fr.garmefen.objet;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Cartouchière de l'Ouest : un faisceau qui ne contient QUE des munitions d'armes à feu
 * (tag {@code #munitions}).
 */
public class CartouchiereItem extends BundleItem {

    public static final int USURE = 512;

    /**
     * The accepted items come from the data tag garmefen:munitions. If that tag is empty, every
     * primary-click insertion is refused.
     */
    public static final TagKey<Item> MUNITIONS =
            ItemTags.create(Identifier.fromNamespaceAndPath("garmefen", "munitions"));

    public CartouchiereItem(Item.Properties props) { super(props); }

    @Override
    public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction action, Player player) {
        ItemStack autre = slot.getItem();
        // Same filter as the quiver: a primary click with anything outside the tag is left to
        // vanilla. An empty slot and other actions keep the bundle behaviour.
        if (action == ClickAction.PRIMARY && !autre.isEmpty() && !autre.is(MUNITIONS)) return false;
        return super.overrideStackedOnOther(self, slot, action, player);
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack autre, Slot slot,
                                            ClickAction action, Player player, SlotAccess curseur) {
        // The same rule applies to the stack on the cursor when it is dropped onto the pouch.
        if (action == ClickAction.PRIMARY && !autre.isEmpty() && !autre.is(MUNITIONS)) return false;
        return super.overrideOtherStackedOnMe(self, autre, slot, action, player, curseur);
    }
}
