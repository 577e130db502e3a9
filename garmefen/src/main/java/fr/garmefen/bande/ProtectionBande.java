package fr.garmefen.bande;

import fr.garmefen.economie.Compte;
import fr.garmefen.monde.Villes;
import fr.garmefen.regle.Droits;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Terres de bande : protection des chunks réclamés contre les non-membres, et entretien journalier. */
public final class ProtectionBande {
    private ProtectionBande() {
    }

    /**
     * One day in milliseconds (24 × 3,600,000 = 86,400,000). Upkeep is charged in whole multiples
     * of this.
     */
    private static final long JOUR = 24L * 3_600_000L;

    public static void enregistrer() {
        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(CommandesBande::enregistrer);
        // HIGH priority makes these handlers run before normal-priority listeners, so a cancel is
        // already set when those see the event.
        bus.addListener(EventPriority.HIGH, ProtectionBande::surCasse);
        bus.addListener(EventPriority.HIGH, ProtectionBande::surPose);
        bus.addListener(EventPriority.HIGH, ProtectionBande::surClicBloc);
        bus.addListener(ProtectionBande::surExplosion);
        bus.addListener(ProtectionBande::surTickServeur);
        bus.addListener(ProtectionBande::surConnexion);
        // Décor de monde (laisse, cadre, armure…) et chevaux : non couverts par les événements de bloc.
        bus.addListener(EventPriority.HIGH, ProtectionBande::surClicDecor);
        bus.addListener(EventPriority.HIGH, ProtectionBande::surFrappeDecor);
        bus.addListener(EventPriority.HIGH, ProtectionBande::surDegatsCheval);
        bus.addListener(EventPriority.HIGH, ProtectionBande::surProjectile);
    }

    /** Entités « de monde » sans interaction de bloc ni attaque immédiate : à protéger séparément. */
    private static boolean decorProtege(Entity e) {
        // A horse is protected only while it is leashed. A loose horse on claimed land is not
        // covered here.
        return e instanceof HangingEntity || e instanceof LeashFenceKnotEntity || e instanceof ArmorStand
                || (e instanceof AbstractHorse h && h.isLeashed());
    }

    /** Bloque la manipulation du décor sur des terres étrangères, sauf pour une bande ennemie active. */
    private static boolean bloque(Player p, Entity cible) {
        if (p == null || !decorProtege(cible)) return false;
        Bandes.Bande g = etranger(p, cible.level(), cible.blockPosition());
        // Casting to ServerPlayer is valid because etranger returns null for any other player
        // type.
        if (g == null || ennemi((ServerPlayer) p, g)) return false;
        Droits.refuser((ServerPlayer) p, "Terres de la bande « " + g.nom + " ».");
        return true;
    }

    private static void surClicDecor(PlayerInteractEvent.EntityInteract event) {
        if (!event.getEntity().level().isClientSide() && bloque(event.getEntity(), event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void surFrappeDecor(AttackEntityEvent event) {
        if (!event.getEntity().level().isClientSide() && bloque(event.getEntity(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    /** Un étranger ne peut pas blesser le décor protégé (dont les chevaux attachés) sur des terres étrangères. */
    private static void surDegatsCheval(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // Only damage caused by a player is filtered. Mobs and the environment can still hurt
        // protected decor.
        if (event.getSource().getEntity() instanceof Player p && bloque(p, event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Les projectiles d'un étranger n'atteignent pas non plus le décor protégé. */
    private static void surProjectile(ProjectileImpactEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // Only entity hits are checked, and only when the projectile's owner is a player. Block
        // hits always pass through.
        if (event.getRayTraceResult() instanceof EntityHitResult r
                && event.getProjectile().getOwner() instanceof Player p && bloque(p, r.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Bande propriétaire d'un bloc, ou {@code null} si la zone n'est pas réclamée. */
    public static Bandes.Bande proprietaire(Level level, BlockPos pos) {
        // Claims count only in the server overworld. Other dimensions and client levels never
        // belong to a gang.
        if (level instanceof ServerLevel sl && level.dimension() == Level.OVERWORLD) {
            // The lookup uses the packed chunk position, so a claim covers the whole chunk column
            // at every height.
            return Bandes.de(sl.getServer()).duChunk(ChunkPos.pack(pos));
        }
        return null;
    }

    /** Bande étrangère protectrice si le joueur ne peut pas agir à {@code pos}, sinon {@code null}. */
    private static Bandes.Bande etranger(Player p, Level level, BlockPos pos) {
        // Creative players, and players that are not ServerPlayer, are never treated as outsiders.
        if (p.isCreative() || !(p instanceof ServerPlayer)) return null;
        Bandes.Bande proprio = proprietaire(level, pos);
        if (proprio == null || proprio.membres.containsKey(p.getUUID())) return null;
        return proprio;
    }

    /** Vrai si la bande du joueur est en guerre contre la bande {@code proprio} et que celle-ci est active. */
    private static boolean ennemi(ServerPlayer p, Bandes.Bande proprio) {
        Bandes gs = Bandes.de(p.level().getServer());
        // Being at war is not enough. At least one member of the owning gang must also be online.
        return gs.guerreEntre(gs.deJoueur(p.getUUID()), proprio) != null && active(p.level().getServer(), proprio);
    }

    /** Une bande est active si au moins un de ses membres est en ligne. */
    static boolean active(MinecraftServer server, Bandes.Bande g) {
        if (server == null) return false;
        for (UUID id : g.membres.keySet()) {
            if (server.getPlayerList().getPlayer(id) != null) return true;
        }
        return false;
    }

    private static void surCasse(BreakBlockEvent event) {
        // There is no war exception here. Breaking blocks on foreign land is refused even to an
        // enemy gang.
        if (!(event.getLevel() instanceof Level level)) return;
        Bandes.Bande g = etranger(event.getPlayer(), level, event.getPos());
        if (g != null) {
            event.setCanceled(true);
            Droits.refuser((ServerPlayer) event.getPlayer(), "Terres de la bande « " + g.nom + " ».");
        }
    }

    private static void surPose(BlockEvent.EntityPlaceEvent event) {
        // Only placements by players are checked. Blocks placed by other entities pass.
        if (!(event.getEntity() instanceof Player p) || !(event.getLevel() instanceof Level level)) return;
        Bandes.Bande g = etranger(p, level, event.getPos());
        if (g != null) {
            event.setCanceled(true);
            Droits.refuser((ServerPlayer) p, "Terres de la bande « " + g.nom + " ».");
        }
    }

    /**
     * Ouvrir un conteneur sur des terres étrangères n'est permis qu'à une bande en guerre contre
     * la propriétaire, et seulement si celle-ci est active.
     */
    private static void surClicBloc(PlayerInteractEvent.RightClickBlock event) {
        Player p = event.getEntity();
        Level level = p.level();
        // Only block entities that implement Container are guarded. Doors, levers and similar
        // blocks remain usable.
        if (level.isClientSide() || !(level.getBlockEntity(event.getPos()) instanceof Container)) return;
        Bandes.Bande g = etranger(p, level, event.getPos());
        if (g == null || ennemi((ServerPlayer) p, g)) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        Droits.refuser((ServerPlayer) p, "Ce coffre appartient à la bande « " + g.nom + " ».");
    }

    /**
     * Les objets au sol ne sont jamais touchés par une explosion. Une explosion imputée à un joueur
     * dont la bande est en guerre contre une bande active détruit les conteneurs de celle-ci dans le
     * rayon (hors ville) : leur contenu tombe au sol et le bloc est retiré.
     */
    private static void surExplosion(ExplosionEvent.Detonate event) {
        // This runs for every explosion in every dimension, before any of the early returns below.
        event.getAffectedEntities().removeIf(e -> e instanceof ItemEntity);
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) return;
        Entity source = event.getExplosion().getIndirectSourceEntity();
        // The indirect source is the player behind the explosion, for example whoever threw a
        // charge. Without a player author, no containers are destroyed.
        if (!(source instanceof ServerPlayer auteur)) return;
        Bandes gs = Bandes.de(level.getServer());
        Bandes.Bande attaquant = gs.deJoueur(auteur.getUUID());
        if (attaquant == null) return;
        Vec3 c = event.getExplosion().center();
        float r = event.getExplosion().radius();
        // Example: radius 2.5 gives ri = 3, so a 7×7×7 cube (343 positions) is scanned and then
        // trimmed to a sphere.
        int ri = (int) Math.ceil(r);
        BlockPos centre = BlockPos.containing(c);
        // Collecte d'abord, destruction ensuite.
        List<BlockPos> detruits = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-ri, -ri, -ri), centre.offset(ri, ri, ri))) {
            if (pos.distToCenterSqr(c) > r * r) continue; // sphère, pas cube.
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof Container)) continue;
            Bandes.Bande proprio = gs.duChunk(ChunkPos.pack(pos));
            // A gang's own containers are never destroyed. Positions inside a town are skipped
            // even during a war.
            if (proprio != null && proprio != attaquant && gs.guerreEntre(attaquant, proprio) != null
                    && active(level.getServer(), proprio) && !Villes.estEnVille(level, pos)) {
                // The copy is needed because betweenClosed reuses one mutable position across
                // iterations.
                detruits.add(pos.immutable());
            }
        }
        for (BlockPos pos : detruits) {
            if (level.getBlockEntity(pos) instanceof Container cont) {
                Containers.dropContents(level, pos, cont);
                // The container is emptied after its contents are dropped, so it holds nothing
                // when the block is removed.
                cont.clearContent();
            }
            level.removeBlock(pos, false);
        }
    }

    /** Une fois par minute : facture l'entretien journalier des terres (payé sur le butin). */
    private static void surTickServeur(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // 1200 ticks is one minute at 20 ticks per second.
        if (server.getTickCount() % 1200 != 0) return;
        Bandes gs = Bandes.de(server);
        long maintenant = System.currentTimeMillis();
        // Un membre en ligne rafraîchit la date de dernière connexion de sa bande.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Bandes.Bande g = gs.deJoueur(p.getUUID());
            if (g != null) g.derniereConnexionMembre = maintenant;
        }
        // Zero means the clock has never been started. The first pass only sets it and charges
        // nothing.
        if (gs.dernierEntretien == 0L) { // premier passage : démarre le décompte.
            gs.dernierEntretien = maintenant;
            gs.setDirty();
            return;
        }
        if (maintenant - gs.dernierEntretien < JOUR) return;
        // Example: after 2.5 days, jours is 2 and the clock advances 2 days. The remaining half
        // day carries over to the next charge.
        long jours = (maintenant - gs.dernierEntretien) / JOUR;
        gs.dernierEntretien += jours * JOUR; // jours entiers seulement.
        for (Bandes.Bande g : gs.toutes()) {
            if (g.chunks.isEmpty()) continue;
            // All overdue days are charged in a single payment, based on the current number of
            // claimed chunks.
            long cout = Bandes.entretienJour(g.chunks.size()) * jours;
            // Payment is all or nothing. If the loot is short, no money is taken, but every
            // claimed chunk is lost.
            if (g.butin >= cout) {
                g.butin -= cout;
                CommandesBande.annoncer(server, g, "Entretien des terres : " + Compte.format(cout)
                        + " prélevés. Butin de la bande : " + Compte.format(g.butin), ChatFormatting.GRAY);
            } else {
                int n = g.chunks.size();
                g.chunks.clear(); // les terres sont perdues.
                CommandesBande.annoncer(server, g, "Butin insuffisant pour l'entretien : vos " + n + " chunk(s) de terres sont perdus !",
                        ChatFormatting.RED);
            }
        }
        gs.modifie();
    }

    /** Met à jour la dernière connexion de la bande et le nom affiché du membre à sa connexion. */
    private static void surConnexion(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Bandes gs = Bandes.de(p.level().getServer());
        Bandes.Bande g = gs.deJoueur(p.getUUID());
        if (g == null) return;
        g.derniereConnexionMembre = System.currentTimeMillis();
        // The display name is refreshed at each login, so a renamed player shows under the new
        // name.
        g.noms.put(p.getUUID(), p.getName().getString());
        gs.setDirty();
    }

    /** Vrai si les bandes de {@code a} et {@code b} sont en guerre. */
    public static boolean enGuerre(ServerPlayer a, ServerPlayer b) {
        Bandes gs = Bandes.de(a.level().getServer());
        return gs.guerreEntre(gs.deJoueur(a.getUUID()), gs.deJoueur(b.getUUID())) != null;
    }
}
