package fr.garmefen.dynamite;

import fr.garmefen.arme.ArmesWW;
import fr.garmefen.objet.ObjetsWW;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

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
    private static final DeferredRegister<EntityType<?>> ENTITES
            = DeferredRegister.create(Registries.ENTITY_TYPE,
                    "garmefen");

    /** La dynamite plantée au sol. */
    public static final DeferredBlock<DynamitePoseeBlock> POSEE
            = ObjetsWW.BLOCS.registerBlock("dynamite_posee", DynamitePoseeBlock::new,
                    p -> p.noCollision().instabreak().sound(SoundType.WOOL)
                            .pushReaction(PushReaction.DESTROY));

    /** Le bâton de dynamite : posable sans briquet, lancé avec un briquet dans l’autre main. */
    public static final DeferredItem<BatonDynamiteItem> BATON
            = ObjetsWW.ajouter(ObjetsWW.OBJETS.registerItem("baton_dynamite",
                    props -> new BatonDynamiteItem(POSEE.get(), props.stacksTo(16))));

    /** L’entité de la dynamite allumée, lancée ou posée. */
    public static final Supplier<EntityType<DynamiteAllumee>> ENTITE = ENTITES.register("dynamite_allumee",
            () -> EntityType.Builder.of(DynamiteAllumee::new, MobCategory.MISC)
                    .noLootTable().sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10)
                    .build(ResourceKey.create(
                            Registries.ENTITY_TYPE,
                            Identifier.fromNamespaceAndPath("garmefen",
                                    "dynamite_allumee"))));

    /**
     * Branchement de la TNT Western : inscrit le registre des entités et
     * l’écouteur des explosions.
     */
    public static void enregistrer(IEventBus modBus) {
        // Must run with the mod bus before registration fires, or ENTITE.get() has nothing to
        // return.
        ENTITES.register(modBus);
        // Detonate is a game event, hence the NeoForge bus and not modBus.
        NeoForge.EVENT_BUS.addListener(Dynamite::surExplosion);
    }

    /**
     * La TNT du pays ne fait que du bruit : tout bloc de l’Overworld est
     * épargné, dynamite comme creeper et TNT. Les autres dimensions gardent
     * la vraie explosion.
     */
    private static void surExplosion(ExplosionEvent.Detonate event) {
        // Catches every explosion in the Overworld, not only dynamite.
        if (event.getLevel().dimension() == Level.OVERWORLD) {
            // Only the block list is emptied: entities still take damage and knockback.
            event.getAffectedBlocks().clear();
        }
    }
}
