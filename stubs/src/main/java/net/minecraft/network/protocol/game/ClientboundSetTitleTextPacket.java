// Stand-in for the game (ClientboundSetTitleTextPacket), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Shows a title in the middle of the player's screen. */
public record ClientboundSetTitleTextPacket(Component text) implements Packet<Object> {
}
