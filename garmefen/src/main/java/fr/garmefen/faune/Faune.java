/*
 * Registers four wild animal entity types in the "garmefen" namespace through a deferred register,
 * then gives each one its attributes and its natural spawn rule through listeners on the mod bus.
 * The public suppliers only resolve once the register has been attached to the bus, so their get()
 * calls are kept inside event listeners that fire later. enregistrer must be called once with the
 * mod bus during setup, before those events fire.
 */
package fr.garmefen.faune;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Faune sauvage : déclaration des types d'entités, des attributs et des spawns.
 */
public final class Faune {
    private Faune() {}

    /**
     * Holds the four entity types until the register is attached in enregistrer.
     */
    private static final DeferredRegister<EntityType<?>> ENTITES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "garmefen");

    /**
     * The hitbox is 0.6 wide and 1.1 tall. The key passed to build comes from cle with the same id
     * as the registry name, so both must be changed together.
     */
    public static final Supplier<EntityType<Dinde>> DINDE = ENTITES.register("dinde",
            () -> EntityType.Builder.of(Dinde::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.1f).eyeHeight(1.0f).clientTrackingRange(10)
                    .build(cle("dinde")));

    public static final Supplier<EntityType<Cerf>> CERF = ENTITES.register("cerf",
            () -> EntityType.Builder.of(Cerf::new, MobCategory.CREATURE)
                    .sized(0.8f, 1.6f).eyeHeight(1.35f).clientTrackingRange(10)
                    .build(cle("cerf")));

    public static final Supplier<EntityType<Bison>> BISON = ENTITES.register("bison",
            () -> EntityType.Builder.of(Bison::new, MobCategory.CREATURE)
                    .sized(1.95f, 2.6f).eyeHeight(1.8f).clientTrackingRange(10)
                    .build(cle("bison")));

    public static final Supplier<EntityType<Ours>> OURS = ENTITES.register("ours",
            () -> EntityType.Builder.of(Ours::new, MobCategory.CREATURE)
                    .sized(2.4f, 2.8f).eyeHeight(2.2f).clientTrackingRange(10)
                    .build(cle("ours")));

    /**
     * Builds the key garmefen:id that EntityType.Builder.build needs; the id must match the name
     * given to ENTITES.register.
     */
    private static ResourceKey<EntityType<?>> cle(String id) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("garmefen", id));
    }

    public static void enregistrer(IEventBus modBus) {
        // Attaching the register is what creates the types; without it, every get() below would
        // fail.
        ENTITES.register(modBus);
        // A living entity type needs an attribute set before it can be spawned, so each type takes
        // the builder from its own class here.
        modBus.addListener((EntityAttributeCreationEvent e) -> {
            e.put(DINDE.get(), Dinde.attributs().build());
            e.put(CERF.get(), Cerf.attributs().build());
            e.put(BISON.get(), Bison.attributs().build());
            e.put(OURS.get(), Ours.attributs().build());
        });
        // All four use the same rule: a ground position on the heightmap that ignores leaves,
        // checked by the vanilla animal spawn test; REPLACE overrides any rule already registered
        // for the type.
        modBus.addListener((RegisterSpawnPlacementsEvent e) -> {
            e.register(DINDE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    Animal::checkAnimalSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
            e.register(CERF.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    Animal::checkAnimalSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
            e.register(BISON.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    Animal::checkAnimalSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
            e.register(OURS.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    Animal::checkAnimalSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        });
    }
}
