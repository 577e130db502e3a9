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
 * Bison (gibier sauvage) : paisible, mais charge qui le blesse ; sans nourriture
 * ni reproduction.
 */
public class Bison extends Animal {
    public Bison(EntityType<? extends Bison> type, Level level) { super(type, level); }

    /** 30 PV (15 coeurs), lent, 5 de dégâts en chargeant. */
    public static AttributeSupplier.Builder attributs() {
        return Animal.createMobAttributes().add(Attributes.MAX_HEALTH, 30)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 5);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.3, true));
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
    public Bison getBreedOffspring(ServerLevel level, AgeableMob mate) { return null; }
}
