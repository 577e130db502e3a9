// Stand-in for the game (EntityTypeTags), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    private EntityTypeTags() {
    }

    public static final TagKey<EntityType<?>> CAN_WEAR_HORSE_ARMOR =
            TagLoader.declare(Registries.ENTITY_TYPE, "can_wear_horse_armor", "minecraft:horse");
}
