package fr.garmefen.arme;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Mécanique centrale du tir : joueurs (ArmeFeuItem) et PNJ (tirerSur).
 *
 * Chaque plomb suit une ligne droite depuis les yeux du tireur, écartée de la
 * visée selon la dispersion, sur la portée de l'arme ; le premier bloc solide
 * l'arrête, la première créature rencontrée prend les dégâts.
 */
public final class Tir {
    private Tir() {}

    /** Pas de progression d'un plomb le long de sa trajectoire (blocs). */
    private static final double PAS = 0.1;

    /** Prévenus de chaque coup tiré, après les dégâts (le braquage s'y branche). */
    public static final List<BiConsumer<LivingEntity, ArmeFeu>> ECOUTEURS = new ArrayList<>();

    /** Tir d'un joueur dans la direction donnée ; dispersion = celle de l'arme × {@code multDispersion}. */
    public static void tirer(ServerLevel level, ServerPlayer tireur, ArmeFeu arme, Vec3 direction,
                             float facteurDegats, double multDispersion) {
        tir(level, tireur, arme, direction, arme.dispersion * multDispersion, facteurDegats);
    }

    /** Tir d'un PNJ visant le centre de sa cible. */
    public static void tirerSur(ServerLevel level, LivingEntity tireur, ArmeFeu arme, LivingEntity cible,
                                double dispersion, float facteurDegats) {
        Vec3 oeil = tireur.getEyePosition();
        Vec3 centre = cible.getBoundingBox().getCenter();
        tir(level, tireur, arme, new Vec3(centre.x - oeil.x, centre.y - oeil.y, centre.z - oeil.z),
                dispersion, facteurDegats);
    }

    private static void tir(ServerLevel level, LivingEntity tireur, ArmeFeu arme, Vec3 direction,
                            double dispersion, float facteurDegats) {
        Vec3 depart = tireur.getEyePosition();
        Vec3 axe = direction.normalize();
        RandomSource r = level.getRandom();
        // Les dégâts de tous les plombs sont additionnés par cible, puis infligés en une fois :
        // sinon l'invulnérabilité qui suit un coup avalerait les plombs suivants.
        Map<LivingEntity, Float> touches = new LinkedHashMap<>();
        for (int i = 0; i < arme.plombs; i++) {
            // Écart triangulaire sur chaque axe, entre -dispersion et +dispersion.
            Vec3 d = new Vec3(axe.x + (r.nextDouble() - r.nextDouble()) * dispersion,
                    axe.y + (r.nextDouble() - r.nextDouble()) * dispersion,
                    axe.z + (r.nextDouble() - r.nextDouble()) * dispersion).normalize();
            LivingEntity cible = premierTouche(level, tireur, depart, d, arme.portee);
            if (cible != null) touches.merge(cible, arme.degats * facteurDegats, Float::sum);
        }
        DamageSource source = level.damageSources().mobAttack(tireur);
        touches.forEach((cible, degats) -> cible.hurtServer(level, source, degats));

        level.playSound(null, tireur.getX(), tireur.getY(), tireur.getZ(), SoundEvents.FIREWORK_ROCKET_BLAST,
                tireur instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE, 3.0f, 0.6f);
        for (BiConsumer<LivingEntity, ArmeFeu> e : ECOUTEURS) e.accept(tireur, arme);
    }

    /** Première créature sur la trajectoire, ou {@code null} si un bloc ou la portée l'arrête avant. */
    private static LivingEntity premierTouche(ServerLevel level, LivingEntity tireur, Vec3 depart, Vec3 d,
                                              int portee) {
        Vec3 bout = depart.add(d.scale(portee));
        // Un SansTirAmi ne touche pas ses semblables : le plomb les traverse.
        List<LivingEntity> candidats = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(depart, bout).inflate(1.0),
                e -> e != tireur && e.isAlive() && !(tireur instanceof SansTirAmi && e instanceof SansTirAmi));
        BlockPos bloc = null;
        for (double t = 0; t <= portee; t += PAS) {
            Vec3 p = depart.add(d.scale(t));
            BlockPos ici = BlockPos.containing(p);
            if (!ici.equals(bloc)) {
                bloc = ici;
                if (!level.getBlockState(ici).getCollisionShape(level, ici).isEmpty()) return null;
            }
            for (LivingEntity e : candidats) {
                if (e.getBoundingBox().contains(p)) return e;
            }
        }
        return null;
    }
}
