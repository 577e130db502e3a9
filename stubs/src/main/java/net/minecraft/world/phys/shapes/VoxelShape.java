// Stand-in for the game (VoxelShape), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** A shape as one box, or none. */
public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) { this.box = box; }

    public boolean isEmpty() { return box == null; }

    public AABB bounds() { return box; }
}
