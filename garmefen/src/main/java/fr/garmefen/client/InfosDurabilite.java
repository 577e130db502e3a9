package fr.garmefen.client;

import fr.garmefen.objet.ObjetsWW;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Infobulle de durabilité pour la cartouchière, la selle de cheval et la selle de maître,
 * affichée en clair hors du mode d'infobulles avancé.
 */
@EventBusSubscriber(modid = "garmefen", value = Dist.CLIENT)
public final class InfosDurabilite {

    private InfosDurabilite() {
    }

    @SubscribeEvent
    public static void infobulle(ItemTooltipEvent event) {
        ItemStack s = event.getItemStack();
        Item i = s.getItem();
        boolean sac = i == ObjetsWW.CARTOUCHIERE.get();
        if (!sac && i != Items.SADDLE && i != ObjetsWW.SELLE_MAITRE.get()) {
            return;
        }
        // Items that take no damage are skipped, and so is the advanced mode, which already shows
        // its own line.
        if (!s.isDamageableItem() || event.getFlags().isAdvanced()) {
            return; // la version avancée affiche déjà « durabilité : x / y »
        }
        int reste = s.getMaxDamage() - s.getDamageValue();
        // Red below a quarter left, yellow below half, green otherwise. With a maximum of 200, 49
        // left is red, 99 is yellow and 100 is green.
        ChatFormatting couleur = reste * 4 < s.getMaxDamage() ? ChatFormatting.RED
                : reste * 2 < s.getMaxDamage() ? ChatFormatting.YELLOW : ChatFormatting.GREEN;
        event.getToolTip().add(Component.literal(
                "Durabilité : " + reste + " / " + s.getMaxDamage() + (sac ? " tirs" : " blocs"))
                .withStyle(couleur));
    }
}
