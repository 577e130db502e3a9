// Stand-in for NeoForge (RegisterGuiLayersEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.client.event;

import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

/** Adds layers to the client's Gui (Minecraft.getInstance().gui), where they are kept. */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Gui gui = Minecraft.getInstance().gui;

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        int i = gui.order.indexOf(other);
        if (i < 0) {
            throw new IllegalArgumentException("No gui layer " + other);
        }
        gui.order.add(i + 1, id);
        gui.layers.put(id, layer);
    }

    public void wrapLayer(Identifier id, UnaryOperator<GuiLayer> wrapper) {
        GuiLayer layer = gui.layers.get(id);
        if (layer == null) {
            throw new IllegalArgumentException("No gui layer " + id);
        }
        gui.layers.put(id, wrapper.apply(layer));
    }
}
