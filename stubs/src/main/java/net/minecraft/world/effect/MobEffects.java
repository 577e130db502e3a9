// Stand-in for the game (MobEffects), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect DARKNESS = new MobEffect("effect.minecraft.darkness");
    public static final MobEffect NAUSEA = new MobEffect("effect.minecraft.nausea");
}
