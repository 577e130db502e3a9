// Stand-in for the game (DamageSources), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.LivingEntity;

/** Makes the damage sources of a level. */
public class DamageSources {
    public DamageSources(RegistryAccess registries) {
    }

    /** A hit by a mob (or a player) who is both the direct and the responsible entity. */
    public DamageSource mobAttack(LivingEntity attacker) { return new DamageSource("mob", attacker, attacker); }
}
