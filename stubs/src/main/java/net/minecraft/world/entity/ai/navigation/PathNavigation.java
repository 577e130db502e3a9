// Stand-in for the game (PathNavigation), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Keeps where the mob was sent; the stand-in does not walk it there. */
public class PathNavigation {
    private final Mob mob;
    private Vec3 target;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        return true;
    }

    public Vec3 getTarget() { return target; }
}
