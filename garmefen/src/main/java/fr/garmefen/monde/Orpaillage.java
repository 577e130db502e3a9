package fr.garmefen.monde;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Orpaillage : bol en main + clic droit dans l'eau → chance faible de pépite.
 * Peu de récompenses, long (cooldown 3 s).
 */
public final class Orpaillage {

    /** Cooldown entre deux pannages (60 ticks = 3 s). */
    public static final int DUREE_TICKS = 60;

    /** 10 % de chance de trouver une pépite. */
    public static final float CHANCE = 0.10f;

    private Orpaillage() {}

    public static void enregistrer() {
        NeoForge.EVENT_BUS.addListener(Orpaillage::surClic);
    }

    private static void surClic(PlayerInteractEvent.RightClickItem event) {
        ItemStack bol = event.getItemStack();
        // Only a bowl used while the player is in water is handled here. Every other use keeps its
        // normal behaviour.
        if (!bol.is(Items.BOWL) || !event.getEntity().isInWater()) return;

        // On the client the click is also cancelled with SUCCESS, so the vanilla bowl use does not
        // run on either side.
        if (!(event.getEntity() instanceof ServerPlayer joueur)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        ServerLevel level = joueur.level();
        BlockPos pos = joueur.blockPosition();

        // Le clic ne doit pas déclencher le comportement vanilla du bol.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // Cooldown en cours : on s'arrête là.
        if (joueur.getCooldowns().isOnCooldown(bol)) return;
        // Set before the roll, so every attempt costs 60 ticks, lucky or not. A click during the
        // cooldown stays cancelled and does nothing.
        joueur.getCooldowns().addCooldown(bol, DUREE_TICKS);

        // Bruitage et particules d'eau.
        level.playSound(null, pos, SoundEvents.PLAYER_SPLASH, SoundSource.PLAYERS, 0.4f, 1.2f);
        level.sendParticles(ParticleTypes.SPLASH,
                joueur.getX(), joueur.getY() + 0.3, joueur.getZ(), 12, 0.3, 0.1, 0.3, 0.1);

        // nextFloat is in [0, 1), so a CHANCE of 0.10 gives a 10 % chance per attempt.
        if (joueur.getRandom().nextFloat() < Orpaillage.CHANCE) {
            ItemStack pepite = new ItemStack(Items.GOLD_NUGGET);
            // With a full inventory the nugget is dropped at the player instead.
            if (!joueur.getInventory().add(pepite)) joueur.drop(pepite, false);
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS, 0.5f, 1.4f);
            // Message au-dessus de la barre d'action, pas de spam de chat.
            joueur.sendOverlayMessage(Component.literal("Une pépite d'or brille au fond du bol !")
                    .withStyle(ChatFormatting.GOLD));
        } else {
            joueur.sendOverlayMessage(Component.literal("Rien que du sable…")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
