// Stand-in for the game (FloatGoal), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) { this.mob = mob; }
}
