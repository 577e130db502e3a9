// Stand-in for the game (DamageSource), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** A cause of damage: its kind (e.g. "player", "mob", "fall"), the direct entity and the one responsible. */
public class DamageSource {
    private final String type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(String type) { this(type, null, null); }

    public String type() { return type; }

    public Entity getEntity() { return causingEntity; }

    public Entity getDirectEntity() { return directEntity; }
}
