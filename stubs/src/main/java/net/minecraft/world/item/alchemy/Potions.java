// Stand-in for the game (Potions), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** A few vanilla potions, registered under minecraft: ids (water and one drinkable effect). */
public final class Potions {
    private Potions() {
    }

    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> SWIFTNESS = register("swiftness");

    private static Holder<Potion> register(String id) {
        return BuiltInRegistries.POTION.wrapAsHolder(
                Registry.register(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(id), new Potion(id)));
    }
}
