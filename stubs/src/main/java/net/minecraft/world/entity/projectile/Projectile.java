// Stand-in for the game (Projectile), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

/** A thrown or shot entity: it flies by its motion, slows down, falls, and stops on what it hits. */
public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }

    public void setOwner(Entity owner) { this.owner = owner; }

    /** Sets off in the direction of the rotation, at the given speed in blocks per tick. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.directionFromRotation(xRot, yRot);
        setDeltaMovement(dir.scale(velocity).add(shooter.getDeltaMovement().x, 0, shooter.getDeltaMovement().z));
        setYRot(yRot);
        setXRot(xRot);
    }

    /**
     * Moves by the motion unless a block or a living entity is in the way; a hit posts
     * ProjectileImpactEvent and, unless cancelled, reaches onHitBlock or onHitEntity.
     */
    @Override
    public void tick() {
        super.tick();
        Vec3 v = getDeltaMovement();
        Vec3 suivante = position().add(v);
        BlockPos p = BlockPos.containing(suivante);
        HitResult hit = null;
        if (!level().getBlockState(p).isAir()) {
            hit = new BlockHitResult(suivante, Direction.UP, p, false);
        } else {
            for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(v),
                    e -> e != owner && e instanceof LivingEntity && e.isAlive())) {
                hit = new EntityHitResult(e);
                break;
            }
        }
        if (hit != null && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
            if (hit instanceof BlockHitResult b) onHitBlock(b);
            else onHitEntity((EntityHitResult) hit);
        }
        if (isRemoved()) return;
        if (!(hit instanceof BlockHitResult)) setPos(suivante.x, suivante.y, suivante.z);
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, -0.03, 0));
    }

    protected void onHitBlock(BlockHitResult hit) {
    }

    protected void onHitEntity(EntityHitResult hit) {
    }
}
