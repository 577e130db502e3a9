package fr.garmefen.dynamite;

import fr.garmefen.arme.ArmesWW;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Dynamite Western : {@code POSEE}, bloc-décor planté au sol, {@code BATON},
 * le bâton posable ou lançable, et {@code DynamiteAllumee}, l’entité de la
 * dynamite allumée.
 */
public final class Dynamite {

    /**
     * Holder for registry entries only; never instantiated.
     */
    private Dynamite() {
    }

    static {
        // ArmesWW est chargé avant d'inscrire les blocs et objets d'ici.
        ArmesWW.charger();
    }

    /**
     * This namespace must match the one in the ResourceKey built for ENTITE.
     */
    private static final net.neoforged.neoforge.registries.DeferredRegister<EntityType<?>> ENTITES
            = net.neoforged.neoforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                    "garmefen");

    /** La dynamite plantée au sol. */
    public static final net.neoforged.neoforge.registries.DeferredBlock<DynamitePoseeBlock> POSEE
            = fr.garmefen.objet.ObjetsWW.BLOCS.registerBlock("dynamite_posee", DynamitePoseeBlock::new,
                    p -> p.noCollision().instabreak().sound(net.minecraft.world.level.block.SoundType.WOOL)
                            .pushReaction(net.minecraft.world.level.material.PushReaction.DESTROY));

    /** Le bâton de dynamite : posable sans briquet, lancé avec un briquet dans l’autre main. */
    public static final net.neoforged.neoforge.registries.DeferredItem<BatonDynamiteItem> BATON
            = fr.garmefen.objet.ObjetsWW.ajouter(fr.garmefen.objet.ObjetsWW.OBJETS.registerItem("baton_dynamite",
                    props -> new BatonDynamiteItem(POSEE.get(), props.stacksTo(16))));

    /** L’entité de la dynamite allumée, lancée ou posée. */
    public static final java.util.function.Supplier<EntityType<DynamiteAllumee>> ENTITE = ENTITES.register("dynamite_allumee",
            () -> EntityType.Builder.of(DynamiteAllumee::new, MobCategory.MISC)
                    .noLootTable().sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10)
                    .build(net.minecraft.resources.ResourceKey.create(
                            net.minecraft.core.registries.Registries.ENTITY_TYPE,
                            net.minecraft.resources.Identifier.fromNamespaceAndPath("garmefen",
                                    "dynamite_allumee"))));

    /**
     * Branchement de la TNT Western : inscrit le registre des entités et
     * l’écouteur des explosions.
     */
    public static void enregistrer(net.neoforged.bus.api.IEventBus modBus) {
        // Must run with the mod bus before registration fires, or ENTITE.get() has nothing to
        // return.
        ENTITES.register(modBus);
        // Detonate is a game event, hence the NeoForge bus and not modBus.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Dynamite::surExplosion);
    }

    /**
     * La TNT du pays ne fait que du bruit : tout bloc de l’Overworld est
     * épargné, dynamite comme creeper et TNT. Les autres dimensions gardent
     * la vraie explosion.
     */
    private static void surExplosion(net.neoforged.neoforge.event.level.ExplosionEvent.Detonate event) {
        // Catches every explosion in the Overworld, not only dynamite.
        if (event.getLevel().dimension() == net.minecraft.world.level.Level.OVERWORLD) {
            // Only the block list is emptied: entities still take damage and knockback.
            event.getAffectedBlocks().clear();
        }
    }
}
