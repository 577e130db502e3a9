/*
 * Registers the town rules on the NeoForge event bus and applies them. Right-clicks with fire,
 * lava or dynamite are refused inside a town. Damage between two players is cancelled when either
 * one stands in a town, unless a heist allows it or either is banned from town. Explosions whose
 * centre lies in a town are cancelled. Commands for Villes and Admin are registered here too, and
 * Villes is loaded once the server has started. Whether a position is in a town is always decided
 * by Villes.estEnVille.
 */
package fr.garmefen.monde;

import fr.garmefen.braquage.Braquage;
import fr.garmefen.dynamite.Dynamite;
import fr.garmefen.prestige.Prestige;
import fr.garmefen.regle.Droits;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/** Règles propres aux villes : ni feu, ni lave, ni dynamite, ni explosion, ni PvP. */
public final class ReglesVille {

    private ReglesVille() {}

    public static void enregistrer() {
        var bus = NeoForge.EVENT_BUS;
        bus.addListener(Villes::commandes);
        bus.addListener(Admin::commandes);
        // HIGHEST : passe avant les autres gestionnaires de clic.
        bus.addListener(EventPriority.HIGHEST, Villes::surClic);
        bus.addListener((ServerStartedEvent e) -> Villes.de(e.getServer()));
        // HIGH : passe avant les gestionnaires de priorité normale.
        bus.addListener(EventPriority.HIGH, ReglesVille::surClicObjet);
        bus.addListener(EventPriority.HIGH, ReglesVille::surClicBloc);
        bus.addListener(ReglesVille::surDegats);
        bus.addListener(ReglesVille::surExplosion);
    }

    /** Objets interdits en ville : feu, lave, dynamite. */
    private static boolean interdit(ItemStack s) {
        return s.is(Items.FLINT_AND_STEEL) || s.is(Items.FIRE_CHARGE)
                || s.is(Items.LAVA_BUCKET) || s.is(Dynamite.BATON.get());
    }

    /**
     * Looks only at where the player stands and at both hands, not at the clicked block or the
     * hand used. Creative players are never refused. Returns true only after the refusal message
     * has been sent to a server player.
     */
    private static boolean refuser(Player p) {
        // Refuse l'usage d'un objet interdit tenu en main, en ville.
        if (p.isCreative()) return false;
        if (!Villes.estEnVille(p.level(), p.blockPosition())) return false;
        if (!interdit(p.getMainHandItem()) && !interdit(p.getOffhandItem())) return false;
        if (p instanceof ServerPlayer sp) Droits.refuser(sp, "Interdit en ville : ni feu, ni lave, ni dynamite.");
        return true;
    }

    private static void surClicObjet(PlayerInteractEvent.RightClickItem event) {
        if (refuser(event.getEntity())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * The first test uses the clicked block and the stack of the hand used, so a player outside a
     * town cannot aim fire or lava into it. The early return keeps the message from being sent a
     * second time by refuser, which then covers a player standing in town.
     */
    private static void surClicBloc(PlayerInteractEvent.RightClickBlock event) {
        Player p = event.getEntity();
        if (p.isCreative()) return;
        BlockPos cible = event.getPos();
        if (Villes.estEnVille(p.level(), cible) && interdit(event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            if (p instanceof ServerPlayer sp) Droits.refuser(sp, "Interdit en ville : ni feu, ni lave, ni dynamite.");
            return;
        }
        if (refuser(p)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Only damage where both the target and the source's causing entity are players is considered;
     * all other damage passes.
     */
    private static void surDegats(LivingIncomingDamageEvent event) {
        // Pas de PvP en ville, sauf exceptions ci-dessous.
        if (!(event.getEntity() instanceof Player victime)
                || !(event.getSource().getEntity() instanceof Player agresseur)) return;
        // A player hurting themselves is never blocked.
        if (victime == agresseur) return;
        // PvP autorisé par un braquage.
        if (victime instanceof ServerPlayer v && agresseur instanceof ServerPlayer a
                && Braquage.pvpAutorise(v, a))
            return;
        // Si l'un des deux est banni de la ville, la protection ne s'applique pas.
        if (victime instanceof ServerPlayer v && agresseur instanceof ServerPlayer a
                && (Prestige.banniEnVille(v)
                    || Prestige.banniEnVille(a))) return;
        // Either side being in town is enough, so hitting into a town from outside is blocked, and
        // so is hitting out of one.
        if (Villes.estEnVille(victime.level(), victime.blockPosition())
                || Villes.estEnVille(agresseur.level(), agresseur.blockPosition())) {
            event.setCanceled(true);
        }
    }

    private static void surExplosion(ExplosionEvent.Start event) {
        // Aucune explosion en ville.
        Vec3 c = event.getExplosion().center();
        // BlockPos.containing floors the centre, for example (10.7, 64.2, -3.4) gives block (10,
        // 64, -4).
        if (Villes.estEnVille(event.getLevel(), BlockPos.containing(c))) event.setCanceled(true);
    }
}
