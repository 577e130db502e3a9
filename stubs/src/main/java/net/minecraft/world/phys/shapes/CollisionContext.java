// Stand-in for the game (CollisionContext), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() { return new CollisionContext() { }; }
}
