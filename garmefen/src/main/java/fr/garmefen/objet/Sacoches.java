/*
 * Lets authorised players open a horse's saddlebags as a two-row chest, with the bags' item itself
 * holding the contents. equipement builds the Equippable component that declares the bags as horse
 * body gear, and enregistrer hooks surClic onto the game event bus. On a crouching, empty-handed
 * click, surClic checks ownership through autorise and locks the horse in OUVERTES. It then copies
 * the item's CONTAINER contents into a temporary container that writes every change back to the
 * item. The lock is released when the menu closes.
 */
package fr.garmefen.objet;

import fr.garmefen.bande.Bandes;
import fr.garmefen.regle.Droits;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Sacoches de selle : 18 cases portées sur le slot BODY d'un cheval apprivoisé, ouvertes en
 * s'accroupissant la main vide par le propriétaire du cheval ou un membre de sa bande.
 * Le contenu vit dans DataComponents.CONTAINER de l'item ; les sacoches s'enlèvent aux cisailles.
 */
public final class Sacoches {
    /**
     * Must equal the 2×9 slots of MenuType.GENERIC_9x2 opened in surClic; both the container size
     * and the copy loop rely on it.
     */
    public static final int CASES = 18;
    private Sacoches() {}

    public static final ResourceKey<EquipmentAsset> ASSET = ResourceKey.create(EquipmentAssets.ROOT_ID,
            Identifier.fromNamespaceAndPath("garmefen", "sacoches"));

    /** Composant Equippable des sacoches : portées sur le slot BODY des chevaux, retirables aux cisailles. */
    public static Equippable equipement() {
        // The entity type tag has to be resolved through a registry lookup to obtain the holder
        // set passed to setAllowedEntities.
        HolderGetter<EntityType<?>> types =
                BuiltInRegistries.acquireBootstrapRegistrationLookup(
                        BuiltInRegistries.ENTITY_TYPE);
        // Only entity types in the horse armour tag may wear the bags, and setDamageOnHurt(false)
        // keeps them from losing durability when the horse is hit.
        return Equippable.builder(EquipmentSlot.BODY)
                .setEquipSound(SoundEvents.HORSE_SADDLE)
                .setAsset(ASSET)
                .setAllowedEntities(types.getOrThrow(EntityTypeTags.CAN_WEAR_HORSE_ARMOR))
                .setDamageOnHurt(false)
                .setCanBeSheared(true)
                // Son joué quand les sacoches sont retirées aux cisailles.
                .setShearingSound(SoundEvents.SADDLE_UNEQUIP)
                .build();
    }

    /** Cheval dont les sacoches sont actuellement ouvertes (anti double-ouverture). */
    private static final Set<UUID> OUVERTES = new HashSet<>();

    /**
     * Runs at HIGH priority so the click is cancelled before normal-priority listeners see it.
     */
    public static void enregistrer() {
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, Sacoches::surClic);
    }

    /**
     * A horse with no owner reference is refused. Otherwise access is granted to the owner, or to
     * a player whose gang has the owner's UUID as a key in membres.
     */
    private static boolean autorise(ServerPlayer joueur, AbstractHorse cheval) {
        EntityReference<LivingEntity> proprio = cheval.getOwnerReference();
        if (proprio == null) return false;
        if (proprio.getUUID().equals(joueur.getUUID())) return true;
        Bandes bandes = Bandes.de(joueur.level().getServer());
        Bandes.Bande bande = bandes.deJoueur(joueur.getUUID());
        return bande != null && bande.membres.containsKey(proprio.getUUID());
    }

    private static void surClic(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof AbstractHorse cheval) || !cheval.isTamed()) return;
        // Any other click, including a sneaking click with an item in hand, leaves the event
        // untouched so vanilla handling proceeds.
        if (!event.getEntity().isShiftKeyDown() || !event.getItemStack().isEmpty()) return; // sinon logique vanilla
        ItemStack sacoches = cheval.getItemBySlot(EquipmentSlot.BODY);
        if (!sacoches.is(ObjetsWW.SACOCHES_SELLE.get())) return;
        // Cancellation happens before the ServerPlayer check, so the client side also cancels with
        // SUCCESS and skips the vanilla interaction.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer joueur)) return;
        if (!joueur.isCreative() && !autorise(joueur, cheval)) {
            Droits.refuser(joueur, "Ces sacoches ne sont pas à vous.");
            return;
        }
        // Set.add returns false when the UUID is already present, which blocks a second viewer of
        // the same horse.
        if (!OUVERTES.add(cheval.getUUID())) {
            Droits.refuser(joueur, "Quelqu'un fouille déjà ces sacoches.");
            return;
        }
        // Coffre 2×9 adossé à l'item : le contenu est réécrit dans l'instance équipée
        // tant qu'elle n'a pas été remplacée sur le cheval.
        ItemStack ouvertes = sacoches;
        // The write-back compares by identity. If the equipped stack has been replaced, for
        // example by shearing, edits no longer touch the old stack.
        SimpleContainer coffre = new SimpleContainer(CASES) {
            @Override
            public void setChanged() {
                super.setChanged();
                if (cheval.getItemBySlot(EquipmentSlot.BODY) == ouvertes)
                    ouvertes.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(getItems()));
            }
        };
        // copyInto fills this fixed-size list, so a stack without the component yields 18 empty
        // slots.
        NonNullList<ItemStack> contenu = NonNullList.withSize(CASES, ItemStack.EMPTY);
        sacoches.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(contenu);
        for (int i = 0; i < CASES; i++) coffre.getItems().set(i, contenu.get(i));
        // The last ChestMenu argument, 2, is the row count matching GENERIC_9x2.
        joueur.openMenu(new SimpleMenuProvider((idFenetre, inventaire, p) ->
                new ChestMenu(MenuType.GENERIC_9x2, idFenetre, inventaire, coffre, 2) {
                    @Override
                    public boolean stillValid(Player visiteur) {
                        // A squared distance under 64 keeps the viewer within 8 blocks. The menu
                        // also closes if the horse dies or loses these exact bags.
                        return cheval.isAlive()
                                && cheval.getItemBySlot(EquipmentSlot.BODY) == ouvertes
                                && visiteur.distanceToSqr(cheval) < 64;
                    }

                    @Override
                    public void removed(Player visiteur) {
                        // Releasing the UUID here is the only place the lock set shrinks.
                        super.removed(visiteur);
                        OUVERTES.remove(cheval.getUUID());
                    }
                }, Component.literal("Sacoches de selle").withStyle(ChatFormatting.DARK_GRAY)));
    }
}
