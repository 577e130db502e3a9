// Stand-in for the game (DefaultAttributes), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    /** The attributes a living type is created with: the vanilla ones, then those of EntityAttributeCreationEvent. */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        if (SUPPLIERS.isEmpty()) {
            SUPPLIERS.put(EntityTypes.PLAYER, Player.createAttributes().build());
            SUPPLIERS.put(EntityTypes.HORSE, AbstractHorse.createBaseHorseAttributes().build());
            SUPPLIERS.put(EntityTypes.WOLF, Wolf.createAttributes().build());
            SUPPLIERS.put(EntityTypes.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
        }
        return SUPPLIERS.get(type);
    }

    /** Called for each entry of EntityAttributeCreationEvent. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        getSupplier(type);
        SUPPLIERS.put(type, supplier);
    }

}
