// Stand-in for the game (MenuProvider), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** What Player.openMenu opens: a menu and its title. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
