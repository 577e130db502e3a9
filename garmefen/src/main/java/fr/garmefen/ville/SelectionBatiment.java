/*
 * Runs the two-click corner selection that defines a building as a cube. commencer stores the
 * name, type and slot count under the player's UUID. While that entry exists, each of the player's
 * right-clicks on a block in the Overworld is swallowed. The first main-hand click records one
 * corner, and a second click that is diagonal to it and at another height ends the selection and
 * hands both corners to CommandesBatiments.terminer. An entry is dropped when it completes, when
 * it has expired by the player's next click, on annuler, or on logout.
 */
package fr.garmefen.ville;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Sélection d'un bâtiment : deux clics droits sur deux angles opposés
 * forment le cube du bâtiment.
 */
public final class SelectionBatiment {
    private SelectionBatiment() {}

    /** Sans deuxième clic dans ce délai, la sélection est abandonnée d'elle-même. */
    private static final long DELAI = 3 * 60 * 1000L;

    /** Sélection en cours d'un joueur. */
    private static final class Selection {
        final String nom;
        final Batiments.Type type;
        final int emplacements;
        /**
         * The timer starts when the selection is created; calling commencer again replaces the
         * entry, restarting the timer and forgetting any first corner.
         */
        final long debut = System.currentTimeMillis();
        BlockPos premier;
        Selection(String nom, Batiments.Type type, int emplacements) {
            this.nom = nom;
            this.type = type;
            this.emplacements = emplacements;
        }
    }

    /**
     * Keyed by UUID, so each player has at most one pending selection.
     */
    private static final Map<UUID, Selection> EN_COURS = new ConcurrentHashMap<>();

    public static void enregistrer() {
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, SelectionBatiment::surClic);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) ->
                EN_COURS.remove(e.getEntity().getUUID()));
    }

    static void commencer(ServerPlayer p, String nom, Batiments.Type type, int emplacements) {
        EN_COURS.put(p.getUUID(), new Selection(nom, type, emplacements));
    }

    static boolean annuler(ServerPlayer p) {
        return EN_COURS.remove(p.getUUID()) != null;
    }

    private static void surClic(PlayerInteractEvent.RightClickBlock event) {
        Selection s = EN_COURS.get(event.getEntity().getUUID());
        if (s == null || event.getLevel().dimension() != Level.OVERWORLD) return;
        // The cancel comes before the hand check, so block use is blocked for both hands. Only the
        // main-hand event goes on, which keeps one click from counting twice.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (System.currentTimeMillis() - s.debut > DELAI) {
            EN_COURS.remove(p.getUUID());
            p.sendSystemMessage(Component.literal(
                    "Sélection expirée : relancez /wwadmin batiment creer.")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        BlockPos pos = event.getPos();
        marquer(p.level(), pos);
        if (s.premier == null) {
            s.premier = pos;
            p.sendSystemMessage(Component.literal(
                    "Premier angle : " + pos.getX() + " " + pos.getY() + " " + pos.getZ()
                            + ". Cliquez maintenant le bloc de l'angle opposé du cube"
                            + " (en diagonale, à l'autre hauteur : plafond ou toit).")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }
        // Un cube jamais plat : les deux clics doivent différer en X, en Z et en Y.
        // Sinon, on prévient et la sélection reste ouverte.
        if (s.premier.getX() == pos.getX() || s.premier.getZ() == pos.getZ()) {
            p.sendSystemMessage(Component.literal("Choisissez l'angle opposé (en diagonale du premier).")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // For example, a first corner at Y 64 and a click at Y 65 differ by 1 and are refused,
        // while Y 66 or Y 62 is accepted.
        if (Math.abs(s.premier.getY() - pos.getY()) < 2) {
            p.sendSystemMessage(Component.literal(
                    "Le bâtiment est un cube : cliquez l'angle opposé à une autre hauteur"
                            + " (au moins 2 blocs au-dessus ou au-dessous du premier, par exemple au plafond).")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // The entry is removed before terminer runs, so the selection stays closed even if
        // terminer refuses the cube.
        EN_COURS.remove(p.getUUID());
        CommandesBatiments.terminer(p, s.nom, s.type, s.emplacements, s.premier, pos);
    }

    /**
     * Shows twenty dust particles spread about 0.3 blocks around a point 1.2 above the clicked
     * block's corner, centred on it, as a visible marker of the recorded click.
     */
    private static void marquer(ServerLevel level, BlockPos pos) {
        level.sendParticles(new DustParticleOptions(0xFFD700, 1.5f),
                pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5,
                20, 0.3, 0.3, 0.3, 0);
    }
}
