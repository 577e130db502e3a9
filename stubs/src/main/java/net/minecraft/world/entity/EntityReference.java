// Stand-in for the game (EntityReference), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import java.util.UUID;

/** A reference to an entity by its UUID. */
public class EntityReference<T> {
    private final UUID uuid;

    public EntityReference(UUID uuid) { this.uuid = uuid; }

    public static <T extends Entity> EntityReference<T> of(T entity) { return new EntityReference<>(entity.getUUID()); }

    public UUID getUUID() { return uuid; }
}
