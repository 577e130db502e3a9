// Stand-in for NeoForge (BabyEntitySpawnEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Two parents are about to make a baby; cancelled, none is born. */
public class BabyEntitySpawnEvent extends Event implements ICancellableEvent {
    private final Mob parentA;
    private final Player causedByPlayer;

    public BabyEntitySpawnEvent(Mob parentA, Player causedByPlayer) {
        this.parentA = parentA;
        this.causedByPlayer = causedByPlayer;
    }

    public Mob getParentA() {
        return parentA;
    }

    /** The player who fed the parents, or null. */
    public Player getCausedByPlayer() {
        return causedByPlayer;
    }
}
