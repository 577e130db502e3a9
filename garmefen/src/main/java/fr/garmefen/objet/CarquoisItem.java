package fr.garmefen.objet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingGetProjectileEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;

/**
 * Carquois de l'Ouest : un faisceau qui ne contient QUE des flèches.
 * <p>Quand l'arc ne trouve aucune flèche libre dans l'inventaire, il tire la première
 * flèche d'un carquois ({@link #surRechercheProjectile}) ; une fois le tir lâché, cette
 * flèche est retirée du carquois ({@link #surTir}).</p>
 */
public class CarquoisItem extends BundleItem {

    public CarquoisItem(Item.Properties props) { super(props); }

    @Override
    public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction action, Player player) {
        ItemStack autre = slot.getItem();
        // A primary click with a non-arrow item in the slot is refused, and returning false leaves
        // the click to vanilla, so the item never enters the quiver. Empty slots and other actions
        // keep the plain bundle behaviour.
        if (action == ClickAction.PRIMARY && !autre.isEmpty() && !autre.is(ItemTags.ARROWS)) return false;
        return super.overrideStackedOnOther(self, slot, action, player);
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack autre, Slot slot,
                                            ClickAction action, Player player, SlotAccess curseur) {
        // The same rule applies to the stack on the cursor when it is dropped onto the quiver.
        if (action == ClickAction.PRIMARY && !autre.isEmpty() && !autre.is(ItemTags.ARROWS)) return false;
        return super.overrideOtherStackedOnMe(self, autre, slot, action, player, curseur);
    }

    /** Branche les écouteurs de recherche de projectile et de tir. */
    public static void enregistrer() {
        // Call this once. Each call adds another pair of listeners, so a single shot would remove
        // one quiver arrow per registration.
        NeoForge.EVENT_BUS.addListener(CarquoisItem::surRechercheProjectile);
        NeoForge.EVENT_BUS.addListener(CarquoisItem::surTir);
    }

    /** Sans flèche trouvée par l'arc : fournit la première flèche d'un carquois. */
    private static void surRechercheProjectile(LivingGetProjectileEvent event) {
        // When the bow has already found a free arrow, it is left in place. This is why free
        // ammunition always goes first, and surTir relies on it.
        if (!event.getProjectileItemStack().isEmpty()) return;            // déjà une flèche
        if (!(event.getEntity() instanceof Player p)) return;
        // Seul l'arc vanilla puise dans le carquois.
        if (!event.getProjectileWeaponItemStack().is(Items.BOW)) return;
        // Only a one-arrow copy is handed to the bow and the quiver is not touched here. The arrow
        // is taken out only when a shot is loosed, so an aborted draw costs nothing.
        ItemStack fleche = premiereFleche(p);
        if (!fleche.isEmpty()) event.setProjectileItemStack(fleche);
    }

    /**
     * Après un tir à l'arc, retire du carquois la flèche tirée, sauf en créatif, pour un
     * tir trop faible ou si des flèches libres de l'inventaire ont servi.
     */
    private static void surTir(ArrowLooseEvent event) {
        Player p = event.getEntity();
        // The arrow is removed on the server side only.
        if (p.level().isClientSide()) return;
        if (p.isCreative()) return;
        if (!event.getBow().is(Items.BOW)) return;
        // A draw below 0.1 power fires nothing, so nothing is removed.
        if (BowItem.getPowerForTime(event.getCharge()) < 0.1F) return;    // tir annulé
        // Free arrows present means the bow used one of them, because surRechercheProjectile only
        // steps in when there are none.
        if (flechesLibres(p)) return;                                     // munition réelle d'abord
        Inventory inv = p.getInventory();
        // Same slot order and same first-arrow rule as premiereFleche, so the arrow removed is the
        // one that was supplied. Only the first quiver holding an arrow loses one.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof CarquoisItem && retirer(s)) return;
        }
    }

    /** {@code true} si l'inventaire contient des flèches hors carquois. */
    private static boolean flechesLibres(Player p) {
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(ItemTags.ARROWS)) return true;
        }
        return false;
    }

    /** Une copie (×1) de la première flèche trouvée dans un carquois, ou vide. */
    private static ItemStack premiereFleche(Player p) {
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!(s.getItem() instanceof CarquoisItem)) continue;
            // A quiver without a contents component is skipped.
            BundleContents c = s.get(DataComponents.BUNDLE_CONTENTS);
            if (c == null) continue;
            for (ItemStackTemplate t : c.items()) {
                ItemStack f = t.create();
                // Count 1, so the bow receives exactly one arrow built from the stored template,
                // whatever the entry's count.
                if (f.is(ItemTags.ARROWS) && !f.isEmpty()) return f.copyWithCount(1);
            }
        }
        return ItemStack.EMPTY;
    }

    /** Consomme une flèche du faisceau. @return {@code true} si retirée. */
    private static boolean retirer(ItemStack sac) {
        BundleContents c = sac.get(DataComponents.BUNDLE_CONTENTS);
        if (c == null || c.isEmpty()) return false;
        // The list is edited as a copy and then stored as a new component value, so the stored
        // contents are replaced rather than changed in place.
        List<ItemStackTemplate> liste = new ArrayList<>(c.items());
        for (int i = 0; i < liste.size(); i++) {
            ItemStackTemplate t = liste.get(i);
            if (t.create().is(ItemTags.ARROWS) && t.count() > 0) {
                // An entry of 1 is removed so no zero-count entry remains, and an entry of 3
                // becomes 2.
                if (t.count() == 1) liste.remove(i);
                else liste.set(i, t.withCount(t.count() - 1));
                sac.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(liste));
                return true;
            }
        }
        return false;
    }
}
