// Stand-in for the game (ScheduledTickAccess), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level;

/** Scheduled block ticks are not simulated: this only names the access a shape update receives. */
public interface ScheduledTickAccess {
}
