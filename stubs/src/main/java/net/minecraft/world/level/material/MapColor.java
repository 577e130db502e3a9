// Stand-in for the game (MapColor), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.material;

/** Map colours are not drawn here: a colour is only a name. */
public record MapColor(String name) {
    public static final MapColor PLANT = new MapColor("plant");
}
