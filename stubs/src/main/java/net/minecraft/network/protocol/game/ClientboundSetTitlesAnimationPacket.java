// Stand-in for the game (ClientboundSetTitlesAnimationPacket), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Fade-in, stay and fade-out times of titles, in ticks. */
public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {
}
