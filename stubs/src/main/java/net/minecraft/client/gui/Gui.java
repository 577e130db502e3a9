// Stand-in for the game (Gui), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** The in-game display: its layers, drawn in order, and the open screen. */
public class Gui {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    /** Layer ids in drawing order, and each layer. */
    public final List<Identifier> order = new ArrayList<>(VanillaGuiLayers.ALL);
    public final Map<Identifier, GuiLayer> layers = new HashMap<>();
    private Screen screen;

    public Gui() {
        for (Identifier id : order) {
            layers.put(id, (g, delta) -> { });
        }
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(WIDTH, HEIGHT);
        }
    }

    /** Draws every layer, then the open screen. */
    public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        for (Identifier id : order) {
            layers.get(id).render(g, delta);
        }
        if (screen != null) {
            screen.extractRenderState(g, 0, 0, delta.getGameTimeDeltaPartialTick(false));
        }
    }
}
