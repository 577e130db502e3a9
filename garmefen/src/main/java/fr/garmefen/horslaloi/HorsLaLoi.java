/*
 * Defines a hostile gunman mob that is armed at spawn with a random firearm and shoots players.
 * finalizeSpawn calls armer to fill the main hand. RangedAttackGoal calls performRangedAttack,
 * which passes the held weapon's data to Tir.tirerSur along with a distance-based value and a 0.7
 * damage factor. On the server, aiStep keeps the aggressive flag in sync with the current target,
 * and every 40 ticks it removes the mob if it stands in a town. Death loot and armeFeu both read
 * the weapon back from the main hand through arme().
 */
package fr.garmefen.horslaloi;

import fr.garmefen.arme.ArmeFeu;
import fr.garmefen.arme.ArmeFeuItem;
import fr.garmefen.arme.ArmesWW;
import fr.garmefen.arme.SansTirAmi;
import fr.garmefen.arme.Tir;
import fr.garmefen.monde.Villes;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Hors-la-loi : PNJ armé d'une arme à feu, hostile au joueur.
 */
public class HorsLaLoi extends Monster implements RangedAttackMob, SansTirAmi {

    /** Facteur appliqué aux tirs du PNJ. */
    private static final float DEGATS_PNJ = 0.7f;

    public HorsLaLoi(EntityType<? extends HorsLaLoi> type, Level level) {
        super(type, level);
        // Experience dropped when it is killed.
        this.xpReward = 8;
    }

    public static AttributeSupplier.Builder attributs() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FOLLOW_RANGE, 40)
                .add(Attributes.ARMOR, 2)
                .add(Attributes.ATTACK_DAMAGE, 3);
    }

    /**
     * A lower number means a higher priority. Floating comes first so the mob does not sink, and
     * shooting at 2 takes over from wandering and looking around.
     */
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new FloatGoal(this));
        // Tir à distance : 30 à 55 ticks entre deux tirs, jusqu'à 14 blocs.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 30, 55, 14.0f));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 12.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Returns fire on whatever hurt it and alerts nearby mobs of the same type. Only after
        // that does it hunt the nearest visible player.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Armement à l'apparition. */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData data) {
        // armer runs after super, so the main hand it sets is the one the mob keeps.
        SpawnGroupData r = super.finalizeSpawn(level, difficulty, reason, data);
        armer(level.getRandom());
        return r;
    }

    /** Pioche une arme dans une catégorie (revolvers 55 % / carabines 30 % /
     *  fusils 15 %). */
    public void armer(RandomSource random) {
        // A single roll picks the category. For example, t = 0.7 is not below 0.55 but is below
        // 0.85, so it selects the carbines.
        float t = random.nextFloat();
        List<DeferredItem<ArmeFeuItem>> revolvers = List.of(ArmesWW.REVOLVER, ArmesWW.REVOLVER_REMINGTON,
                ArmesWW.SCHOFIELD, ArmesWW.COLT_NAVY, ArmesWW.COLT_LIGHTNING);
        List<DeferredItem<ArmeFeuItem>> carabines = List.of(ArmesWW.CARABINE_1866, ArmesWW.CARABINE_LEVIER,
                ArmesWW.SPENCER, ArmesWW.HENRY, ArmesWW.WINCHESTER_1876);
        List<DeferredItem<ArmeFeuItem>> fusils = List.of(ArmesWW.FUSIL_CHASSE, ArmesWW.CANON_SCIE, ArmesWW.FUSIL_POMPE);
        List<DeferredItem<ArmeFeuItem>> liste = t < 0.55f ? revolvers : t < 0.85f ? carabines : fusils;
        // Within the chosen category, every weapon has the same chance: one in five for revolvers
        // and carbines, one in three for shotguns.
        Item arme = liste.get(random.nextInt(liste.size())).get();
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(arme));
        // The weapon itself never drops. The small ammo roll in dropCustomDeathLoot is the only
        // firearm loot.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0f);
    }

    /**
     * Returns null when the main hand is empty or holds something other than a firearm; every
     * caller checks for this.
     */
    private ArmeFeuItem arme() {
        return this.getMainHandItem().getItem() instanceof ArmeFeuItem a ? a : null;
    }

    /** IA de tir : délègue à la mécanique centrale (tirerSur). */
    public void performRangedAttack(LivingEntity cible, float puissance) {
        ArmeFeuItem a = arme();
        // Unarmed mobs and client-side calls do nothing.
        if (a == null || !(this.level() instanceof ServerLevel sl)) return;
        double d = this.distanceTo(cible);
        // The goal allows shots up to 14 blocks, but a weapon with a shorter portee cancels the
        // shot here. Below that limit, the value passed is 0.05 plus 0.003 per block, so at 10
        // blocks it is 0.08.
        if (d > a.arme.portee) return;
        // Valeur de base augmentée avec la distance.
        Tir.tirerSur(sl, this, a.arme, cible, 0.05 + d * 0.003, DEGATS_PNJ);
    }

    /** Toutes les 40 ticks : disparaît s'il se trouve dans une ville. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (this.level().isClientSide()) return;
        // Recomputed on every server tick, so the flag drops as soon as the target is lost.
        this.setAggressive(this.getTarget() != null);
        // The town lookup only runs on ticks that are multiples of 40. discard removes the mob
        // without killing it, so no loot or experience is produced.
        if (this.tickCount % 40 == 0 && Villes.estEnVille(this.level(), this.blockPosition())) {
            this.discard();
        }
    }

    /** Tué par un joueur : 1,5 % de chance de lâcher une munition de son arme. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        ArmeFeuItem a = arme();
        // Only a firearm holder killed by a player rolls for ammo, with a 1.5% chance; the ammo
        // item comes from the weapon's own munition().
        if (a != null && killedByPlayer && random.nextFloat() < 0.015f) {
            this.spawnAtLocation(level, new ItemStack(a.munition()));
        }
    }

    /**
     * Returns null when the mob holds no firearm.
     */
    public ArmeFeu armeFeu() {
        ArmeFeuItem a = arme();
        return a == null ? null : a.arme;
    }
}
