package fr.garmefen.objet;

import com.mojang.serialization.Codec;

import fr.garmefen.metier.Metier;
import fr.garmefen.regle.Droits;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.AnvilCraftEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Selle de maître :
 *  - data component QUALITE (1–3) persistant + synchronisé ;
 *  - qualité tirée selon la compétence de sellier-tanneur, affichée dans le nom de l'item ;
 *  - bonus de vitesse du cheval selon la qualité et réduction des dégâts de chute ;
 *  - usure au fil des blocs parcourus avec un cavalier : une selle de maître usée redevient une
 *    selle normale, une selle normale usée se rompt.
 */
public final class Selles {
    public static final int USURE_NORMALE = 37_500;
    public static final int USURE_MAITRE  = 50_000;
    private Selles() {}

    private static final DeferredRegister.DataComponents COMPOSANTS =
            DeferredRegister.createDataComponents(
                    Registries.DATA_COMPONENT_TYPE, "garmefen");
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(
                    NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "garmefen");
    public static final Supplier<DataComponentType<Integer>> QUALITE = COMPOSANTS.registerComponentType(
            "qualite_selle", b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * Each horse starts at 0.0, and no serializer is given for this value.
     */
    private static final Supplier<AttachmentType<Double>> DISTANCE =
            ATTACHMENTS.register("distance_selle", () -> AttachmentType.builder(() -> 0.0).build());

    public static void enregistrer(IEventBus modBus) {
        COMPOSANTS.register(modBus);
        ATTACHMENTS.register(modBus);
        NeoForge.EVENT_BUS.addListener(Selles::surTickEntite);
        NeoForge.EVENT_BUS.addListener(Selles::surChute);
        NeoForge.EVENT_BUS.addListener(Selles::surEnclume);
    }

    public static boolean estSelleMaitre(ItemStack stack) { return stack.is(ObjetsWW.SELLE_MAITRE.get()); }

    /** Qualité effective : composant absent ⇒ 1, clampée à [1;3]. */
    public static int qualite(ItemStack stack) {
        Integer q = stack.get(QUALITE.get());
        // A stored 0 reads as 1 and a stored 7 reads as 3, so callers can always index
        // NOMS_QUALITE and scale the bonus safely.
        return q == null ? 1 : Math.max(1, Math.min(3, q));
    }

    // ===================== ATTRIBUTION =====================

    /** Chances par tranche de 10 niveaux de compétence à partir de 50 [qualité 1, 2, 3]. */
    private static final int[][] CHANCES = {
            {80, 20, 0}, {70, 25, 5}, {60, 30, 10}, {50, 35, 15}, {40, 40, 20}, {30, 45, 25},
    };
    /**
     * Index 0 is never used, because qualities run from 1 to 3.
     */
    private static final String[] NOMS_QUALITE = {"", "bonne", "fine", "d'exception"};

    /** Tire la qualité d'une selle de maître selon le niveau de sellier-tanneur du fabricant. */
    public static void attribuerQualite(ServerPlayer sellier, ItemStack selle) {
        // Levels below 50 are raised to 50, which keeps the row index from going negative.
        int niveau = Math.max(50, Droits.niveau(sellier, Metier.SELLIER_TANNEUR));
        // At level 73 the row is (73 - 50) / 10 = 2, giving {60, 30, 10}. At level 120 the row
        // would be 7 and is capped at 5.
        int[] chances = CHANCES[Math.min(5, (niveau - 50) / 10)];
        int tirage = sellier.getRandom().nextInt(100);
        // The draw is in [0, 100) and every row sums to 100. With {60, 30, 10}, draws 0–59 give 1,
        // 60–89 give 2 and 90–99 give 3.
        int qualite = tirage < chances[0] ? 1 : (tirage < chances[0] + chances[1] ? 2 : 3);
        selle.set(QUALITE.get(), qualite);
        // Le nom de l'item affiche la qualité.
        selle.set(DataComponents.ITEM_NAME, Component.literal("Selle de maître " + NOMS_QUALITE[qualite])
                .withStyle(qualite == 3 ? ChatFormatting.GOLD
                        : qualite == 2 ? ChatFormatting.AQUA : ChatFormatting.WHITE));
        // The 5 % per quality level shown here matches the 0.05 × quality modifier applied on
        // every tick.
        sellier.sendOverlayMessage(Component.literal("Selle de maître " + NOMS_QUALITE[qualite]
                + " (+" + (5 * qualite) + " % de vitesse)").withStyle(ChatFormatting.GOLD));
    }

    // ===================== EFFETS + USURE =====================

    private static final Identifier BONUS_VITESSE =
            Identifier.fromNamespaceAndPath("garmefen", "selle_maitre");

    private static void surTickEntite(EntityTickEvent.Post event) {
        // Speed and wear are only handled on the server.
        if (!(event.getEntity() instanceof AbstractHorse cheval) || cheval.level().isClientSide()) return;
        ItemStack selle = cheval.getItemBySlot(EquipmentSlot.SADDLE);

        // Vitesse : le modifier transitoire suit la selle équipée.
        var vitesse = cheval.getAttribute(Attributes.MOVEMENT_SPEED);
        if (vitesse != null) {
            // A fixed id makes each tick replace the modifier instead of stacking it. With
            // ADD_MULTIPLIED_BASE, quality 3 adds 0.15, which is +15 % of base speed. The modifier
            // is transient, so it is rebuilt from the equipped saddle.
            if (estSelleMaitre(selle))
                vitesse.addOrUpdateTransientModifier(new AttributeModifier(BONUS_VITESSE,
                        0.05d * qualite(selle), AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            else if (vitesse.hasModifier(BONUS_VITESSE)) vitesse.removeModifier(BONUS_VITESSE);
        }

        // Usure : un point par bloc parcouru avec un cavalier aux commandes.
        if (selle.isEmpty() || !(cheval.getControllingPassenger() instanceof Player)) return;
        // Only horizontal movement since the previous tick counts, so climbing or falling adds no
        // wear.
        double dx = cheval.getX() - cheval.xo, dz = cheval.getZ() - cheval.zo;
        double cumul = cheval.getData(DISTANCE) + Math.sqrt(dx * dx + dz * dz);
        // The fractional part is carried in the attachment so slow movement still adds up. For
        // example, a carried 0.4 plus 0.7 moved gives 1.1, which is 1 point of wear with 0.1 kept.
        int blocs = (int) cumul;
        cheval.setData(DISTANCE, cumul - blocs);
        // A saddle that cannot be damaged still carries its remainder forward but never wears.
        if (blocs <= 0 || !selle.isDamageableItem()) return;
        int degats = selle.getDamageValue() + blocs;
        // Once the new damage would reach the maximum, the saddle is replaced instead of being
        // damaged further.
        if (degats < selle.getMaxDamage()) { selle.setDamageValue(degats); return; }

        // Selle usée : la selle de maître redevient normale, la selle normale se rompt.
        cheval.level().playSound(null, cheval.getX(), cheval.getY(), cheval.getZ(),
                SoundEvents.SADDLE_UNEQUIP.value(), SoundSource.NEUTRAL, 1f, 0.8f);
        if (estSelleMaitre(selle)) {
            // The replacement is a new plain saddle with no damage, so it starts its own wear from
            // zero.
            cheval.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE)); // normale
            if (cheval.getControllingPassenger() instanceof ServerPlayer cavalier)
                cavalier.sendSystemMessage(Component.literal("Votre selle de maître est usée : elle redevient une selle normale.")
                        .withStyle(ChatFormatting.YELLOW));
        } else {
            cheval.setItemSlot(EquipmentSlot.SADDLE, ItemStack.EMPTY);
            if (cheval.getControllingPassenger() instanceof ServerPlayer cavalier)
                cavalier.sendSystemMessage(Component.literal("Votre selle est usée jusqu'à la corde et s'est rompue.")
                        .withStyle(ChatFormatting.RED));
        }
    }

    /** Réduit de 10 % les dégâts de chute d'un cheval portant une selle de maître. */
    private static void surChute(LivingFallEvent event) {
        if (!(event.getEntity() instanceof AbstractHorse cheval)) return;
        ItemStack selle = cheval.getItemBySlot(EquipmentSlot.SADDLE);
        // Multiplying the existing multiplier keeps any other changes to it, and cuts fall damage
        // by 10 %.
        if (estSelleMaitre(selle)) event.setDamageMultiplier(event.getDamageMultiplier() * 0.9f);
    }

    // ===================== ENCLUME (2 étriers) =====================

    /** Travail d'une selle de maître à l'enclume : consomme 2 pépites de fer de l'inventaire. */
    private static void surEnclume(AnvilCraftEvent.Post event) {
        // This only acts when a master saddle is the left input and the right slot is not empty.
        if (!estSelleMaitre(event.getLeft()) || event.getRight().isEmpty()) return;
        Player joueur = event.getEntity();
        // consommer 2 pépites de fer dans l'inventaire
        int restants = 2;
        // The loop stops once two nuggets are taken, and can take them from several stacks, for
        // example 1 from one stack and 1 from the next.
        for (int i = 0; i < joueur.getInventory().getContainerSize() && restants > 0; i++) {
            ItemStack c = joueur.getInventory().getItem(i);
            if (c.is(Items.IRON_NUGGET)) {
                int applique = Math.min(restants, c.getCount());
                c.shrink(applique);
                restants -= applique;
            }
        }
    }

    /** Vrai si le joueur a au moins 2 pépites de fer dans l'inventaire. */
    public static boolean aLesEtriers(Player joueur) {
        int total = 0;
        for (int i = 0; i < joueur.getInventory().getContainerSize(); i++) {
            ItemStack c = joueur.getInventory().getItem(i);
            if (c.is(Items.IRON_NUGGET)) total += c.getCount();
        }
        // The total covers every slot of the player's inventory container, including equipment
        // slots within it.
        return total >= 2;
    }
}
