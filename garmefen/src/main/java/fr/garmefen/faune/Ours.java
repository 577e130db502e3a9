package fr.garmefen.faune;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Ours (gibier sauvage, le plus dangereux) : rend les coups à qui le blesse ; sans
 * nourriture ni reproduction.
 */
public class Ours extends Animal {
    public Ours(EntityType<? extends Ours> type, Level level) { super(type, level); }

    /** 40 PV (20 coeurs), 7 de dégâts par coup de patte. */
    public static AttributeSupplier.Builder attributs() {
        return Animal.createMobAttributes().add(Attributes.MAX_HEALTH, 40)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 7);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.25, true));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Il ne prend pour cible que celui qui l'a blessé.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    /** Aucun aliment : il ne peut être ni nourri ni attiré. */
    @Override
    public boolean isFood(ItemStack stack) { return false; }

    /** Aucune reproduction. */
    @Override
    public Ours getBreedOffspring(ServerLevel level, AgeableMob mate) { return null; }
}
