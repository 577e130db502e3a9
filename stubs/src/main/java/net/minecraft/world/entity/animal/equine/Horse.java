// Stand-in for the game (Horse), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    private Variant variant = Variant.WHITE;

    public Horse(EntityType<? extends Horse> type, Level level) { super(type, level); }

    public Variant getVariant() { return variant; }
}
