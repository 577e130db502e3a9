// Stand-in for the game (MeleeAttackGoal), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private final boolean followWithoutSeeing;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followWithoutSeeing) {
        this.mob = mob;
        this.speed = speed;
        this.followWithoutSeeing = followWithoutSeeing;
    }
}
