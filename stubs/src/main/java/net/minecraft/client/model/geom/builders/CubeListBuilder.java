// Stand-in for the game (CubeListBuilder), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.model.geom.builders;

/** The cubes of a part; they are never drawn, so only the builder calls remain. */
public class CubeListBuilder {
    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return this;
    }
}
