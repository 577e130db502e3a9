package fr.garmefen.arme;

import fr.garmefen.client.ArmesClient;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Réseau des armes à feu : le client demande le tir, le serveur le valide
 * et renvoie le recul au tireur.
 */
public final class ReseauArmes {
    private ReseauArmes() {}

    /** Client -> serveur : clic de tir. L'arme est lue côté serveur, dans la main principale. */
    public record DemandeTir() implements CustomPacketPayload {
        public static final Type<DemandeTir> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("garmefen", "tir_demande"));
        /** Rien à transmettre. */
        public static final StreamCodec<RegistryFriendlyByteBuf, DemandeTir> CODEC = StreamCodec.unit(new DemandeTir());
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Serveur -> client : coup parti, {@code arme} = rang de l'arme dans {@link ArmeFeu}. */
    public record Recul(int arme, boolean vise) implements CustomPacketPayload {
        public static final Type<Recul> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("garmefen", "tir_recul"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Recul> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Recul::arme, ByteBufCodecs.BOOL, Recul::vise, Recul::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public static void enregistrer(IEventBus modBus) {
        modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1")
                .playToServer(DemandeTir.TYPE, DemandeTir.CODEC,
                        (DemandeTir payload, IPayloadContext ctx) -> {
                            // Seul un joueur du serveur peut tirer.
                            if (ctx.player() instanceof ServerPlayer sp) ArmeFeuItem.tirerDemande(sp);
                        })
                .playToClient(Recul.TYPE, Recul.CODEC,
                        (Recul payload, IPayloadContext ctx) -> ArmesClient.recul(payload)));
    }
}
