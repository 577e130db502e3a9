// Stand-in for NeoForge (VanillaGuiLayers), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.Identifier;

public class VanillaGuiLayers {
    public static final Identifier CAMERA_OVERLAYS = Identifier.fromNamespaceAndPath("minecraft", "camera_overlays");
    public static final Identifier CROSSHAIR = Identifier.fromNamespaceAndPath("minecraft", "crosshair");

    /** The vanilla layers, in drawing order. */
    public static final List<Identifier> ALL = List.of(CAMERA_OVERLAYS, CROSSHAIR);
}
