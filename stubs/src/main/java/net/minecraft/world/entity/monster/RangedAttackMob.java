// Stand-in for the game (RangedAttackMob), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    void performRangedAttack(LivingEntity target, float power);
}
