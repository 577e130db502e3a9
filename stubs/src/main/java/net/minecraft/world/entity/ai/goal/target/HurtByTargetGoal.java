// Stand-in for the game (HurtByTargetGoal), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private boolean alertOthers;

    public HurtByTargetGoal(PathfinderMob mob) { this.mob = mob; }

    /** Nearby mobs of the same kind join in against the attacker. */
    public HurtByTargetGoal setAlertOthers() {
        this.alertOthers = true;
        return this;
    }
}
