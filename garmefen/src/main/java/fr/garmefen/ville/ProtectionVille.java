package fr.garmefen.ville;

import fr.garmefen.bande.Bandes;
import fr.garmefen.monde.Admin;
import fr.garmefen.monde.Villes;
import fr.garmefen.regle.Droits;
import fr.garmefen.shop.Shops;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Protection des bâtiments : on construit dans un bâtiment loué par sa bande
 * (ou à son nom), sinon rien ne se pose, ne se casse, ni ne s'ouvre. Les
 * bâtiments de la ville (banque) sont inviolables. En creative et pour les
 * admins : hors protection.
 */
public final class ProtectionVille {
    private ProtectionVille() {}

    public static void enregistrer() {
        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(CommandesBatiments::enregistrer);
        bus.addListener(CommandesCheval::enregistrer);
        SelectionBatiment.enregistrer();
        Teleportations.enregistrer();
        Indicateurs.enregistrer();
        // au démarrage du serveur, on publie le registre des bâtiments
        bus.addListener((ServerStartedEvent e) -> Batiments.de(e.getServer()).publier());
        // HIGH priority so these cancellations happen before normal-priority listeners see the
        // event. The damage and tick listeners keep the default priority.
        bus.addListener(EventPriority.HIGH, ProtectionVille::surCasse);
        bus.addListener(EventPriority.HIGH, ProtectionVille::surPose);
        bus.addListener(EventPriority.HIGH, ProtectionVille::surClicBloc);
        bus.addListener(EventPriority.HIGH, ProtectionVille::surClicEntite);
        bus.addListener(EventPriority.HIGH, ProtectionVille::surSeau);
        bus.addListener(EventPriority.HIGH, ProtectionVille::surSeauBloc);
        bus.addListener(EventPriority.HIGH, ProtectionVille::surDecoration);
        bus.addListener(EventPriority.HIGH, ProtectionVille::surFrappeDecoration);
        bus.addListener(ProtectionVille::surDegats);
        bus.addListener(ProtectionVille::surTick);
    }

    /** Contourne la protection : creative, ou joueur exempté. */
    private static boolean admin(Player p) {
        return p.isCreative() || Admin.exempte(p);
    }

    /** Le joueur est-il membre de la bande propriétaire ? */
    private static boolean membre(Player p, Batiments.Batiment b) {
        // Returns false for a null or free building, and whenever the player is not in a
        // ServerLevel, so callers treat all of these as non-members.
        return b != null && !b.libre() && p.level() instanceof ServerLevel sl
                && b.appartientA(p, Bandes.de(sl.getServer()).deJoueur(p.getUUID()));
    }

    /** Le joueur peut-il construire là ? (null = autorisé, sinon le motif de refus) */
    private static String refus(Player p, Level level, BlockPos pos) {
        // Client side, admins and any position outside town are always allowed. The building
        // lookup only runs inside town.
        if (level.isClientSide() || admin(p) || !Villes.estEnVille(level, pos)) return null;
        Batiments.Batiment b = Batiments.en(level, pos);
        if (b == null) return "Vous êtes en ville : on ne construit que dans un bâtiment "
                + "loué par sa bande ou à son nom.";
        if (b.type == Batiments.Type.BANQUE_VILLE) return "Bâtiment de la ville (« " + b.nom + " »).";
        // A free building always fails membre, so it gets the rental hint instead of an owner
        // name.
        if (!membre(p, b)) return b.libre()
                ? "Ce bâtiment (« " + b.nom + " ») est libre : louez-le avec /bande batiment louer "
                        + b.nom + " (ou /batiment louer " + b.nom + " à votre nom)"
                : "Ce bâtiment appartient à " + b.proprietaire() + ".";
        return null;
    }

    private static void surCasse(BreakBlockEvent event) {
        if (!(event.getLevel() instanceof Level level)) return;
        String r = refus(event.getPlayer(), level, event.getPos());
        if (r != null) {
            event.setCanceled(true);
            Droits.refuser((ServerPlayer) event.getPlayer(), r);
        }
    }

    private static void surPose(BlockEvent.EntityPlaceEvent event) {
        // Only players are checked. Blocks placed by any other entity go through.
        if (!(event.getEntity() instanceof Player p) || !(event.getLevel() instanceof Level level)) return;
        String r = refus(p, level, event.getPos());
        if (r != null) {
            event.setCanceled(true);
            Droits.refuser((ServerPlayer) p, r);
        }
    }

    private static void surClicBloc(PlayerInteractEvent.RightClickBlock event) {
        Player p = event.getEntity();
        Level level = p.level();
        // Only right-clicks on block entities that are containers are checked. Every other block
        // opens or works freely.
        if (level.isClientSide() || !(level.getBlockEntity(event.getPos()) instanceof Container)) return;
        // Un shop s'ouvre toujours ; les autres conteneurs suivent la règle de construction.
        if (Shops.estShop(level, event.getPos())) return;
        String r = refus(p, level, event.getPos());
        if (r != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            Droits.refuser((ServerPlayer) p, r);
        }
    }

    /** Refuse (et prévient le joueur) si la position lui est interdite. */
    private static boolean refuserEn(Player p, BlockPos pos) {
        String r = refus(p, p.level(), pos);
        if (r == null) return false;
        if (p instanceof ServerPlayer sp) Droits.refuser(sp, r);
        return true;
    }

    /** Seaux : on vise le bloc comme vanilla (fluides compris) et on refuse si
     *  le bloc visé ou son voisin côté face visée est interdit. */
    private static void surSeau(PlayerInteractEvent.RightClickItem event) {
        Player p = event.getEntity();
        if (p.level().isClientSide()) return;
        if (!(event.getItemStack().getItem() instanceof BucketItem)) return;
        // 5-block reach with fluids included, so a bucket aimed at water or lava targets the fluid
        // block itself.
        HitResult hit = p.pick(5.0, 1F, true);
        if (!(hit instanceof BlockHitResult bh)
                || hit.getType() != HitResult.Type.BLOCK) return;
        // The neighbour on the hit face is where a filled bucket pours. The || stops at the first
        // refusal, so the player gets a single message.
        if (refuserEn(p, bh.getBlockPos()) || refuserEn(p, bh.getBlockPos().relative(bh.getDirection()))) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Seau utilisé directement sur un bloc : même règle, sur le bloc et son
     *  voisin côté face cliquée. */
    private static void surSeauBloc(PlayerInteractEvent.RightClickBlock event) {
        Player p = event.getEntity();
        if (p.level().isClientSide()) return;
        if (!(event.getItemStack().getItem() instanceof BucketItem)) return;
        // Uses the clicked block and face directly instead of picking again as surSeau does.
        if (refuserEn(p, event.getPos()) || refuserEn(p, event.getPos().relative(event.getFace()))) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Décorations protégées : entités accrochées (tableaux, cadres) et supports d'armure. */
    private static boolean decoration(Entity e) {
        return e instanceof HangingEntity || e instanceof ArmorStand;
    }

    private static void surDecoration(PlayerInteractEvent.EntityInteract event) {
        Player p = event.getEntity();
        if (p.level().isClientSide() || !decoration(event.getTarget())) return;
        // The entity's block position decides the building, so a frame is judged by the block it
        // occupies, not the wall behind it.
        if (refuserEn(p, event.getTarget().blockPosition())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void surFrappeDecoration(AttackEntityEvent event) {
        Player p = event.getEntity();
        if (p.level().isClientSide() || !decoration(event.getTarget())) return;
        // Attack events carry no cancellation result; cancelling is enough.
        if (refuserEn(p, event.getTarget().blockPosition())) event.setCanceled(true);
    }

    /** Dans une écurie louée, seuls ses locataires touchent aux chevaux. */
    private static void surClicEntite(PlayerInteractEvent.EntityInteract event) {
        Player p = event.getEntity();
        if (p.level().isClientSide()) return;
        if (!(event.getTarget() instanceof AbstractHorse h) || admin(p)) return;
        Batiments.Batiment b = Batiments.en(p.level(), h.blockPosition());
        // Horses outside any building, in another building type or in a free stable can be used by
        // anyone.
        if (b == null || b.type != Batiments.Type.ECURIE || b.libre() || membre(p, b)) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        Droits.refuser((ServerPlayer) p,
                "Ce cheval est gardé à l'écurie de " + b.proprietaire() + ".");
    }

    /** Les chevaux d'une écurie louée ne subissent aucun dégât. */
    private static void surDegats(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof AbstractHorse h)) return;
        Batiments.Batiment b = Batiments.en(h.level(), h.blockPosition());
        // Blocks every damage source, players included, as long as the horse stands inside a
        // rented stable. There is no admin exemption here.
        if (b != null && b.type == Batiments.Type.ECURIE && !b.libre()) event.setCanceled(true);
    }

    /** Encaissement automatique : une fois par minute (décalé d'une demi-minute). */
    private static void surTick(ServerTickEvent.Post event) {
        // 1200 ticks is one minute at 20 ticks per second. A remainder of 600 fires at ticks 600,
        // 1800, 3000…, half a minute off the minute mark.
        if (event.getServer().getTickCount() % 1200 != 600) return;
        Batiments.de(event.getServer()).encaisser(event.getServer());
    }
}
