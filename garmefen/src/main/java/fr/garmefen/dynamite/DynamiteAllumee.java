package fr.garmefen.dynamite;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Une dynamite en vol ou posée, mèche qui se consume, puis explosion. */
public class DynamiteAllumee extends ThrowableItemProjectile {

    /** Mèche d’une dynamite lancée (3 s). */
    public static final int MECHE_LANCEE = 60;
    /** Mèche d’une dynamite posée (4 s). */
    public static final int MECHE_POSEE = 80;
    /** Puissance de l’explosion, qui ne casse aucun bloc. */
    public static final float PUISSANCE = 2.0f;

    /**
     * Default fuse, also used by instances built through the EntityType factory.
     */
    private int meche = MECHE_LANCEE;

    public DynamiteAllumee(EntityType<? extends DynamiteAllumee> type, Level level) {
        super(type, level);
    }

    /** Dynamite posée au sol, avec sa propre mèche. */
    public DynamiteAllumee(Level level, double x, double y, double z, ItemStack dynamite, int meche) {
        // Placed dynamite has no owner and starts at the given position.
        super(Dynamite.ENTITE.get(), x, y, z, level, dynamite);
        this.meche = meche;
    }

    /** Dynamite lancée : partie de la main du joueur. */
    public DynamiteAllumee(Level level, LivingEntity lanceur, ItemStack dynamite) {
        super(Dynamite.ENTITE.get(), lanceur, level, dynamite);
    }

    @Override
    protected Item getDefaultItem() {
        // Item shown when the entity carries none of its own.
        return Dynamite.BATON.get();
    }

    @Override
    public void tick() {
        super.tick(); // calcul de vol (gravité, trainée) et impacts
        // The fuse and the explosion run only on the server; the client copy only moves.
        if (!(this.level() instanceof ServerLevel sl)) {
            return;
        }
        sl.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 0.25, getZ(), 1, 0.02, 0.02, 0.02, 0.01);
        // A flame every fourth tick: 15 flames over a 60-tick fuse.
        if (meche % 4 == 0) {
            sl.sendParticles(ParticleTypes.FLAME, getX(), getY() + 0.25, getZ(), 1, 0, 0, 0, 0);
        }
        // Decremented before the test, so a fuse of 60 explodes on the 60th server tick (3 s at 20
        // ticks/s).
        if (--meche <= 0) {
            // ExplosionInteraction.NONE and fire false: no block broken, no fire lit.
            sl.explode(this, getX(), getY(), getZ(), PUISSANCE, false, Level.ExplosionInteraction.NONE);
            discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        setDeltaMovement(Vec3.ZERO); // elle s'arrête là, la mèche continue
    }

    /**
     * super is not called, so no damage; the dynamite flies back at a tenth of its speed.
     */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Pas de dégâts : elle rebondit.
        setDeltaMovement(getDeltaMovement().scale(-0.1));
    }
}
