// Stand-in for the game (TooltipDisplay), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.component;

/** Which tooltip parts are shown; here all of them. */
public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {
    }
}
