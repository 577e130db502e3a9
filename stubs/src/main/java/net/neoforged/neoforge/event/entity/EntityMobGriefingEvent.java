// Stand-in for NeoForge (EntityMobGriefingEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;

/** Asks whether an entity may change blocks (mob griefing); starts from the game rule value. */
public class EntityMobGriefingEvent extends EntityEvent {
    private boolean canGrief;

    public EntityMobGriefingEvent(Entity entity, boolean canGrief) {
        super(entity);
        this.canGrief = canGrief;
    }

    public boolean canGrief() {
        return canGrief;
    }

    public void setCanGrief(boolean canGrief) {
        this.canGrief = canGrief;
    }
}
