package fr.garmefen.regle;

import fr.garmefen.metier.Metier;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Expertise : quand un joueur métier fabrique dans une branche où il a le
 * bonus d'expertise, le résultat est bonifié.
 * - forgerons (outils, armes) : l'objet renforcé (durabilité +50 %) ;
 * - cuisinier : un plat supplémentaire.
 */
public final class Expertise {

    private Expertise() {}

    /** Applique la bonification si le joueur a droit au bonus d'expertise pour ce métier. */
    static void surFabrication(ServerPlayer joueur, Metier metier, ItemStack objet) {
        // Nothing happens unless Droits grants the expertise bonus for this trade; the crafted
        // stack is then changed or supplemented in place.
        if (!Droits.bonusExpertise(joueur, metier)) return;
        switch (metier) {
            case CUISINIER -> {
                // The cook gets exactly one extra dish, whatever the crafted count; the copy
                // leaves the crafted stack itself untouched.
                ItemStack bonus = objet.copyWithCount(1);
                // When the inventory cannot take the extra dish, it is dropped at the player so
                // the bonus is never lost.
                if (!joueur.getInventory().add(bonus)) joueur.drop(bonus, false);
                joueur.sendOverlayMessage(Component.literal("Expertise : un plat de plus !")
                        .withStyle(ChatFormatting.GOLD));
            }
            case FORGERON_OUTILS, FORGERON_ARMES -> renforcer(joueur, objet);
            default -> {}
        }
    }

    /**
     * Expertise du Forgeron : renforce l'objet venant d'être fabriqué
     * (+50 % de durabilité, re-marquage « renforcé »). Sans effet sur un
     * objet sans durabilité.
     */
    public static void renforcer(ServerPlayer joueur, ItemStack objet) {
        if (!objet.isDamageableItem()) return;
        // Rounded to the nearest integer, e.g. 250 gives 375 and 59 gives 89. Each call multiplies
        // again, so reinforcing twice gives 250 → 375 → 563 and appends the suffix twice.
        objet.set(DataComponents.MAX_DAMAGE, (int) Math.round(objet.getMaxDamage() * 1.5));
        objet.set(DataComponents.ITEM_NAME,
                Component.literal(objet.getHoverName().getString() + " (renforcé)").withStyle(ChatFormatting.AQUA));
        objet.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        // This replaces any lore the item already had.
        objet.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("★ Renforcé : +50 % de durabilité")
                        .withStyle(s -> s.withColor(ChatFormatting.GOLD).withItalic(false)))));
        joueur.sendOverlayMessage(Component.literal("Expertise : objet renforcé (+50 % de durabilité) !")
                .withStyle(ChatFormatting.GOLD));
    }
}
