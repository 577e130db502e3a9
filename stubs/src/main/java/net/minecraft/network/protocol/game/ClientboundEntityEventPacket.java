// Stand-in for the game (ClientboundEntityEventPacket), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** A status byte about an entity (for a player, e.g. a change of the reduced debug info). */
public record ClientboundEntityEventPacket(Entity entity, byte eventId) implements Packet<Object> {
}
