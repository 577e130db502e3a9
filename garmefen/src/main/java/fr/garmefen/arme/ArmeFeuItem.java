/*
 * A firearm item whose held use only means aiming, shown with the bow pose. tirerDemande is the
 * server entry point for a shot: it checks the main hand, then tirer tests the cooldown, takes one
 * round unless the player is in creative, fires through Tir, sets the cooldown, wears the weapon
 * and sends recoil to the shooter. Ammunition comes first from any cartridge bag holding it and
 * only then from loose stacks; bags wear one point per round taken and tear when worn out. The
 * tooltip is built from the ArmeFeu stats.
 */
package fr.garmefen.arme;

import fr.garmefen.objet.CartouchiereItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Arme à feu : clic droit maintenu pour viser ; le tir est validé côté
 * serveur (cadence, munition, usure) puis le recul est envoyé au tireur
 * ({@link ReseauArmes.Recul}).
 */
public class ArmeFeuItem extends Item {
    /**
     * Catalogue entry that supplies every stat this item uses.
     */
    public final ArmeFeu arme;

    public ArmeFeuItem(ArmeFeu arme, Properties props) {
        super(props);
        this.arme = arme;
    }

    /** Munition de cette arme, en direct du registre (jamais figé au chargement). */
    public Item munition() {
        // Looked up on each call, so it follows whatever is registered under garmefen:munition.
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("garmefen", arme.munition));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Maintien = visée.
        player.startUsingItem(hand);
        // Returning CONSUME after starting use keeps aiming active for as long as the button is
        // held.
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 72000; // jusqu'au relâchement
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    // ─── Tir serveur ─────────────────────────────────────────────────────

    /** Demande de tir du joueur, côté serveur. */
    static void tirerDemande(ServerPlayer sp) {
        ItemStack stack = sp.getMainHandItem();
        // Only a gun in the main hand can fire; a gun held in the off hand does nothing.
        if (!(stack.getItem() instanceof ArmeFeuItem item) || sp.isSpectator() || !sp.isAlive()) return;
        // Aiming counts only when the item currently in use is the main-hand one.
        boolean vise = sp.isUsingItem() && sp.getUsedItemHand() == InteractionHand.MAIN_HAND;
        item.tirer(sp, stack, vise);
    }

    /** Dispersion effective : viser resserre le tir, les plombs élargissent le motif. */
    public double dispersion(boolean vise) {
        if (arme.plombs > 1) return arme.dispersion * (vise ? 0.8 : 1.3); // étalement des plombs
        // Hanche : bien plus large qu'à l'épaulée.
        return vise ? arme.dispersion * 0.5 : Math.max(arme.dispersion * 2.5, 0.03);
    }

    private void tirer(ServerPlayer sp, ItemStack stack, boolean vise) {
        ServerLevel sl = (ServerLevel) sp.level();
        // The cooldown is tested before ammunition, so shots spammed during the cooldown consume
        // nothing.
        if (sp.getCooldowns().isOnCooldown(stack)) return;

        // En mode créatif, aucune munition n'est consommée.
        if (!sp.isCreative() && !consommerMunition(sp, munition())) {
            sl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.6F, 1.6F);
            sp.sendOverlayMessage(Component.literal(
                "Plus de munitions : " + munition().getDefaultInstance().getHoverName().getString()
            ).withStyle(ChatFormatting.RED));
            // A short 10-tick cooldown limits how often the failure sound and message repeat.
            sp.getCooldowns().addCooldown(stack, 10);
            return;
        }

        // The multiplier is the effective spread over the base one, for example 0.0375 / 0.015 =
        // 2.5 for a revolver fired from the hip; the 1e-6 floor avoids dividing by zero.
        Tir.tirer(sl, sp, arme, sp.getLookAngle(), 1.0f,
            dispersion(vise) / Math.max(1e-6, arme.dispersion)); // mult = facteurs viser/hanche

        sp.getCooldowns().addCooldown(stack, arme.cadence);
        // One durability point per shot; the empty callback adds nothing when the weapon breaks.
        stack.hurtAndBreak(1, sl, sp, s -> { });

        // The weapon is identified by its enum ordinal in the packet.
        PacketDistributor.sendToPlayer(sp, new ReseauArmes.Recul(arme.ordinal(), vise));
    }

    // ─── Munitions : cartouchière d'abord, puis inventaire ───────────────

    /**
     * Retire 1 munition : d'abord d'une cartouchière, qui s'use d'un point à
     * chaque munition prise, sinon directement de l'inventaire.
     */
    public static boolean consommerMunition(Player p, Item munition) {
        // The first pass scans every slot for a cartridge bag holding this ammunition; loose
        // stacks are touched only when no bag had any.
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof CartouchiereItem && retirerDuSac(s, munition)) {
                // The bag wears only after a round was actually taken from it.
                utiliserSac(p, inv, i, s);
                return true;
            }
        }
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(munition)) { s.shrink(1); return true; }
        }
        // Returns false without changing anything when neither bags nor inventory hold the
        // ammunition.
        return false;
    }

    /**
     * Use la cartouchière d'un point ; usée, elle se déchire et rend ses
     * munitions à l'inventaire, le surplus tombant au sol.
     */
    private static void utiliserSac(Player p, Inventory inv, int slot, ItemStack sac) {
        // With max damage 3, successive uses set damage 1 then 2, and the third use tears the bag.
        int usure = sac.getDamageValue() + 1;
        if (usure < sac.getMaxDamage()) {
            sac.setDamageValue(usure);
            return;
        }
        BundleContents contenu = sac.get(DataComponents.BUNDLE_CONTENTS);
        // The slot is emptied before the contents are returned, so they can fill the freed slot.
        inv.setItem(slot, ItemStack.EMPTY); // la cartouchière se déchire
        if (contenu != null) for (ItemStackTemplate t : contenu.items()) {
            ItemStack rendu = t.create();
            // Whatever the inventory cannot take is dropped at the player's feet.
            if (!inv.add(rendu)) p.drop(rendu, false);
        }
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
            SoundEvents.ITEM_BREAK.value(), SoundSource.PLAYERS, 0.8F, 1.0F);
        p.sendSystemMessage(Component.literal(
            "Votre cartouchière est usée : elle se déchire et rend ses munitions."
        ).withStyle(ChatFormatting.YELLOW));
    }

    /** Retire 1 munition du composant {@code bundle_contents} d'une cartouchière. */
    private static boolean retirerDuSac(ItemStack sac, Item munition) {
        BundleContents c = sac.get(DataComponents.BUNDLE_CONTENTS);
        if (c == null || c.isEmpty()) return false;
        // Works on a copy and writes a new component back, taking from the first matching entry
        // only.
        List<ItemStackTemplate> liste = new ArrayList<>(c.items());
        for (int i = 0; i < liste.size(); i++) {
            ItemStackTemplate t = liste.get(i);
            if (t.typeHolder().value() != munition || t.count() <= 0) continue;
            // An entry holding a single round is removed instead of being left with a count of
            // zero.
            if (t.count() == 1) liste.remove(i);
            else liste.set(i, t.withCount(t.count() - 1));
            sac.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(liste));
            return true;
        }
        return false;
    }

    /** Total de munitions disponibles pour cette arme (inventaire + cartouchières). */
    public static int compterMunitions(Player p, Item munition) {
        // Counts loose stacks plus matching entries inside every cartridge bag, so the total
        // matches what consommerMunition can draw.
        int n = 0;
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(munition)) {
                n += s.getCount();
            } else if (s.getItem() instanceof CartouchiereItem) {
                BundleContents c = s.get(DataComponents.BUNDLE_CONTENTS);
                if (c == null) continue;
                for (ItemStackTemplate t : c.items())
                    if (t.typeHolder().value() == munition) n += t.count();
            }
        }
        return n;
    }

    // ─── Infobulle ───────────────────────────────────────────────────────

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> out, TooltipFlag flag) {
        out.accept(Component.literal("Clic droit maintenu : viser · Clic gauche : tirer")
            .withStyle(ChatFormatting.GOLD));
        out.accept(Component.literal("Munition : " + munition().getDefaultInstance().getHoverName().getString())
            .withStyle(ChatFormatting.GRAY));
        // Damage is halved to show hearts: FUSIL_CHASSE reads "8 plombs × 1,3 ♥", REVOLVER reads
        // "3 ♥".
        String degats = arme.plombs > 1
            ? arme.plombs + " plombs × " + fmt(arme.degats / 2) + " ♥"
            : fmt(arme.degats / 2) + " ♥";
        out.accept(Component.literal("Dégâts : " + degats
            + " · Portée : " + arme.portee + " blocs")
            .withStyle(ChatFormatting.DARK_GRAY));
        // For example a cadence of 10 ticks reads as one shot every 0.5 s.
        out.accept(Component.literal(String.format("Cadence : un tir toutes les %.1f s", arme.cadence / 20.0))
            .withStyle(ChatFormatting.DARK_GRAY));
    }

    private static String fmt(float f) {
        // Whole values lose their decimals (3.0 gives "3"), others keep one decimal with a comma
        // (2.5 gives "2,5").
        return f == Math.round(f) ? String.valueOf(Math.round(f)) : String.format("%.1f", f).replace('.', ',');
    }
}
