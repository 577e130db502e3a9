// Stand-in for the game (AgeableMob), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    /** Negative while a baby; ticks towards zero. */
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public void setAge(int age) { this.age = age; }

    public boolean isBaby() { return age < 0; }

    /** The young of two mobs; the stand-in breeds none unless a subclass says so. */
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob mate) { return null; }
}
