// Stand-in for the game (Blocks), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks this project names, registered under their minecraft: ids. */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().noCollision());
    public static final Block BEDROCK = register("bedrock", Block::new, BlockBehaviour.Properties.of());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), BlockBehaviour.Properties.of());
    public static final Block ICE = register("ice", Block::new, BlockBehaviour.Properties.of());
    public static final Block REDSTONE_ORE = register("redstone_ore", Block::new, BlockBehaviour.Properties.of());
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", Block::new, BlockBehaviour.Properties.of());
    /**
     * Cactus, magma block, the slab, the fences and the barrel are plain Blocks here: full cubes
     * with no extra properties, block entity or effects, unlike their own block classes in the
     * game.
     */
    public static final Block CACTUS = register("cactus", Block::new, BlockBehaviour.Properties.of());
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, BlockBehaviour.Properties.of());
    /**
     * Powder snow never collides here; in the game it can hold up some entities, such as one
     * wearing leather boots.
     */
    public static final Block POWDER_SNOW = register("powder_snow", Block::new, BlockBehaviour.Properties.of().noCollision());
    public static final Block FARMLAND = register("farmland", FarmlandBlock::new, BlockBehaviour.Properties.of());
    public static final Block SPRUCE_SLAB = register("spruce_slab", Block::new, BlockBehaviour.Properties.of());
    public static final Block SPRUCE_FENCE = register("spruce_fence", Block::new, BlockBehaviour.Properties.of());
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", Block::new, BlockBehaviour.Properties.of());
    public static final Block CAMPFIRE = register("campfire", CampfireBlock::new, BlockBehaviour.Properties.of());
    public static final Block BARREL = register("barrel", Block::new, BlockBehaviour.Properties.of());
    public static final Block HAY_BLOCK = register("hay_block", Block::new, BlockBehaviour.Properties.of());
    public static final Block CHEST = register("chest", ChestBlock::new, BlockBehaviour.Properties.of());
    public static final Block CAULDRON = register("cauldron", CauldronBlock::new, BlockBehaviour.Properties.of());
    public static final Block WATER_CAULDRON = register("water_cauldron", LayeredCauldronBlock::new, BlockBehaviour.Properties.of());
    public static final Colored WOOL = new Colored(register("white_wool", Block::new, BlockBehaviour.Properties.of()));

    private Blocks() {
    }

    private static Block register(String id, Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties props) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", id), factory.apply(props));
    }

    /** The coloured variants of a block; only white is named here. */
    public record Colored(Block white) {
    }
}
