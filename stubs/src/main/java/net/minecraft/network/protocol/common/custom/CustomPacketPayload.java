// Stand-in for the game (CustomPacketPayload), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod's own message between client and server, told apart by its type id. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
