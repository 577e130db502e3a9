/*
 * Declares every block, item and the single creative tab of the garmefen namespace through three
 * deferred registers, and wires them to an event bus in enregistrer. Static fields run top to
 * bottom during class initialization, so each register call is queued before enregistrer hands the
 * registers to the bus. Items wrapped by ajouter are collected in TOUS in declaration order, and
 * the tab's display callback replays that list. Skins are built in a nested loop whose order peau
 * relies on to find an item by animal and quality.
 */
package fr.garmefen.objet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registres des blocs, des objets et de l'onglet créatif {@code garmefen}.
 *
 * <p>Chaque objet passé par {@link #ajouter} apparaît dans l'onglet créatif, dans l'ordre
 * d'enregistrement.
 */
public final class ObjetsWW {
    /**
     * Holder of static registrations only; never instantiated.
     */
    private ObjetsWW() {
    }

    /**
     * The block register is declared before the maize seed item, whose factory reads the block
     * through its holder.
     */
    public static final DeferredRegister.Blocks BLOCS = DeferredRegister.createBlocks("garmefen");
    public static final DeferredRegister.Items OBJETS = DeferredRegister.createItems("garmefen");
    private static final DeferredRegister<CreativeModeTab> ONGLETS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "garmefen");
    /**
     * Must stay above the first ajouter call: static initializers run in textual order, so a later
     * declaration would leave TOUS null and class initialization would fail with a
     * NullPointerException.
     */
    private static final List<DeferredItem<? extends Item>> TOUS = new ArrayList<>();

    /**
     * Returns the same holder so registration and tab listing fit in one expression; passing the
     * same holder twice would show the item twice in the tab.
     */
    public static <I extends Item> DeferredItem<I> ajouter(DeferredItem<I> o) {
        TOUS.add(o);
        return o;
    }

    // ─── Acier ──────────────────────────────────────────────────────────────────────────

    public static final TagKey<Item> LINGOTS_ACIER =
            ItemTags.create(Identifier.fromNamespaceAndPath("garmefen", "lingots_acier"));

    /** Mêmes valeurs que le diamant, réparé avec les lingots d'acier. */
    public static final ToolMaterial ACIER = new ToolMaterial(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            1561,
            8.0F,
            3.0F,
            10,
            LINGOTS_ACIER);

    /**
     * Registered first, so it leads the tab, and it also supplies the tab icon.
     */
    public static final DeferredItem<Item> LINGOT_ACIER =
            ajouter(OBJETS.registerSimpleItem("lingot_acier"));

    /**
     * A plain Item configured as a pickaxe through its properties, with ACIER's tier, a damage
     * bonus of 1.0 and a speed modifier of -2.8.
     */
    public static final DeferredItem<Item> PIOCHE_ACIER =
            ajouter(OBJETS.registerItem("pioche_acier", p -> new Item(p.pickaxe(ACIER, 1.0F, -2.8F))));
    public static final DeferredItem<AxeItem> HACHE_ACIER =
            ajouter(OBJETS.registerItem("hache_acier", p -> new AxeItem(ACIER, 5.0F, -3.0F, p)));
    public static final DeferredItem<ShovelItem> PELLE_ACIER =
            ajouter(OBJETS.registerItem("pelle_acier", p -> new ShovelItem(ACIER, 1.5F, -3.0F, p)));
    /**
     * The hoe gets a damage modifier of -3.0 and a speed modifier of 0.0.
     */
    public static final DeferredItem<HoeItem> HOUE_ACIER =
            ajouter(OBJETS.registerItem("houe_acier", p -> new HoeItem(ACIER, -3.0F, 0.0F, p)));

    /** Gamme des couteaux : des épées rapides et légères, une par matériau. */
    public static final DeferredItem<Item> COUTEAU_PIERRE = ajouter(couteau("couteau_pierre", ToolMaterial.STONE));
    /**
     * Every knife uses the same damage (2.0) and speed (-2.0) through couteau, so only the
     * material differs.
     */
    public static final DeferredItem<Item> COUTEAU_CUIVRE = ajouter(couteau("couteau_cuivre", ToolMaterial.COPPER));
    public static final DeferredItem<Item> COUTEAU_FER = ajouter(couteau("couteau_fer", ToolMaterial.IRON));
    public static final DeferredItem<Item> COUTEAU_ACIER = ajouter(couteau("couteau_acier", ACIER));

    /** La lance en acier. */
    public static final DeferredItem<Item> LANCE_ACIER =
            ajouter(OBJETS.registerItem("lance_acier", p -> new Item(p.spear(
                    ACIER,
                    1.05F, 1.075F, 0.5F,
                    3.0F, 10.0F,
                    6.5F, 5.1F, 10.0F, 4.6F))));

    /**
     * Only registers; callers must pass the result to ajouter for the knife to appear in the tab.
     */
    private static DeferredItem<Item> couteau(String id, ToolMaterial m) {
        return OBJETS.registerItem(id, p -> new Item(p.sword(m, 2.0F, -2.0F)));
    }

    /**
     * Racloirs de tannage : palier (niveau de peau accepté) et durabilité — voir {@link RacloirItem}.
     */
    public static final DeferredItem<RacloirItem> RACLOIR_PIERRE = ajouter(racloir("racloir_pierre", 0, 131));
    /**
     * The tiers 0, 10, 22 and 35 match the tanning levels of Peaux.Animal, and RacloirItem caps
     * the requirement at 35, so the steel scraper also accepts bear skins at level 50.
     */
    public static final DeferredItem<RacloirItem> RACLOIR_CUIVRE = ajouter(racloir("racloir_cuivre", 10, 190));
    public static final DeferredItem<RacloirItem> RACLOIR_FER = ajouter(racloir("racloir_fer", 22, 250));
    public static final DeferredItem<RacloirItem> RACLOIR_ACIER = ajouter(racloir("racloir_acier", 35, 1561));

    /**
     * The durability set here is what each use of the scraper wears down one point at a time.
     */
    private static DeferredItem<RacloirItem> racloir(String id, int palier, int durabilite) {
        return OBJETS.registerItem(id, p -> new RacloirItem(palier, p.durability(durabilite)));
    }

    /** Une peau par (animal × qualité) — voir {@link Peaux}. */
    public static final List<DeferredItem<PeauItem>> PEAUX = new ArrayList<>();

    static {
        // Animal is the outer loop and quality the inner one, so PEAUX holds 6 × 3 = 18 skins,
        // grouped by animal; peau depends on this order.
        for (Peaux.Animal a : Peaux.Animal.values()) {
            for (Peaux.Qualite q : Peaux.Qualite.values()) {
                // Each enhanced-for variable is a fresh effectively-final value per pass, so every
                // factory lambda keeps its own pair, for example LOUP with PARFAITE giving the id
                // peau_loup_parfaite.
                PEAUX.add(ajouter(OBJETS.registerItem(Peaux.idObjet(a, q),
                        p -> new PeauItem(a, q, p))));
            }
        }
    }

    // ─── Plantes ─────────────────────────────────────────────────────────────────────────
    public static final DeferredBlock<MaisBlock> MAIS = BLOCS.registerBlock("mais",
            MaisBlock::new,
            p -> p.mapColor(MapColor.PLANT)
                    .noCollision()
                    .randomTicks()
                    .instabreak()
                    .sound(SoundType.CROP)
                    .pushReaction(PushReaction.DESTROY));

    /**
     * MAIS.get() sits inside the factory, so the block is read only when the item is built, not
     * while this class initializes.
     */
    public static final DeferredItem<BlockItem> GRAINES_MAIS = ajouter(OBJETS.registerItem("graines_mais",
            p -> new BlockItem(MAIS.get(), p.useItemDescriptionPrefix())));

    /**
     * Example through aliment: epi_mais has 2 hunger and 1.0 saturation, so the modifier is 1.0 /
     * (2 × 2) = 0.25.
     */
    public static final DeferredItem<Item> EPI_MAIS = ajouter(aliment("epi_mais", 2, 1.0F));
    public static final DeferredItem<Item> EPI_MAIS_GRILLE = ajouter(aliment("epi_mais_grille", 7, 8.0F));
    public static final DeferredItem<Item> PAIN_MAIS = ajouter(aliment("pain_mais", 7, 9.0F));

    // ─── Venaison ────────────────────────────────────────────────────────────────────────
    public static final DeferredItem<Item> DINDE_CRUE = ajouter(aliment("dinde_crue", 1, 0.3F));
    /**
     * Cooked meats give far more hunger and saturation than the raw ones (1 and 0.3), which are
     * meant for cooking.
     */
    public static final DeferredItem<Item> DINDE_ROTIE = ajouter(aliment("dinde_rotie", 6, 7.0F));
    public static final DeferredItem<Item> VENAISON_CRUE = ajouter(aliment("venaison_crue", 1, 0.3F));
    public static final DeferredItem<Item> VENAISON_CUITE = ajouter(aliment("venaison_cuite", 7, 10.0F));
    public static final DeferredItem<Item> BISON_CRU = ajouter(aliment("bison_cru", 1, 0.3F));
    /**
     * Steak: 13.0 / (2 × 8) = 0.8125, which the game turns back into 8 × 2 × 0.8125 = 13
     * saturation.
     */
    public static final DeferredItem<Item> STEAK_BISON = ajouter(aliment("steak_bison", 8, 13.0F));

    // ─── Boissons et plats ───────────────────────────────────────────────────────────────
    /** Se boit comme une potion ({@code DEFAULT_DRINK}). */
    public static final DeferredItem<Item> WHISKY = ajouter(OBJETS.registerSimpleItem("whisky",
            p -> p.stacksTo(16).component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK)));

    /**
     * A single-stack dish; its modifier is 14.0 / 20 = 0.7.
     */
    public static final DeferredItem<Item> RAGOUT_GIBIER = ajouter(OBJETS.registerSimpleItem("ragout_gibier",
            p -> p.stacksTo(1).food(nourriture(10, 14.0F))));

    // ─── Équipements de chevauchée ───────────────────────────────────────────────────────
    /** Équipement porté, avec un contenu de conteneur vide au départ — voir {@link Sacoches}. */
    public static final DeferredItem<Item> SACOCHES_SELLE = ajouter(OBJETS.registerSimpleItem("sacoches_selle",
            p -> p.stacksTo(1)
                    .component(DataComponents.EQUIPPABLE, Sacoches.equipement())
                    .component(DataComponents.CONTAINER, ItemContainerContents.EMPTY)));

    /** La cartouchière : un sac à cartouches, avec une durabilité. */
    public static final DeferredItem<CartouchiereItem> CARTOUCHIERE = ajouter(OBJETS.registerItem("cartouchiere",
            p -> new CartouchiereItem(p.durability(CartouchiereItem.USURE).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY))));

    /** Même principe pour les flèches. */
    public static final DeferredItem<CarquoisItem> CARQUOIS = ajouter(OBJETS.registerItem("carquois",
            p -> new CarquoisItem(p.stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY))));

    /**
     * A saddle that wears out: its durability comes from Selles.USURE_MAITRE.
     */
    public static final DeferredItem<Item> SELLE_MAITRE = ajouter(OBJETS.registerSimpleItem("selle_maitre",
            p -> p.durability(Selles.USURE_MAITRE).component(DataComponents.EQUIPPABLE, Equippable.saddle())));

    // ─── Enseignes ───────────────────────────────────────────────────────────────────────
    public static final DeferredItem<Item> PETITE_ENSEIGNE = ajouter(OBJETS.registerSimpleItem("petite_enseigne",
            p -> p.stacksTo(16)));

    /**
     * Each sign size is a plain item stacking to 16, with no behaviour of its own.
     */
    public static final DeferredItem<Item> GRANDE_ENSEIGNE = ajouter(OBJETS.registerSimpleItem("grande_enseigne",
            p -> p.stacksTo(16)));

    public static final DeferredItem<Item> ENSEIGNE_3X1 = ajouter(OBJETS.registerSimpleItem("enseigne_3x1",
            p -> p.stacksTo(16)));
    public static final DeferredItem<Item> ENSEIGNE_4X1 = ajouter(OBJETS.registerSimpleItem("enseigne_4x1",
            p -> p.stacksTo(16)));
    public static final DeferredItem<Item> ENSEIGNE_2X2 = ajouter(OBJETS.registerSimpleItem("enseigne_2x2",
            p -> p.stacksTo(16)));
    public static final DeferredItem<Item> ENSEIGNE_3X2 = ajouter(OBJETS.registerSimpleItem("enseigne_3x2",
            p -> p.stacksTo(16)));
    public static final DeferredItem<Item> ENSEIGNE_4X2 = ajouter(OBJETS.registerSimpleItem("enseigne_4x2",
            p -> p.stacksTo(16)));

    // ─── Douilles et munitions ───────────────────────────────────────────────────────────
    public static final DeferredItem<Item> DOUILLE_CUIVRE = ajouter(OBJETS.registerSimpleItem("douille_cuivre"));

    /**
     * Casings are plain items with default properties.
     */
    public static final DeferredItem<Item> DOUILLE_FER = ajouter(OBJETS.registerSimpleItem("douille_fer"));
    public static final DeferredItem<Item> DOUILLE_OR = ajouter(OBJETS.registerSimpleItem("douille_or"));
    public static final DeferredItem<Item> DOUILLE_ACIER = ajouter(OBJETS.registerSimpleItem("douille_acier"));

    /**
     * Bullets and cartridges are plain items too.
     */
    public static final DeferredItem<Item> BALLE_REVOLVER = ajouter(OBJETS.registerSimpleItem("balle_revolver"));

    public static final DeferredItem<Item> BALLE_CARABINE = ajouter(OBJETS.registerSimpleItem("balle_carabine"));

    public static final DeferredItem<Item> CARTOUCHE_FUSIL_CHASSE =
            ajouter(OBJETS.registerSimpleItem("cartouche_fusil_chasse"));

    public static final DeferredItem<Item> BALLE_PRECISION =
            ajouter(OBJETS.registerSimpleItem("balle_precision"));

    /** La peau d'un animal et d'une qualité donnés, dans l'ordre d'enregistrement de {@link #PEAUX}. */
    public static Item peau(Peaux.Animal a, Peaux.Qualite q) {
        // Rebuilds the loop index: with 3 qualities, LOUP (ordinal 2) and PARFAITE (ordinal 2)
        // give 2 × 3 + 2 = 8. The formula only holds while the static block keeps animal as the
        // outer loop; calling get() also needs the registration to have run.
        return PEAUX.get(a.ordinal() * Peaux.Qualite.values().length + q.ordinal()).get();
    }

    /**
     * Only registers, like couteau; ajouter is applied by the caller.
     */
    private static DeferredItem<Item> aliment(String id, int faim, float saturation) {
        return OBJETS.registerSimpleItem(id, p -> p.food(nourriture(faim, saturation)));
    }

    /**
     * Le jeu donne la saturation {@code faim x 2 x modificateur} : on fixe donc la saturation
     * et on en déduit le modificateur.
     */
    public static FoodProperties nourriture(int faim, float saturation) {
        // faim must be above zero: with zero, the float division yields an infinite or NaN
        // modifier. Example: venaison_cuite, 7 and 10.0, gives about 0.714, and the game computes
        // 7 × 2 × 0.714 ≈ 10.
        return new FoodProperties.Builder()
                .nutrition(faim)
                .saturationModifier(saturation / (2.0F * faim))
                .build();
    }

    // ─── Onglet créatif ──────────────────────────────────────────────────────────────────
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ONGLET = ONGLETS.register("garmefen",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.garmefen"))
                    .icon(() -> LINGOT_ACIER.get().getDefaultInstance())
                    .displayItems((params, sortie) -> TOUS.forEach(o -> sortie.accept(o.get())))
                    .build());

    /**
     * Call once with the mod event bus; calling it loads this class, so every static registration
     * above is queued before the registers are attached.
     */
    public static void enregistrer(IEventBus bus) {
        // Blocks are attached first, matching the block-then-item reads made by the seed factory.
        BLOCS.register(bus);
        OBJETS.register(bus);
        ONGLETS.register(bus);
    }
}
