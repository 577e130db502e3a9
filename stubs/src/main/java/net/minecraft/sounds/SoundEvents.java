// Stand-in for the game (SoundEvents), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The game's sounds, registered under their minecraft: ids. */
public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_LEATHER = holder("item.armor.equip_leather");
    public static final SoundEvent BELL_BLOCK = son("block.bell.use");
    public static final SoundEvent DISPENSER_FAIL = son("block.dispenser.fail");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = son("entity.experience_orb.pickup");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = son("entity.firework_rocket.blast");
    public static final SoundEvent FLINTANDSTEEL_USE = son("item.flintandsteel.use");
    public static final Holder.Reference<SoundEvent> HORSE_SADDLE = holder("entity.horse.saddle");
    public static final Holder.Reference<SoundEvent> ITEM_BREAK = holder("entity.item.break");
    public static final SoundEvent PLAYER_SPLASH = son("entity.player.splash");
    public static final Holder.Reference<SoundEvent> SADDLE_UNEQUIP = holder("item.saddle.unequip");
    public static final SoundEvent SNOWBALL_THROW = son("entity.snowball.throw");

    private static SoundEvent son(String id) { return holder(id).value(); }

    private static Holder.Reference<SoundEvent> holder(String id) {
        Identifier i = Identifier.withDefaultNamespace(id);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, i, SoundEvent.createVariableRangeEvent(i));
    }
}
