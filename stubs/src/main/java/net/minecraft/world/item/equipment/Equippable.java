// Stand-in for the game (Equippable), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.equipment;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;

/** How an item is worn: slot, look, sounds (null: none) and who may wear it. */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, Optional<ResourceKey<EquipmentAsset>> assetId,
                         Optional<Identifier> cameraOverlay, Optional<HolderSet<EntityType<?>>> allowedEntities,
                         boolean dispensable, boolean swappable, boolean damageOnHurt, boolean equipOnInteract,
                         boolean canBeSheared, Holder<SoundEvent> shearingSound) {

    public static Builder builder(EquipmentSlot slot) {
        return new Builder(slot);
    }

    public static Equippable saddle() {
        // Unlike the game's saddle component, no asset and no set of allowed entities are given,
        // so both stay empty.
        return builder(EquipmentSlot.SADDLE).setEquipSound(SoundEvents.HORSE_SADDLE)
                .setCanBeSheared(true).setShearingSound(SoundEvents.SADDLE_UNEQUIP).build();
    }

    public static final class Builder {
        private final EquipmentSlot slot;
        /**
         * Null unless set, so build() gives no equip sound, unlike the game's builder, which
         * starts from the generic armour equip sound.
         */
        private Holder<SoundEvent> equipSound;
        private Optional<ResourceKey<EquipmentAsset>> assetId = Optional.empty();
        private Optional<HolderSet<EntityType<?>>> allowedEntities = Optional.empty();
        private boolean damageOnHurt = true;
        private boolean canBeSheared;
        private Holder<SoundEvent> shearingSound;

        private Builder(EquipmentSlot slot) {
            this.slot = slot;
        }

        public Builder setEquipSound(Holder<SoundEvent> sound) {
            equipSound = sound;
            return this;
        }

        public Builder setAsset(ResourceKey<EquipmentAsset> asset) {
            assetId = Optional.of(asset);
            return this;
        }

        public Builder setAllowedEntities(HolderSet<EntityType<?>> entities) {
            allowedEntities = Optional.of(entities);
            return this;
        }

        public Builder setDamageOnHurt(boolean b) {
            damageOnHurt = b;
            return this;
        }

        public Builder setCanBeSheared(boolean b) {
            canBeSheared = b;
            return this;
        }

        public Builder setShearingSound(Holder<SoundEvent> sound) {
            shearingSound = sound;
            return this;
        }

        public Equippable build() {
            return new Equippable(slot, equipSound, assetId, Optional.empty(), allowedEntities,
                    true, true, damageOnHurt, false, canBeSheared, shearingSound);
        }
    }
}
