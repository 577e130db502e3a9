// Stand-in for NeoForge (GuiLayer), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface GuiLayer {
    void render(GuiGraphicsExtractor g, DeltaTracker delta);
}
