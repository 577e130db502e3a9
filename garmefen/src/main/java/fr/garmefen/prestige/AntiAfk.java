package fr.garmefen.prestige;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * <b>Anti-AFK</b> : après 15 minutes d'immobilité, le joueur est déconnecté.
 *
 * <p>Tout déplacement horizontal de plus de 0,1 bloc ou toute rotation du
 * regard de plus d'un degré remet le compteur à zéro. Les opérateurs sont
 * exemptés.</p>
 */
public final class AntiAfk {

    /** 15 minutes à 20 ticks/s. */
    public static final int LIMITE_TICKS = 15 * 60 * 20;

    private AntiAfk() {}

    /**
     * y is stored but never compared, so rising or falling in place counts as idle.
     */
    private record Etat(double x, double y, double z, float yRot, float xRot, int depuis) {}

    private static final Map<UUID, Etat> ETATS = new HashMap<>();

    /** Remet le compteur d'inactivité d'un joueur à zéro. */
    static void reinitialiser(ServerPlayer p) {
        ETATS.put(p.getUUID(),
                new Etat(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(), p.tickCount));
    }

    /** Vérifie l'inactivité du joueur, une fois par seconde. */
    static void surTick(ServerPlayer p) {
        if (p.tickCount % 20 != 0) return;        // une fois par seconde suffit
        if (p.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) return;
        Etat e = ETATS.get(p.getUUID());
        // A player with no entry, such as a new connection, counts as moving and starts a fresh
        // count.
        boolean bouge = e == null
                || Math.abs(e.x - p.getX()) > 0.1
                || Math.abs(e.z - p.getZ()) > 0.1
                || Math.abs(e.yRot - p.getYRot()) > 1.0f
                || Math.abs(e.xRot - p.getXRot()) > 1.0f;
        if (bouge) {
            reinitialiser(p);
        } else if (p.tickCount - e.depuis > LIMITE_TICKS) {
            ETATS.remove(p.getUUID());
            p.connection.disconnect(
                    Component.literal("Déconnecté pour inactivité (15 minutes)."));
        }
    }
}
