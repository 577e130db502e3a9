// Stand-in for the game (PotionContents), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.alchemy;

import java.util.Optional;
import net.minecraft.core.Holder;

/** The potion held by a bottle or a tipped arrow. */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }
}
