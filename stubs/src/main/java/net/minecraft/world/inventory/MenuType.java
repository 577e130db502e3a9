// Stand-in for the game (MenuType), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** A kind of menu, registered under a minecraft: id. */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x2 = register("generic_9x2");

    private MenuType() {
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id) {
        return Registry.register(BuiltInRegistries.MENU, Identifier.withDefaultNamespace(id), new MenuType<T>());
    }
}
