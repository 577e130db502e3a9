// Stand-in for NeoForge (ClientPacketDistributor), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /** To the server, from the player the client is connected as. */
    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.sendToServer(Minecraft.getInstance().player.serverPlayer(), payload);
    }
}
