// Stand-in for the game (BlockTags), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {
    }

    /**
     * The game takes tag members from data-pack JSON only; here vanilla ones are fixed in code.
     */
    public static final TagKey<Block> ICE = TagLoader.declare(Registries.BLOCK, "ice",
            "minecraft:ice", "minecraft:packed_ice", "minecraft:blue_ice", "minecraft:frosted_ice");
    public static final TagKey<Block> LEAVES = TagLoader.declare(Registries.BLOCK, "leaves",
            "minecraft:oak_leaves", "minecraft:spruce_leaves", "minecraft:birch_leaves", "minecraft:jungle_leaves",
            "minecraft:acacia_leaves", "minecraft:dark_oak_leaves", "minecraft:mangrove_leaves",
            "minecraft:cherry_leaves", "minecraft:pale_oak_leaves", "minecraft:azalea_leaves",
            "minecraft:flowering_azalea_leaves");
    public static final TagKey<Block> LOGS = TagLoader.declare(Registries.BLOCK, "logs",
            "minecraft:oak_log", "minecraft:spruce_log", "minecraft:birch_log", "minecraft:jungle_log",
            "minecraft:acacia_log", "minecraft:dark_oak_log", "minecraft:mangrove_log", "minecraft:cherry_log",
            "minecraft:pale_oak_log", "minecraft:crimson_stem", "minecraft:warped_stem");
    public static final TagKey<Block> SUPPORTS_CROPS = TagLoader.declare(Registries.BLOCK, "supports_crops",
            "minecraft:farmland");
    public static final TagKey<Block> INCORRECT_FOR_DIAMOND_TOOL =
            TagLoader.declare(Registries.BLOCK, "incorrect_for_diamond_tool");
    /** The mining limits of the other materials, declared for ToolMaterial; mining is not simulated. */
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = TagLoader.declare(Registries.BLOCK, "incorrect_for_iron_tool");
    public static final TagKey<Block> INCORRECT_FOR_COPPER_TOOL = TagLoader.declare(Registries.BLOCK, "incorrect_for_copper_tool");
    /**
     * Empty here without class-path JSON, unlike the game's tag of blocks a stone tool cannot
     * mine.
     */
    public static final TagKey<Block> INCORRECT_FOR_STONE_TOOL = TagLoader.declare(Registries.BLOCK, "incorrect_for_stone_tool");
}
