// Stand-in for the game (Mob), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    /** Goals are kept here as the mob registers them; the stand-in does not run them. */
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    private final PathNavigation navigation = new PathNavigation(this);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;
    private Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16);
    }

    protected void registerGoals() {
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData data) {
        // This stub returns data untouched; the game's version also adds a random follow-range
        // bonus and may make the mob left-handed.
        return data;
    }

    public PathNavigation getNavigation() { return navigation; }

    public LivingEntity getTarget() { return target; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean a) { this.aggressive = a; }

    public void setPersistenceRequired() { this.persistenceRequired = true; }
    /**
     * Here the distance is ignored and persistence decides the answer; in the game this returns
     * true and persistence is checked separately during despawn.
     */
    public boolean removeWhenFarAway(double distSqr) { return !persistenceRequired; }

    public void setHomeTo(BlockPos pos, int radius) {
    }

    // --- leash ---

    public boolean isLeashed() { return leashHolder != null; }
    public void dropLeash() { this.leashHolder = null; }

    // --- interaction ---

    /** A player's right click on the mob. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // --- equipment drops ---

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    /** Each piece of equipment drops with its chance (8.5 % unless set). */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack st = getItemBySlot(slot);
            // Unlike the game, killedByPlayer is not checked, so equipment may drop from any
            // death.
            if (!st.isEmpty() && random.nextFloat() < dropChances.getOrDefault(slot, 0.085f)) {
                spawnAtLocation(level, st);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
