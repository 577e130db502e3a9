// Stand-in for the game (Registries), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core.registries;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** The keys of the registries. */
public final class Registries {
    private Registries() {}

    public static final ResourceKey<Registry<Item>> ITEM = cle("item");
    public static final ResourceKey<Registry<Block>> BLOCK = cle("block");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = cle("entity_type");
    public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE = cle("data_component_type");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = cle("creative_mode_tab");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = cle("menu");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = cle("sound_event");
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = cle("mob_effect");
    public static final ResourceKey<Registry<Attribute>> ATTRIBUTE = cle("attribute");
    public static final ResourceKey<Registry<Potion>> POTION = cle("potion");
    public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPE = cle("particle_type");
    /** Levels have no built-in registry; the server keeps them under these keys. */
    public static final ResourceKey<Registry<Level>> DIMENSION = cle("dimension");

    private static <T> ResourceKey<Registry<T>> cle(String id) {
        return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(id));
    }
}
