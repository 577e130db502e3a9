package fr.garmefen.monde;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Administration : les joueurs ayant la permission de maître du jeu sont
 * exemptés des règles du serveur. Commande pour tester le jeu normal :
 * /wwadmin modejoueur.
 */
public final class Admin {

    private Admin() {}

    /** En mode joueur, l'admin perd temporairement ses exemptions. */
    private static final Set<UUID> MODE_JOUEUR = new HashSet<>();

    /** True si ce joueur est staff ET non volontairement en mode joueur. */
    public static boolean exempte(Player p) {
        // Players in mode joueur lose the exemption even with gamemaster permission. A Player that
        // is not a ServerPlayer is never exempt.
        return p instanceof ServerPlayer sp
                && !MODE_JOUEUR.contains(sp.getUUID())
                && Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(sp.createCommandSourceStack());
    }

    /** True si la source a la permission (console + staff hors mode joueur). */
    public static boolean exempte(CommandSourceStack src) {
        // Console and command blocks have no player entity, so only the permission check applies
        // to them.
        if (src.getEntity() instanceof ServerPlayer sp && MODE_JOUEUR.contains(sp.getUUID())) {
            return false;
        }
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(src);
    }

    public static void commandes(RegisterCommandsEvent event) {
        // The permission check ignores mode joueur, so an admin in player mode can still run this
        // to switch back.
        event.getDispatcher().register(Commands.literal("wwadmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("modejoueur").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // add returns false when the UUID is already present. It is then removed, so
                    // the command toggles the mode.
                    boolean joueur = MODE_JOUEUR.add(p.getUUID());
                    if (!joueur) MODE_JOUEUR.remove(p.getUUID());
                    ctx.getSource().sendSuccess(() -> Component.literal(joueur
                            ? "Mode joueur activé : vous subissez les règles comme un joueur"
                              + " (passez aussi en survie). /wwadmin modejoueur pour revenir."
                            : "Mode admin rétabli : vous êtes de nouveau exempté des règles.")
                            .withStyle(ChatFormatting.LIGHT_PURPLE), false);
                    return 1;
                })));
    }
}
