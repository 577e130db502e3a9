// Stand-in for the game (BundleItem), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.BundleContents;

/**
 * A pouch holding stacks in its BUNDLE_CONTENTS, up to 64 units: an item that stacks to 64 weighs 1,
 * one that stacks to 16 weighs 4, an unstackable one 64. A primary click puts the other stack in.
 */
public class BundleItem extends Item {
    public BundleItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction action, Player player) {
        ItemStack autre = slot.getItem();
        if (action != ClickAction.PRIMARY || autre.isEmpty() || !self.has(DataComponents.BUNDLE_CONTENTS)) return false;
        if (ranger(self, autre) > 0) slot.setChanged();
        return true;
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction action,
                                            Player player, SlotAccess cursor) {
        if (action != ClickAction.PRIMARY || other.isEmpty() || !self.has(DataComponents.BUNDLE_CONTENTS)) return false;
        ranger(self, other);
        return true;
    }

    /** Moves what fits of the source into the bundle; returns the count moved. */
    private static int ranger(ItemStack sac, ItemStack source) {
        List<ItemStackTemplate> liste = new ArrayList<>(sac.get(DataComponents.BUNDLE_CONTENTS).items());
        int poids = 0;
        for (ItemStackTemplate t : liste) poids += t.count() * poids(t.create());
        int n = Math.min(source.getCount(), (64 - poids) / poids(source));
        if (n <= 0) return 0;
        int deja = 0;
        for (int i = 0; i < liste.size(); i++) {
            if (liste.get(i).matches(source)) {
                deja = liste.remove(i).count();
                break;
            }
        }
        liste.add(0, ItemStackTemplate.fromNonEmptyStack(source.copyWithCount(deja + n)));
        sac.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(liste));
        source.shrink(n);
        return n;
    }

    private static int poids(ItemStack s) {
        return 64 / Math.max(1, s.getMaxStackSize());
    }
}
