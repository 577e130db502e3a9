package fr.garmefen.faune;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Dinde (gibier sauvage) : hérite de Chicken, sans ponte, sans nourriture
 * ni reproduction.
 */
public class Dinde extends Chicken {
    public Dinde(EntityType<? extends Dinde> type, Level level) { super(type, level); }

    /**
     * Adding an attribute that Chicken's builder already holds replaces its value.
     */
    public static AttributeSupplier.Builder attributs() {
        // 8 PV (4 coeurs) au lieu des 4 de Chicken.
        return Chicken.createAttributes().add(Attributes.MAX_HEALTH, 8)
                .add(Attributes.MOVEMENT_SPEED, 0.27);
    }

    /** Le compteur de ponte est remis à 6000 à chaque tick : la dinde ne pond jamais. */
    @Override
    public void aiStep() {
        // This must run before super.aiStep, where Chicken counts the timer down and lays an egg
        // at zero.
        this.eggTime = 6000;
        super.aiStep();
    }

    /** Aucun aliment : elle ne peut être ni nourrie ni attirée. */
    public boolean isFood(ItemStack stack) { return false; }

    /** Aucune reproduction. */
    @Override
    public Chicken getBreedOffspring(ServerLevel level, AgeableMob mate) { return null; }
}
