/*
 * Defines a wild deer that wanders, glances at nearby players and flees when hurt; it registers no
 * attack or targeting goal. Its attribute builder sets only health and speed, and it refuses all
 * food and breeding.
 */
package fr.garmefen.faune;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Cerf (gibier sauvage) : erre et s'enfuit quand on le blesse, sans nourriture
 * ni reproduction.
 */
public class Cerf extends Animal {
    public Cerf(EntityType<? extends Cerf> type, Level level) { super(type, level); }

    /** 14 PV (7 coeurs), plus rapide qu'une vache. */
    public static AttributeSupplier.Builder attributs() {
        // Starts from the base mob attributes and overrides only health and speed.
        return Animal.createMobAttributes().add(Attributes.MAX_HEALTH, 14)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete, so staying afloat comes before fleeing, and
        // fleeing at double speed interrupts wandering at priority 5.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Blessé, il détale.
        this.goalSelector.addGoal(1, new PanicGoal(this, 2.0));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        // Watches players within 6 blocks, closer than the 8 blocks used by the bison and the
        // bear.
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    /** Aucun aliment : il ne peut être ni nourri ni attiré. */
    @Override
    public boolean isFood(ItemStack stack) { return false; }

    /** Aucune reproduction. */
    @Override
    public Cerf getBreedOffspring(ServerLevel level, AgeableMob mate) { return null; }
}
