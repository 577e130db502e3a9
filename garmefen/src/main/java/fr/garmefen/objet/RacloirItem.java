package fr.garmefen.objet;

import fr.garmefen.metier.Metier;
import fr.garmefen.metier.ServiceMetier;
import fr.garmefen.metier.TableXp;
import fr.garmefen.regle.Droits;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Le racloir de tannage : l'autre main tient la peau, le clic droit la transforme en cuir.
 *
 * <p>Contraintes :
 * <ul>
 *   <li>niveau Sellier-tanneur requis par l'animal ;</li>
 *   <li>palier du racloir suffisant pour la peau (plafonné à 35).</li>
 * </ul>
 * La peau est consommée à chaque passe et le racloir s'use d'un point.
 */
public class RacloirItem extends Item {
    /** Palier du racloir : niveau de peau le plus haut qu'il peut tanner. */
    public final int palier;

    public RacloirItem(int palier, Item.Properties props) {
        super(props);
        this.palier = palier;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Seule la main principale tanne ; la peau se tient dans l'autre main.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // Checked on both sides so the client returns the same FAIL. Only the server sends the
        // refusal message.
        ItemStack peau = player.getOffhandItem();
        if (!(peau.getItem() instanceof PeauItem p)) {
            if (player instanceof ServerPlayer sp) Droits.refuser(sp, "Tenez une peau dans l'autre main pour la tanner.");
            return InteractionResult.FAIL;
        }
        // The client stops here, and every change below happens on the server only.
        if (!(player instanceof ServerPlayer joueur)) return InteractionResult.SUCCESS;

        int requis = p.animal.niveauTannage;
        if (!Droits.a(joueur, Metier.SELLIER_TANNEUR, requis)) {
            Droits.refuser(joueur, Droits.exige(Metier.SELLIER_TANNEUR, requis));
            return InteractionResult.FAIL;
        }
        // The tool tier caps at 35 while the trade level does not: a bear needs trade level 50 but
        // only a steel scraper.
        if (palier < Math.min(requis, 35)) {
            Droits.refuser(joueur, "Ce racloir est trop faible pour cette peau.");
            return InteractionResult.FAIL;
        }

        int cuir = Peaux.cuir(p.animal, p.qualite);
        if (Droits.bonusExpertise(joueur, Metier.SELLIER_TANNEUR)) cuir++;
        // The skin is consumed before the leather is given.
        peau.shrink(1);
        ItemStack resultat = new ItemStack(Items.LEATHER, cuir);
        // add takes what fits, and whatever remains in resultat is dropped at the player.
        if (!joueur.getInventory().add(resultat)) joueur.drop(resultat, false);
        // One durability point per pass, taken from the scraper in the main hand.
        player.getItemInHand(hand).hurtAndBreak(1, player, hand);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 0.8F, 1.0F);
        joueur.sendOverlayMessage(Component.literal("+" + cuir + " cuir").withStyle(ChatFormatting.GOLD));
        // XP is keyed by the namespaced item id, so each animal and quality pair has its own key.
        ServiceMetier.recompenser(joueur, TableXp.Action.TANNER, "garmefen:" + Peaux.idObjet(p.animal, p.qualite), 1);
        return InteractionResult.SUCCESS;
    }
}
