/*
 * Builds the list of horse coats from the appearance catalogue's JSON file and delivers it to
 * clients as a custom payload whose handler passes the lines to RobesClient.recevoir. The file is
 * re-read on each send: once per player at login, and once per run of the admin synchro command,
 * which then sends the same payload to every connected player. Each line has the form id|modele.
 */
package fr.garmefen.rendu;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.garmefen.rendu.client.RobesClient;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Synchro des robes de cheval : envoie la liste catégorie=CHEVAL du catalogue (id|modèle) aux
 * joueurs à la connexion ; /wwadmin apparences synchro la renvoie à tous.
 */
public final class Synchro {

    private Synchro() {
    }

    public static void enregistrer(IEventBus modBus) {
        // The payload is registered under protocol version "1" as server-to-client only; on
        // reception the client hands just the string lines to RobesClient.
        modBus.addListener((RegisterPayloadHandlersEvent e) ->
                e.registrar("1").playToClient(Catalogue.TYPE, Catalogue.CODEC,
                        (Catalogue p, IPayloadContext ctx) -> RobesClient.recevoir(p.lignes())));
        // Only ServerPlayer instances get the packet, so catalogue() re-reads the file for each
        // login.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                PacketDistributor.sendToPlayer(p, catalogue());
            }
        });
    }

    /** Enregistre /wwadmin apparences synchro. */
    public static void commandes(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("apparences").then(Commands.literal("synchro").executes(ctx -> {
                    // n counts the coats sent, not the players reached.
                    int n = envoyerATous(ctx.getSource().getServer());
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "Liste des robes de cheval envoyée aux joueurs connectés (" + n + " robe(s)).")
                            .withStyle(ChatFormatting.GREEN), false);
                    return 1;
                }))));
    }

    public static int envoyerATous(MinecraftServer server) {
        // The catalogue is built once and the same payload object goes to every player; with
        // nobody online the count is still returned.
        Catalogue c = catalogue();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, c);
        }
        return c.lignes().size();
    }

    /** Catalogue limité aux CHEVAL (id | modèle), lu depuis le JSON du catalogue. */
    static Catalogue catalogue() {
        List<String> lignes = new ArrayList<>();
        // The path comes from fr.garmefen.apparence.Catalogue, a different class from the nested
        // record of the same name below.
        Path f = fr.garmefen.apparence.Catalogue.fichier();
        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            JsonObject racine = JsonParser.parseReader(r).getAsJsonObject();
            for (JsonElement e : racine.getAsJsonArray("apparences")) {
                JsonObject o = e.getAsJsonObject();
                // Category matches case-insensitively; entries without a model or with a blank one
                // are skipped. Example: {"id":"pie","categorie":"cheval","modele":"x:robe.png"}
                // yields "pie|x:robe.png".
                if (!o.get("categorie").getAsString().equalsIgnoreCase("CHEVAL")
                        || !o.has("modele") || o.get("modele").getAsString().isBlank()) {
                    continue;
                }
                lignes.add(o.get("id").getAsString() + "|" + o.get("modele").getAsString());
            }
        } catch (Exception ex) {
            // Any failure (missing file, malformed JSON, an entry lacking categorie or id) stops
            // the loop; lines gathered before it are still sent, possibly none.
            ApparencesWW.LOGGER.error("GarmeFen - Apparences : lecture de {} impossible", f, ex);
        }
        // The payload carries an unmodifiable copy of the lines.
        return new Catalogue(List.copyOf(lignes));
    }

    /** Paquet serveur -> client : les robes de cheval (id|modèle). */
    public record Catalogue(List<String> lignes) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Catalogue> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath(ApparencesWW.MODID, "catalogue"));

        /**
         * Encodes the record as a length-prefixed list of UTF-8 strings and rebuilds it through
         * the canonical constructor.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Catalogue> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), Catalogue::lignes, Catalogue::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
