// Stand-in for the game (GuiGraphicsExtractor), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

/** Collects nothing: drawing calls are accepted and dropped. */
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int couleur) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int largeur, int hauteur, int largeurTexture, int hauteurTexture) {
    }

    public void text(Font font, String texte, int x, int y, int couleur, boolean ombre) {
    }

    public void text(Font font, Component texte, int x, int y, int couleur, boolean ombre) {
    }

    public void centeredText(Font font, String texte, int x, int y, int couleur) {
    }
}
