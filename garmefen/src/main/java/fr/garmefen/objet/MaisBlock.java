package fr.garmefen.objet;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Culture de maïs de l'Ouest, sur une propriété {@link BlockStateProperties#AGE_4}
 * (5 stades, 0 à 4) :
 * <ul>
 *   <li>âges 0 à 2 : bloc bas seul ;</li>
 *   <li>âges 3 et 4 : bas + haut (double hauteur) ;</li>
 *   <li>âge 4 : mûr, la pousse s'arrête.</li>
 * </ul>
 * <p>Aucune collision, quel que soit l'âge. Accepte l'engrais et pousse aléatoirement
 * à partir du bloc bas.</p>
 */
public class MaisBlock extends DoublePlantBlock implements BonemealableBlock {

    public static final MapCodec<MaisBlock> CODEC = simpleCodec(MaisBlock::new);

    /** Âge maximal (mûr), sur 5 stades (0 à 4). */
    public static final int AGE_MAX = 4;

    /** Unique propriété d'âge, 0 à 4. */
    public static final IntegerProperty AGE = BlockStateProperties.AGE_4;

    /**
     * Hauteur de tige (px) par âge. Au-delà de 16 px, la partie supérieure est dessinée
     * par le bloc du haut.
     */
    private static final int[] HAUTEURS = {6, 12, 16, 25, 30};

    public MaisBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is age 0, lower half, and that is what placement returns.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(AGE, 0)
                .setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    public MapCodec<MaisBlock> codec() { return CODEC; }

    /** {@code true} si la tige est mûre (récoltable). */
    public static boolean estMur(BlockState state) { return state.getValue(AGE) >= AGE_MAX; }

    /** À partir de l'âge 3, la tige occupe deux blocs. */
    private static boolean surDeuxBlocs(int age) { return age >= 3; }

    /** Se pose toujours à l'âge 0, bloc bas seul. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState();
    }

    /** Colonne de 12 px de large : le bas jusqu'à 16 px, le haut pour le reste (au moins 1 px). */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // HAUTEURS is indexed by AGE and needs AGE_MAX + 1 entries. At age 3, h = 25 gives a lower
        // half of 16 and an upper half of 9. At age 2 the upper formula gives 0, which is raised
        // to 1.
        final int h = HAUTEURS[state.getValue(AGE)];
        return state.getValue(HALF) == DoubleBlockHalf.LOWER
                ? Block.column(12, 0, Math.min(16, h))
                : Block.column(12, 0, Math.max(1, h - 16));
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // There is no collision at any age, so entities walk through the stalk.
        return Shapes.empty();
    }

    /**
     * Avant l'âge 3 la tige n'a qu'un bloc : la vérification de la moitié manquante de
     * DoublePlantBlock la détruirait. On ne vérifie alors que sa survie.
     */
    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                  Direction direction, BlockPos neighbourPos, BlockState neighbourState,
                                  RandomSource random) {
        // From age 3, DoublePlantBlock's pairing check applies, so losing one half also removes
        // the other.
        if (surDeuxBlocs(state.getValue(AGE)))
            return super.updateShape(state, level, ticks, pos, direction, neighbourPos, neighbourState, random);
        // A block that can no longer survive turns into air.
        return state.canSurvive(level, pos) ? state : Blocks.AIR.defaultBlockState();
    }

    /** Bloc bas sans assez de lumière : dépend du soutien du sol ; sinon règle de DoublePlantBlock. */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // In the dark, only the lower half follows the soil's canSustainPlant answer. Every other
        // case uses the DoublePlantBlock rule.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER && !CropBlock.hasSufficientLight(level, pos)) {
            return level.getBlockState(pos.below()).canSustainPlant(level, pos.below(), Direction.UP, state).isTrue();
        }
        return super.canSurvive(state, level, pos);
    }

    /** Mêmes sols que les cultures (tag {@code SUPPORTS_CROPS}). */
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return state.is(BlockTags.SUPPORTS_CROPS);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent adds HALF, and the constructor's default state needs both AGE and HALF.
        builder.add(AGE);
        super.createBlockStateDefinition(builder);
    }

    /**
     * Placing another block into the stalk never replaces it.
     */
    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) { return false; }

    /** À la pose, pas de bloc du haut : il n'apparaît qu'en poussant. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity by, ItemStack stack) {
    }

    // ── Pousse : 5 stades 0→4, à partir du bloc bas ──────────────

    /** Seul le bloc bas d'une tige non mûre reçoit des ticks aléatoires. */
    @Override
    public boolean isRandomlyTicking(BlockState state) {
        // Only the lower half ticks, so a two-block stalk grows once per tick and not twice. A
        // ripe stalk stops ticking.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER && !estMur(state);
    }

    /** Une chance sur (25/vitesse + 1) de pousser d'un cran ; vitesse 4 sur sol humide, 2 sinon. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The soil is the block under the lower half. A soil without MOISTURE, or with moisture 0,
        // keeps speed 2.
        BlockState sol = level.getBlockState(pos.below());
        float vitesse = 2.0F;                                  // sol sec
        if (sol.hasProperty(FarmlandBlock.MOISTURE) && sol.getValue(FarmlandBlock.MOISTURE) > 0)
            vitesse = 4.0F;                                    // terre labourée humide
        // With speed 4, 25/4 = 6.25 truncates to 6, giving nextInt(7), a 1 in 7 chance. With speed
        // 2, 12.5 truncates to 12, giving 1 in 13.
        if (random.nextInt((int) (25.0F / vitesse) + 1) == 0)
            this.pousser(level, state, pos, 1);
    }

    /**
     * Fait pousser la tige à partir du bloc bas, jusqu'au mûr. Dès l'âge 3, pose aussi
     * le bloc du haut.
     */
    private void pousser(ServerLevel level, BlockState bas, BlockPos posBas, int increment) {
        // Clamped to AGE_MAX, so an increment can never go past the last stage.
        final int age = Math.min(bas.getValue(AGE) + increment, AGE_MAX);
        if (!peutPousser(level, posBas, bas, age)) return;
        final BlockState nouveau = bas.setValue(AGE, age);
        // The lower half gets its new age before the upper half is placed. When the upper half's
        // full update reaches the lower half, the lower half already counts as two-block and finds
        // its pair.
        level.setBlock(posBas, nouveau, Block.UPDATE_CLIENTS);
        // The upper half copies the age, which drives its shape, so it is rewritten again going
        // from 3 to 4.
        if (surDeuxBlocs(age))
            level.setBlock(posBas.above(), nouveau.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    /**
     * Pousse possible si la tige n'est pas mûre, a assez de lumière et de hauteur, et, si
     * le nouvel âge demande deux blocs, si le dessus est libre ou déjà du maïs.
     */
    private boolean peutPousser(LevelReader level, BlockPos posBas, BlockState bas, int nouvelAge) {
        // Maturity is judged on the current state. The build-height check above applies even when
        // the new age still fits in one block.
        if (estMur(bas) || !CropBlock.hasSufficientLight(level, posBas) || !level.isInsideBuildHeight(posBas.above()))
            return false;
        if (!surDeuxBlocs(nouvelAge)) return true;
        final BlockState dessus = level.getBlockState(posBas.above());
        // Above must be air, or maize already there as the upper half going from 3 to 4.
        return dessus.isAir() || dessus.is(this);
    }

    /** La position du bloc bas de la tige (depuis le bas ou le haut), ou {@code null}. */
    private @Nullable BlockPos bas(LevelReader level, BlockPos pos, BlockState state) {
        // The position may be either half. Null means neither it nor the block below is a maize
        // lower half.
        if (state.is(this) && state.getValue(HALF) == DoubleBlockHalf.LOWER) return pos;
        final BlockState dessous = level.getBlockState(pos.below());
        return dessous.is(this) && dessous.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.below() : null;
    }

    // ── BonemealableBlock : engrais ─────────────────────

    /** Fertilisable tant que le bas peut pousser d'un cran (par le bas ou le haut). */
    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        final BlockPos b = bas(level, pos, state);
        if (b == null) return false;
        final BlockState sb = level.getBlockState(b);
        // A ripe stalk asks for age 5 here, but peutPousser rejects ripeness first, so that value
        // is never stored.
        return peutPousser(level, b, sb, sb.getValue(AGE) + 1);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Every fertilisation that passes isValidBonemealTarget takes effect.
        return true;
    }

    /** Fertilisation : un cran de pousse. */
    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        final BlockPos b = bas(level, pos, state);
        // The lower half is read again because the clicked position may be the upper half.
        if (b != null) this.pousser(level, level.getBlockState(b), b, 1);
    }
}
