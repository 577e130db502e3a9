package fr.garmefen.economie;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Règles économiques liées aux événements de jeu. */
public final class EvenementsEconomie {
    private EvenementsEconomie() {}

    /** Perte du portefeuille à la mort (5 %). */
    public static final double PERTE_MORT = 0.05;
    /** Gain du tueur (3 % du portefeuille de la victime). */
    public static final double GAIN_TUEUR = 0.03;

    /** À la connexion : prépare la banque du joueur. */
    public static void surConnexion(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer joueur) {
            Banque.pour(joueur);
        }
    }

    /** À la mort d'un joueur : perte de 5 % ; le tueur gagne 3 %. */
    public static void surMort(LivingDeathEvent event) {
        // Cancelled deaths and non-player victims change nothing.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer victime)) return;

        Compte compte = Compte.de(victime);
        // The loss is a rounded 5 %: a wallet of 100 loses 5, and a wallet of 9 loses 0, which
        // also skips the killer's reward.
        long perte = Math.round(compte.portefeuille() * PERTE_MORT);
        if (perte <= 0) return;
        Compte.definir(victime, compte.avecPortefeuille(compte.portefeuille() - perte));
        victime.sendSystemMessage(Component
                .literal("Vous avez perdu " + Compte.format(perte) + " en mourant.")
                .withStyle(ChatFormatting.RED));

        // Killing oneself earns nothing.
        if (event.getSource().getEntity() instanceof ServerPlayer tueur && tueur != victime) {
            // This uses the wallet value read before the loss. A wallet of 100 gives the killer 3,
            // which is not taken from the 5 the victim lost.
            long gain = Math.round(compte.portefeuille() * GAIN_TUEUR);
            if (gain > 0) {
                Compte ct = Compte.de(tueur);
                Compte.definir(tueur, ct.avecPortefeuille(ct.portefeuille() + gain));
                tueur.sendSystemMessage(Component
                        .literal("Vous ramassez " + Compte.format(gain) + " sur "
                                + victime.getName().getString() + ".")
                        .withStyle(ChatFormatting.GOLD));
            }
        }
    }
}
