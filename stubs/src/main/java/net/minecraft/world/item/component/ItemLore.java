// Stand-in for the game (ItemLore), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
}
