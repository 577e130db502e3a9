// Stand-in for the game (BuiltInRegistries), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core.registries;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;

/** The game's registries, each also registered in REGISTRY under its key's id. */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /**
     * Nothing here freezes these registries, so registering stays open after start-up. The game
     * freezes its built-in registries once bootstrap ends, after which registering throws.
     */
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));

    public static final Registry<Item> ITEM = registre(Registries.ITEM);
    public static final Registry<Block> BLOCK = registre(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registre(Registries.ENTITY_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registre(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registre(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MenuType<?>> MENU = registre(Registries.MENU);
    public static final Registry<SoundEvent> SOUND_EVENT = registre(Registries.SOUND_EVENT);
    public static final Registry<MobEffect> MOB_EFFECT = registre(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = registre(Registries.ATTRIBUTE);
    public static final Registry<Potion> POTION = registre(Registries.POTION);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registre(Registries.PARTICLE_TYPE);

    private static <T> Registry<T> registre(ResourceKey<? extends Registry<T>> key) {
        return Registry.register(REGISTRY, key.identifier(), new MappedRegistry<>(key));
    }

    /** The lookup used while registering: the registry itself. */
    public static <T> HolderGetter<T> acquireBootstrapRegistrationLookup(Registry<T> registry) {
        return registry;
    }
}
