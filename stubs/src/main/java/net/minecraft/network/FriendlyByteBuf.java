// Stand-in for the game (FriendlyByteBuf), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

/** A netty buffer (every call goes to the wrapped one) that packets are written into. */
public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }
}
