// Stand-in for the game (Explosion), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public interface Explosion {
    Vec3 center();

    float radius();

    /** Who is behind the explosion: a projectile's owner, or the living source itself. */
    Entity getIndirectSourceEntity();
}
