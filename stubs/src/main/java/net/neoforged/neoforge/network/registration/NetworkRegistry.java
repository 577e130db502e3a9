// Stand-in plumbing (NeoForge's network): the payload types declared through RegisterPayloadHandlersEvent,
// and the handing of a payload from one side to the other inside this single process.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.HashMap;
import java.util.Map;

public final class NetworkRegistry {
    private record Entry<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<Identifier, Entry<?>> TO_CLIENT = new HashMap<>();
    private static final Map<Identifier, Entry<?>> TO_SERVER = new HashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(boolean toClient, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<Identifier, Entry<?>> map = toClient ? TO_CLIENT : TO_SERVER;
        if (map.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        map.put(type.id(), new Entry<>(codec, handler));
    }

    /**
     * Sends a payload to the client of a player: it is noted in the player's received list, goes
     * through its codec, and reaches the client handler if the local client is that player.
     */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        player.received.add("payload " + payload.type().id());
        Player local = Minecraft.getInstance().player;
        boolean here = local != null && local.getUUID().equals(player.getUUID());
        deliver(TO_CLIENT, payload, here ? local : null);
    }

    /** Sends a payload from the client connected as this player to the server's handler. */
    public static void sendToServer(ServerPlayer sender, CustomPacketPayload payload) {
        deliver(TO_SERVER, payload, sender);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Map<Identifier, Entry<?>> map, CustomPacketPayload payload, Player receiver) {
        Entry<T> entry = (Entry<T>) map.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Unknown payload " + payload.type().id() + " for this side");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buf, (T) payload);
        T copy = entry.codec().decode(buf);
        if (receiver != null) entry.handler().handle(copy, () -> receiver);
    }
}
