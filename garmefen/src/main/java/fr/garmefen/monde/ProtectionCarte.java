package fr.garmefen.monde;

import fr.garmefen.bande.Bandes;
import fr.garmefen.bande.ProtectionBande;
import fr.garmefen.regle.Droits;
import fr.garmefen.ville.Batiments;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorStandItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.HangingEntityItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/** Protège la carte : on n'y construit que dans ses bâtiments et les chunks de sa bande. */
public final class ProtectionCarte {

    private ProtectionCarte() {}

    public static void enregistrer() {
        // Ligne d'état sur les restaurations en cours.
        Carte.INFOS_RESTAURATION = s -> {
            var r = Restauration.de(s);
            return "Zones de joueurs suivies : " + r.nbActives() + ", restaurations en attente : " + r.nbAttente();
        };
        var bus = NeoForge.EVENT_BUS;
        bus.addListener(Carte::enregistrer);
        bus.addListener(Ressources::enregistrer);
        bus.addListener((ServerStartedEvent e) -> Carte.de(e.getServer()));
        Restauration.enregistrer();

        bus.addListener(EventPriority.HIGH, ProtectionCarte::surCasse);
        bus.addListener(EventPriority.HIGH, ProtectionCarte::surPose);
        bus.addListener(EventPriority.HIGH, ProtectionCarte::surOutil);
        bus.addListener(EventPriority.HIGH, ProtectionCarte::surEngrais);
        bus.addListener(EventPriority.HIGH, ProtectionCarte::surClicBloc);
        bus.addListener(EventPriority.HIGH, ProtectionCarte::surClicObjet);
        bus.addListener(EventPriority.HIGH, ProtectionCarte::surAttaque);
        bus.addListener(EventPriority.HIGH, ProtectionCarte::surDecoration);
        bus.addListener(ProtectionCarte::surPietinement);
        bus.addListener(ProtectionCarte::surGrief);
    }

    // Créatif ou exempté par l'admin : la protection ne s'applique pas.
    private static boolean admin(Player p) { return p.isCreative() || Admin.exempte(p); }

    /** Motif de refus, ou null si le lieu est constructible. */
    static String refus(Player p, Level level, BlockPos pos) {
        // Refusals are decided only on a server level; on the client this always returns null and
        // lets the action through.
        if (level.isClientSide() || !(level instanceof ServerLevel sl)) return null;
        // Outside the protected map, or for a creative or exempted player, nothing is refused.
        if (!Carte.protegee(level, pos.getX(), pos.getZ()) || admin(p)) return null;
        // Null when the player belongs to no band; the checks below treat that as having no
        // chunks.
        var mienne = Bandes.de(sl.getServer()).deJoueur(p.getUUID());
        // Les bâtiments passent avant tout le reste.
        var b = Batiments.en(level, pos);
        if (b != null) {
            // Inside a building, the only refusal issued here is for the player's own building
            // while its restoration is pending; a free building or someone else's gets no refusal
            // from this method.
            if (b.libre() || !b.appartientA(p, mienne)) return null;
            // Tant que la restauration du bâtiment n'est pas finie, on refuse.
            return Restauration.prete(sl.getServer(), Restauration.cleBatiment(b.nom), b.cleProprio())
                    ? null : "Bâtiment en cours de préparation, patientez quelques secondes.";
        }
        // En ville, pas de refus ici.
        if (Villes.estEnVille(level, pos)) return null;
        // Ailleurs sur la carte, il faut que le chunk soit revendiqué.
        var proprio = ProtectionBande.proprietaire(level, pos);
        if (proprio == null)
            return "Terre protégée : revendiquez ce chunk avec votre bande pour y construire, "
                    + "ou allez chercher des ressources avec /ressources.";
        // A chunk claimed by another band, or any claimed chunk for a player with no band, gets no
        // refusal here; only the player's own band chunk goes on to the restoration check.
        if (mienne == null || proprio != mienne) return null;
        // Chunk de sa bande : on attend la fin de sa restauration.
        int cx = Math.floorDiv(pos.getX(), 16), cz = Math.floorDiv(pos.getZ(), 16);
        return Restauration.prete(sl.getServer(), Restauration.cleChunk(cx, cz), mienne.nom)
                ? null : "Terrain en cours de préparation, patientez quelques secondes.";
    }

    /**
     * Returns true even for a non-server player, who just gets no message.
     */
    private static boolean interdit(Player p, Level level, BlockPos pos) {
        String r = refus(p, level, pos);
        if (r == null) return false;
        if (p instanceof ServerPlayer sp) Droits.refuser(sp, r);
        return true;
    }

    private static void surCasse(BreakBlockEvent event) {
        if (event.getLevel() instanceof Level level
                && interdit(event.getPlayer(), level, event.getPos()))
            event.setCanceled(true);
    }

    private static void surPose(BlockEvent.EntityPlaceEvent event) {
        // Only placements by players are checked; other entities place freely.
        if (event.getEntity() instanceof Player p && event.getLevel() instanceof Level level
                && interdit(p, level, event.getPos()))
            event.setCanceled(true);
    }

    // Hache/pelle/houe : elles modifient un bloc au clic droit.
    private static void surOutil(BlockEvent.BlockToolModificationEvent event) {
        // Null for modifications not made by a player; those are never refused.
        Player p = event.getPlayer();
        // Les modifications simulées ne comptent pas.
        if (p == null || event.isSimulated()) return;
        // The level comes from the player, since the event's own level is not used here.
        var level = p.level();
        if (interdit(p, level, event.getPos()))
            event.setCanceled(true);
    }

    private static void surEngrais(BonemealEvent event) {
        // Null for bone meal not used by a player (a dispenser); it is never refused.
        if (event.getPlayer() != null && interdit(event.getPlayer(), event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    private static void surClicBloc(PlayerInteractEvent.RightClickBlock event) {
        Player p = event.getEntity();
        ItemStack s = event.getItemStack();
        // An empty hand is ignored: plain right clicks on blocks such as doors or chests are not
        // checked here.
        if (s.isEmpty() || p.level().isClientSide()) return;
        // Objets qui posent une entité, du feu ou un fluide.
        boolean pose = s.getItem() instanceof HangingEntityItem
                || s.getItem() instanceof ArmorStandItem
                || s.is(Items.FLINT_AND_STEEL) || s.is(Items.FIRE_CHARGE)
                || s.getItem() instanceof BucketItem;
        if (!pose) return;
        // The cell next to the clicked face, where the entity, fire or fluid would end up.
        var cible = event.getPos().relative(event.getFace());
        // La case visée et le bloc cliqué doivent tous deux être permis.
        if (interdit(p, p.level(), cible) || interdit(p, p.level(), event.getPos())) {
            event.setCanceled(true);
            // FAIL as well as cancelling, so the item's use stops instead of falling through to
            // another handler.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    // Seau utilisé dans le vide : le bloc visé dit où va le fluide.
    private static void surClicObjet(PlayerInteractEvent.RightClickItem event) {
        Player p = event.getEntity();
        if (p.level().isClientSide() || !(event.getItemStack().getItem() instanceof BucketItem)) return;
        // Reach of 5 blocks, with fluids included, so aiming at a water surface yields that fluid
        // block as the target.
        HitResult hit = p.pick(5.0, 1.0f, true);
        if (hit instanceof BlockHitResult bh && hit.getType() == HitResult.Type.BLOCK
                && (interdit(p, p.level(), bh.getBlockPos())
                    || interdit(p, p.level(), bh.getBlockPos().relative(bh.getDirection())))) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void surAttaque(AttackEntityEvent event) {
        // Cadres, tableaux et porte-armures : mêmes permissions que le bloc où ils se trouvent.
        if (event.getTarget() instanceof HangingEntity h
                && interdit(event.getEntity(), h.level(), h.blockPosition())) {
            event.setCanceled(true);
        } else if (event.getTarget() instanceof ArmorStand a
                && interdit(event.getEntity(), a.level(), a.blockPosition())) {
            event.setCanceled(true);
        }
    }

    private static void surDecoration(PlayerInteractEvent.EntityInteract event) {
        // Changer le contenu d'un cadre ou l'équipement d'un porte-armure.
        var t = event.getTarget();
        if (!(t instanceof HangingEntity) && !(t instanceof ArmorStand)) return;
        if (interdit(event.getEntity(), t.level(), t.blockPosition())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Any entity trampling farmland is stopped on the protected map unless the chunk is claimed by
     * some band; there is no player or admin check.
     */
    private static void surPietinement(BlockEvent.FarmlandTrampleEvent event) {
        if (event.getLevel() instanceof Level level
                && Carte.protegee(level, event.getPos().getX(), event.getPos().getZ())
                && ProtectionBande.proprietaire(level, event.getPos()) == null)
            event.setCanceled(true);
    }

    // Les entités autres que les joueurs ne dégradent rien sur la carte protégée.
    private static void surGrief(EntityMobGriefingEvent event) {
        var e = event.getEntity();
        // Null entities and players are left alone; players go through the block and interaction
        // checks instead.
        if (e == null || e instanceof Player) return;
        // Uses the entity's own column, not the block it would change.
        if (Carte.protegee(e.level(), e.getBlockX(), e.getBlockZ()))
            event.setCanGrief(false);
    }
}
