// Stand-in for the game (EntityTypes), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

/** The vanilla entity types, registered under their minecraft: ids. */
public class EntityTypes {
    /**
     * ARMOR_STAND, HORSE and WOLF get the builder's default eye height of 0.85 times their height,
     * whereas the game gives each of these types its own, different eye height.
     */
    public static final EntityType<ArmorStand> ARMOR_STAND =
            register("armor_stand", EntityType.Builder.of(ArmorStand::new, MobCategory.MISC).sized(0.5f, 1.975f));
    public static final EntityType<Horse> HORSE =
            register("horse", EntityType.Builder.of(Horse::new, MobCategory.CREATURE).sized(1.3965f, 1.6f));
    public static final EntityType<Interaction> INTERACTION =
            register("interaction", EntityType.Builder.of(Interaction::new, MobCategory.MISC).sized(0, 0));
    public static final EntityType<ItemEntity> ITEM =
            register("item", EntityType.Builder.of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY =
            register("item_display", EntityType.Builder.of(Display.ItemDisplay::new, MobCategory.MISC).sized(0, 0));
    public static final EntityType<Player> PLAYER =
            register("player", EntityType.Builder.<Player>of((t, l) -> null, MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f));
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY =
            register("text_display", EntityType.Builder.of(Display.TextDisplay::new, MobCategory.MISC).sized(0, 0));
    public static final EntityType<Wolf> WOLF =
            register("wolf", EntityType.Builder.of(Wolf::new, MobCategory.CREATURE).sized(0.6f, 0.85f));

    private static <T extends Entity> EntityType<T> register(String id, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), builder.build(key));
    }
}
