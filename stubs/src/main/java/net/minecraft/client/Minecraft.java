// Stand-in for the game (Minecraft), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.ResourceManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** The client, running in the same process as the server (as in single player). */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Level level;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    private final ResourceManager resourceManager = new ResourceManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the game as that player (null leaves it). */
    public void connect(ServerPlayer joueur) {
        this.player = joueur == null ? null : new LocalPlayer(joueur);
        this.level = joueur == null ? null : joueur.level();
        this.gui.setScreen(null);
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
