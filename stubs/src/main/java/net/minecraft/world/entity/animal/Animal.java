// Stand-in for the game (Animal), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    /** Animals spawn on solid ground with air at their feet. */
    public static boolean checkAnimalSpawnRules(EntityType<? extends Animal> type, ServerLevelAccessor level,
                                                EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return !level.getBlockState(pos.below()).isAir() && level.getBlockState(pos).isAir();
    }

    /** Whether the stack feeds (and breeds) the animal; the stand-in feeds none unless a subclass says so. */
    public boolean isFood(ItemStack stack) { return false; }
}
