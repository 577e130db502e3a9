/*
 * Grants, revokes, applies and removes cosmetic appearances for a server player. appliquer and
 * retirer return null on success, or a message to show the player, and they leave the world
 * unchanged when they refuse. A horse coat is stored as data attached to a tamed horse that the
 * player rides and owns. An item appearance is written as a component on the main-hand stack, may
 * swap its displayed model and, for mount gear, rebuilds its equippable component. The wardrobe
 * attached to the player decides ownership; donner and reprendre rewrite it and append a line to a
 * log file.
 */
package fr.garmefen.apparence;

import fr.garmefen.WW;
import fr.garmefen.arme.ArmeFeuItem;
import fr.garmefen.objet.ObjetsWW;
import fr.garmefen.ville.FormatEnseigne;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Applique ou retire les apparences : sur l'objet tenu en main (composant,
 * modèle affiché et, pour les montures, aspect d'équipement) ou sur le cheval
 * monté (robe), et tient le journal des attributions.
 */
public final class ServiceApparences {
    private ServiceApparences() {}

    /**
     * @return {@code null} en cas de succès, sinon le motif humain du refus.
     */
    public static String appliquer(ServerPlayer joueur, Apparence ap) {
        // Ownership is checked before the category, so an appearance the player lacks is refused
        // even when no horse or item is at hand.
        if (!garde(joueur).possede(ap.id())) return "Vous ne possédez pas l'apparence « " + ap.nom() + " ».";
        if (ap.categorie() == Apparence.Categorie.CHEVAL) {
            // The horse must be the current vehicle and tamed; an untamed horse is rejected here,
            // before any owner comparison.
            if (!(joueur.getVehicle() instanceof AbstractHorse cheval) || !cheval.isTamed())
                return "Montez sur votre cheval pour lui appliquer cette robe.";
            if (!proprietaire(joueur, cheval)) return "Ce cheval ne vous appartient pas.";
            // Overwrites any earlier coat; retirer clears it by storing the empty string rather
            // than removing the data.
            cheval.setData(RegistreApparences.ROBE_CHEVAL, ap.id());
            return null;
        }
        if (ap.categorie() == Apparence.Categorie.PERSONNAGE)
            return "Les skins de personnage arriveront avec le rendu client.";
        ItemStack objet = joueur.getMainHandItem();
        if (objet.isEmpty()) return "Tenez en main l'objet à habiller.";
        // Stacks in the VERROUILLEE item tag are refused before compatibility is tested, whatever
        // the appearance allows.
        if (objet.is(RegistreApparences.VERROUILLEE)) return "L'apparence de cet objet ne peut pas être modifiée.";
        if (!compatible(ap, objet)) return "« " + ap.nom() + " » ne s'applique pas à cet objet.";
        // retirer checks for this component to decide whether anything needs undoing.
        objet.set(RegistreApparences.APPARENCE.get(), ap.id());
        // An empty model string records the appearance without changing what is displayed.
        if (!ap.modele().isEmpty()) objet.set(DataComponents.ITEM_MODEL, Identifier.parse(ap.modele()));
        if (ap.categorie().surCheval() && !ap.modele().isEmpty()) {
            // Starts from the item type's prototype component, not the stack's, so a new
            // appearance replaces an earlier override instead of building on it; items with no
            // prototype equippable only get the model change.
            Equippable eq = objet.getPrototype().get(DataComponents.EQUIPPABLE);
            if (eq != null) objet.set(DataComponents.EQUIPPABLE, avecAspect(eq, equipement(ap)));
        }
        return null;
    }

    /** Remet l'objet en main (ou le cheval monté) dans son état d'origine. */
    public static String retirer(ServerPlayer joueur) {
        ItemStack objet = joueur.getMainHandItem();
        // Only an empty main hand falls through to the horse, so a coat cannot be cleared while
        // holding any item.
        if (objet.isEmpty()) {
            if (joueur.getVehicle() instanceof AbstractHorse cheval && cheval.isTamed()
                && proprietaire(joueur, cheval)) {
                cheval.setData(RegistreApparences.ROBE_CHEVAL, "");
                return null;
            }
            return "Tenez en main l'objet, ou montez sur le cheval.";
        }
        if (objet.get(RegistreApparences.APPARENCE.get()) == null) return "Cet objet n'a pas d'apparence spéciale.";
        objet.remove(RegistreApparences.APPARENCE.get());
        // Restores the item type's default model and equippable; when the prototype has none, the
        // stack keeps its current value.
        Identifier origine = objet.getPrototype().get(DataComponents.ITEM_MODEL);
        if (origine != null) objet.set(DataComponents.ITEM_MODEL, origine);
        Equippable eq = objet.getPrototype().get(DataComponents.EQUIPPABLE);
        if (eq != null) objet.set(DataComponents.EQUIPPABLE, eq);
        return null;
    }

    /** L'aspect d'équipement d'une apparence : le dernier segment du chemin de son modèle. */
    private static Identifier equipement(Apparence ap) {
        // Example: model "garmefen:item/selle_noire" gives asset "garmefen:selle_noire". A
        // path with no '/' is kept whole, since lastIndexOf returns -1.
        Identifier m = Identifier.parse(ap.modele());
        String chemin = m.getPath();
        return Identifier.fromNamespaceAndPath(m.getNamespace(),
            chemin.substring(chemin.lastIndexOf('/') + 1));
    }

    /**
     * Copies every field of the given equippable and only replaces the asset id with a key for
     * aspect in the equipment-assets registry.
     */
    private static Equippable avecAspect(Equippable eq, Identifier aspect) {
        return new Equippable(eq.slot(), eq.equipSound(),
            Optional.of(ResourceKey.create(EquipmentAssets.ROOT_ID, aspect)), eq.cameraOverlay(),
            eq.allowedEntities(), eq.dispensable(), eq.swappable(), eq.damageOnHurt(),
            eq.equipOnInteract(), eq.canBeSheared(), eq.shearingSound());
    }

    /**
     * A horse with no owner reference never matches.
     */
    private static boolean proprietaire(ServerPlayer joueur, AbstractHorse cheval) {
        EntityReference<LivingEntity> proprio = cheval.getOwnerReference();
        return proprio != null && proprio.getUUID().equals(joueur.getUUID());
    }

    /**
     * Explicit targets replace the category check. An entry starting with '#' names an item tag,
     * any other entry is compared to the full registry id; for example "#garmefen:couteaux"
     * accepts every item in that tag, while "minecraft:saddle" accepts only saddles.
     */
    private static boolean compatible(Apparence ap, ItemStack objet) {
        if (ap.cibles().isEmpty()) return bonneCategorie(ap, objet);
        String id = BuiltInRegistries.ITEM.getKey(objet.getItem()).toString();
        for (String c : ap.cibles()) {
            if (c.startsWith("#")) {
                TagKey<Item> tag = ItemTags.create(Identifier.parse(c.substring(1)));
                if (objet.is(tag)) return true;
            } else if (c.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Vérifie que l'objet relève bien de la catégorie de l'apparence, faute de cibles explicites. */
    private static boolean bonneCategorie(Apparence ap, ItemStack objet) {
        // Categories with no case here, and CHEVAL or PERSONNAGE if they ever reach it, fall to
        // default and are never compatible without explicit targets.
        return switch (ap.categorie()) {
            case ARME -> objet.getItem() instanceof ArmeFeuItem
                || objet.is(ItemTags.create(Identifier.fromNamespaceAndPath("garmefen", "couteaux")))
                || objet.is(ObjetsWW.LANCE_ACIER.get())
                || objet.is(Items.BOW) || objet.is(Items.CROSSBOW);
            case SELLE -> objet.is(Items.SADDLE);
            case HARNACHEMENT -> objet.is(Items.LEATHER_HORSE_ARMOR);
            case ENSEIGNE -> FormatEnseigne.de(objet) != null;
            case TENUE -> {
                // Uses the stack's own equippable; a stack without one gets a null slot and is
                // rejected.
                Equippable eq = objet.get(DataComponents.EQUIPPABLE);
                EquipmentSlot slot = eq == null ? null : eq.slot();
                yield slot == EquipmentSlot.HEAD
                    || slot == EquipmentSlot.CHEST
                    || slot == EquipmentSlot.LEGS
                    || slot == EquipmentSlot.FEET;
            }
            default -> false;
        };
    }

    // ─── Garde-robe ──────────────────────────────────────────────────────

    public static RegistreApparences.GardeRobe garde(ServerPlayer joueur) {
        // Reads the wardrobe attached to the player; donner and reprendre derive a new value from
        // it and write it back.
        return joueur.getData(RegistreApparences.GARDE_ROBE);
    }

    /** Octroie une apparence et la consigne au journal des attributions. */
    public static void donner(ServerPlayer joueur, Apparence ap, String par) {
        // The wardrobe is replaced with setData before logging, so the grant stands even if the
        // log write fails.
        joueur.setData(RegistreApparences.GARDE_ROBE, garde(joueur).avec(ap.id()));
        journal("DONNE", joueur, ap.id(), par);
    }

    public static void reprendre(ServerPlayer joueur, String id, String par) {
        joueur.setData(RegistreApparences.GARDE_ROBE, garde(joueur).sans(id));
        journal("RETIRE", joueur, id, par);
    }

    private static void journal(String action, ServerPlayer joueur, String id, String par) {
        // One line is appended per change to garmefen/attributions_apparences.log under the game
        // directory, as date;action;uuid;name;id;par.
        Path f = FMLPaths.GAMEDIR.get().resolve("garmefen").resolve("attributions_apparences.log");
        // The timestamp is in server local time without zone, and par is written as given.
        String ligne = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            + ";" + action + ";" + joueur.getStringUUID() + ";" + joueur.getName().getString()
            + ";" + id + ";" + par + System.lineSeparator();
        // I/O failures are only logged, so a grant or removal is never undone or reported to the
        // caller because of the log.
        try {
            Files.createDirectories(f.getParent());
            Files.writeString(f, ligne, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            WW.LOGGER.error("GarmeFen : journal des apparences inaccessible", e);
        }
    }
}
