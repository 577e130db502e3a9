/*
 * Carries the sign-editing exchange between server and client over two custom payloads. The server
 * sends OuvrirEnseigne with the sign's current state, and the client handler passes it straight to
 * EcranEnseigne.ouvrir. The client answers with PeindreEnseigne, which the server handler forwards
 * to Enseignes.peindre only when the sender is a ServerPlayer. Every string field in both payloads
 * goes through the shared TEXTE codec. enregistrer must be given the mod bus so the handlers exist
 * when RegisterPayloadHandlersEvent fires.
 */
package fr.garmefen.ville;

import fr.garmefen.client.EcranEnseigne;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Réseau des enseignes : le serveur fait ouvrir l'écran de saisie au client,
 * puis applique la peinture que le client renvoie.
 */
public final class ReseauEnseignes {
    private ReseauEnseignes() {}

    /**
     * Caps each string at 256 characters. A longer id, line, name or font fails to encode or
     * decode, so callers must keep their texts within that limit.
     */
    private static final StreamCodec<ByteBuf, String> TEXTE = ByteBufCodecs.stringUtf8(256);

    /** Serveur -> client : ouvrir l'ardoise avec ce qu'elle affiche déjà. */
    public record OuvrirEnseigne(String id, String batiment, boolean grande,
                                 String ligne1, String ligne2, int max, long prix,
                                 String police, int couleur, String locataire) implements CustomPacketPayload {
        /**
         * Both sides must register this same identifier, or the packet has no handler on the
         * receiving end.
         */
        public static final Type<OuvrirEnseigne> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("garmefen", "enseigne_ouvrir"));
        /**
         * Fields are written and read in exactly this order. Adding or reordering one changes the
         * wire format on both sides; couleur is a fixed four-byte int, while max and prix are
         * variable-length.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OuvrirEnseigne> CODEC = StreamCodec.composite(
                TEXTE, OuvrirEnseigne::id, TEXTE, OuvrirEnseigne::batiment,
                ByteBufCodecs.BOOL, OuvrirEnseigne::grande,
                TEXTE, OuvrirEnseigne::ligne1, TEXTE, OuvrirEnseigne::ligne2,
                ByteBufCodecs.VAR_INT, OuvrirEnseigne::max, ByteBufCodecs.VAR_LONG, OuvrirEnseigne::prix,
                TEXTE, OuvrirEnseigne::police, ByteBufCodecs.INT, OuvrirEnseigne::couleur,
                TEXTE, OuvrirEnseigne::locataire, OuvrirEnseigne::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Client -> serveur : les lignes choisies. */
    public record PeindreEnseigne(String id, String ligne1, String ligne2,
                                  boolean locataire) implements CustomPacketPayload {
        public static final Type<PeindreEnseigne> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("garmefen", "enseigne_peindre"));
        public static final StreamCodec<RegistryFriendlyByteBuf, PeindreEnseigne> CODEC = StreamCodec.composite(
                TEXTE, PeindreEnseigne::id, TEXTE, PeindreEnseigne::ligne1, TEXTE, PeindreEnseigne::ligne2,
                ByteBufCodecs.BOOL, PeindreEnseigne::locataire, PeindreEnseigne::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * The registrar's version string "1" is compared with the other side's when they connect.
     */
    public static void enregistrer(IEventBus modBus) {
        modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1")
                .playToClient(OuvrirEnseigne.TYPE, OuvrirEnseigne.CODEC,
                        (OuvrirEnseigne payload, IPayloadContext ctx) -> EcranEnseigne.ouvrir(payload))
                .playToServer(PeindreEnseigne.TYPE, PeindreEnseigne.CODEC,
                        (PeindreEnseigne payload, IPayloadContext ctx) -> {
                            // The payload comes from the client, so the player is taken from the
                            // context, not from anything inside the payload.
                            Player joueur = ctx.player();
                            if (joueur instanceof ServerPlayer sp) Enseignes.peindre(sp, payload);
                        }));
    }
}
