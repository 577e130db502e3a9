// Stand-in for the game (ClientboundSetSubtitleTextPacket), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Sets the subtitle shown under the next title. */
public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<Object> {
}
