/*
 * Checks drunkenness driven by drink events: each whisky posted through boire raises a per-player
 * glass count, three glasses bring nausea and five bring darkness. Milk clears both effects and
 * resets the count. The test calls ticks between drinks so the server has time to apply effects.
 */
package fr.garmefen.pnj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.garmefen.Partie;
import fr.garmefen.objet.ObjetsWW;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.junit.jupiter.api.Test;

/** L'ivresse : les whiskys bus donnent la nausée, puis l'obscurité ; le lait dessoûle. */
class IvresseTest extends Partie {

    /**
     * Posts the finish-using event directly, as if the player had just finished drinking this
     * stack; the test reuses one stack object for every glass.
     */
    static void boire(ServerPlayer p, ItemStack verre) {
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(p, verre, ItemStack.EMPTY));
    }

    /** Deux verres ne font rien, trois la nausée, cinq l'obscurité ; le lait retire tout. */
    @Test
    void whiskyPuisLait() {
        ServerPlayer p = joueur("Buveur");
        ItemStack whisky = new ItemStack(ObjetsWW.WHISKY.get());
        boire(p, whisky);
        boire(p, whisky);
        // Twenty ticks, one second, give the effect handler time to act; after two glasses the
        // player must still be free of nausea.
        ticks(20);
        assertFalse(p.hasEffect(MobEffects.NAUSEA));
        boire(p, whisky);
        ticks(20);
        assertTrue(p.hasEffect(MobEffects.NAUSEA));
        assertFalse(p.hasEffect(MobEffects.DARKNESS));
        boire(p, whisky);
        boire(p, whisky);
        ticks(20);
        assertTrue(p.hasEffect(MobEffects.DARKNESS));
        // Milk is checked before any tick, so it must clear nausea and darkness at once.
        boire(p, new ItemStack(Items.MILK_BUCKET));
        assertFalse(p.hasEffect(MobEffects.NAUSEA));
        assertFalse(p.hasEffect(MobEffects.DARKNESS));
        // A further second must not bring nausea back, and Ivresse.verres confirms the glass count
        // is back to zero.
        ticks(20);
        assertFalse(p.hasEffect(MobEffects.NAUSEA));
        assertEquals(0, Ivresse.verres(p));
    }

}
