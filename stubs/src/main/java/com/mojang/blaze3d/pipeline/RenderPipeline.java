// Stand-in for the game (RenderPipeline), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.blaze3d.pipeline;

/** A render pipeline, reduced to its name: nothing is drawn. */
public record RenderPipeline(String name) {
}
