// Stand-in for NeoForge (IPayloadContext), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows of where the payload comes from. */
public interface IPayloadContext {
    /** The player of the receiving side: the sender on the server, the local player on the client. */
    Player player();
}
