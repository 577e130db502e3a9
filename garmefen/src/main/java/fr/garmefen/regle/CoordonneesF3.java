package fr.garmefen.regle;

import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Coordonnées affichées en F3 : masquées pour tous, sauf les opérateurs
 * et les joueurs qui tiennent une boussole.
 *
 * <p>Toutes les 10 ticks, le joueur reçoit l'événement d'entité 23 (infos de
 * debug complètes) s'il est autorisé, sinon 22 (infos de debug réduites).
 */
public final class CoordonneesF3 {

    private CoordonneesF3() {}

    public static void enregistrer() {
        NeoForge.EVENT_BUS.addListener(CoordonneesF3::surTick);
    }

    /** Opérateur, ou boussole en main. */
    static boolean autorise(ServerPlayer p) {
        // Operators are always allowed, with or without a compass.
        if (p.level().getServer().getPlayerList().isOp(p.nameAndId())) return true;
        return p.getMainHandItem().is(Items.COMPASS) || p.getOffhandItem().is(Items.COMPASS);
    }

    private static void surTick(PlayerTickEvent.Post event) {
        // Resent every 10 ticks so that taking or dropping a compass, or an op change, applies
        // within half a second.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 10 != 0) return;
        byte id = autorise(p) ? (byte) 23 : (byte) 22;
        p.connection.send(new ClientboundEntityEventPacket(p, id));
    }
}
