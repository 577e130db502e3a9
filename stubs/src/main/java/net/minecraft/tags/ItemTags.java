// Stand-in for the game (ItemTags), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {
    }

    public static final TagKey<Item> ARROWS = TagLoader.declare(Registries.ITEM, "arrows",
            "minecraft:arrow", "minecraft:spectral_arrow", "minecraft:tipped_arrow");
    public static final TagKey<Item> STONE_TOOL_MATERIALS = TagLoader.declare(Registries.ITEM, "stone_tool_materials",
            "minecraft:cobblestone", "minecraft:cobbled_deepslate");
    public static final TagKey<Item> COPPER_TOOL_MATERIALS = TagLoader.declare(Registries.ITEM, "copper_tool_materials",
            "minecraft:copper_ingot");
    public static final TagKey<Item> IRON_TOOL_MATERIALS = TagLoader.declare(Registries.ITEM, "iron_tool_materials",
            "minecraft:iron_ingot");

    public static TagKey<Item> create(Identifier id) {
        return TagKey.create(Registries.ITEM, id);
    }
}
