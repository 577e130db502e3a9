// Stand-in for the game (CampfireBlock), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block;

public class CampfireBlock extends Block {
    public CampfireBlock(Properties properties) {
        super(properties);
    }
}
