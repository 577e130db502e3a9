// Stand-in for the game (Bootstrap), written here because the real one cannot be had;
// it loads the vanilla constant classes so that they register under their minecraft: ids.
package net.minecraft.server;

import java.util.List;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    /** Initialises the vanilla constant classes once, in dependency order. */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        List<Class<?>> classes = List.of(
                net.minecraft.core.component.DataComponents.class,
                net.minecraft.sounds.SoundEvents.class,
                net.minecraft.core.particles.ParticleTypes.class,
                net.minecraft.world.effect.MobEffects.class,
                net.minecraft.world.item.alchemy.Potions.class,
                net.minecraft.world.entity.ai.attributes.Attributes.class,
                net.minecraft.world.level.block.Blocks.class,
                net.minecraft.world.item.Items.class,
                net.minecraft.world.entity.EntityTypes.class,
                net.minecraft.world.inventory.MenuType.class);
        for (Class<?> c : classes) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
