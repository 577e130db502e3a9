// Stand-in for the game (Interaction), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An invisible box that players can click. */
public class Interaction extends Entity {
    public Interaction(EntityType<?> type, Level level) { super(type, level); }
}
