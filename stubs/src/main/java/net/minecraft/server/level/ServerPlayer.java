// Stand-in for the game (ServerPlayer), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

/** A player on the server: what is sent to him is kept in {@link #received} and printed as "[Name] text". */
public class ServerPlayer extends Player {
    /** The plain text of every message, overlay line and title sent to the player, in order. */
    public final List<String> received = new ArrayList<>();
    /** Every packet sent to the player, in order. */
    public final List<Packet<?>> packets = new ArrayList<>();
    public final Connection connection = new Connection();
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, NameAndId profile) {
        super(level, profile);
        this.server = server;
    }

    // --- messages ---

    /** Keeps the plain text and prints it as "[Name] text". */
    private void recevoir(Component message) {
        String texte = message.getString();
        received.add(texte);
        System.out.println("[" + getScoreboardName() + "] " + texte);
    }

    @Override
    public void sendSystemMessage(Component message) { recevoir(message); }

    public void sendSystemMessage(Component message, boolean overlay) { recevoir(message); }

    /** A line above the hotbar (the action bar). */
    public void sendOverlayMessage(Component message) { recevoir(message); }

    /** The player's network link: packets that carry text (titles) reach received; disconnect kicks him. */
    public class Connection {
        private boolean connected = true;

        public void send(Packet<?> packet) {
            packets.add(packet);
            if (packet instanceof ClientboundSetTitleTextPacket t) recevoir(t.text());
            else if (packet instanceof ClientboundSetSubtitleTextPacket t) recevoir(t.text());
        }

        /** Kicks the player: the reason is his last message, then he logs out. */
        public void disconnect(Component reason) {
            if (!connected) return;
            connected = false;
            recevoir(reason);
            server.logout(ServerPlayer.this);
        }
    }

    // --- rights and game mode ---

    /** The operator level from the server's op list (4 for an op, else 0). */
    public int getPermissionLevel() { return server.getPlayerList().isOp(nameAndId()) ? 4 : 0; }

    public PermissionSet permissions() { return PermissionSet.forLevel(getPermissionLevel()); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, position(), getPermissionLevel(), getScoreboardName());
    }

    public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

    public void setGameMode(GameType mode) { this.gameMode = mode; }

    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /** Changing level, the player leaves the old one's player list and joins the new one's. */
    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
                              float yRot, float xRot, boolean resetCamera) {
        if (level != level()) {
            level().removeEntity(this);
            level.addNewPlayer(this);
        }
        return super.teleportTo(level, x, y, z, relatives, yRot, xRot, resetCamera);
    }

    /** Opens the menu, then posts PlayerContainerEvent.Open for it. */
    @Override
    public void openMenu(MenuProvider provider) {
        super.openMenu(provider);
        if (containerMenu != null) NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, containerMenu));
    }

    // --- death ---

    /**
     * The player does not leave the level: he respawns at the world spawn, keeping only the
     * copyOnDeath attachments.
     */
    @Override
    protected void onDeath() {
        revive();
        if (level() instanceof ServerLevel sl) {
            BlockPos s = sl.getRespawnData().pos();
            setPos(s.getX() + 0.5, s.getY(), s.getZ() + 0.5);
        }
        keepAttachmentsOnDeath();
    }
}
