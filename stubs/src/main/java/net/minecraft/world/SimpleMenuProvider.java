// Stand-in for the game (SimpleMenuProvider), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public final class SimpleMenuProvider implements MenuProvider {
    private final MenuConstructor constructeur;
    private final Component titre;

    public SimpleMenuProvider(MenuConstructor constructeur, Component titre) {
        this.constructeur = constructeur;
        this.titre = titre;
    }

    @Override
    public Component getDisplayName() {
        return titre;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return constructeur.createMenu(containerId, inventory, player);
    }
}
