package fr.garmefen.regle;

import fr.garmefen.metier.Metier;
import fr.garmefen.objet.ObjetsWW;
import fr.garmefen.objet.Peaux;
import fr.garmefen.objet.Selles;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Application des restrictions de métier de {@link Regles} aux joueurs en survie : outils,
 * fabrication, cuisson, plantation, élevage, bois, minerais, réparation, gibier et bétail.
 * Tout ce qui n'est pas listé reste libre ; un refus passe par {@link Droits#refuser}.
 */
public final class EvenementsRegles {

    private EvenementsRegles() {}

    /** Les règles n'écoutent que le jeu : le bus du mod n'a rien à recevoir d'ici. */
    public static void enregistrer(IEventBus modBus) {
        var bus = NeoForge.EVENT_BUS;
        bus.addListener(EvenementsRegles::surCasse);
        bus.addListener(EvenementsRegles::surOutil);
        bus.addListener(EvenementsRegles::surPose);
        bus.addListener(EvenementsRegles::surDropsBloc);
        bus.addListener(EvenementsRegles::surFabrication);
        bus.addListener(EvenementsRegles::surTickJoueur);
        bus.addListener(EvenementsRegles::surClicBloc);
        bus.addListener(EvenementsRegles::surNaissance);
        bus.addListener(EvenementsRegles::surEnclume);
        bus.addListener(EvenementsRegles::surButin);
    }

    /** Vrai, et le joueur est prévenu, s'il n'a pas ce métier à ce niveau. */
    private static boolean refuse(ServerPlayer p, Metier metier, int niveau) {
        if (Droits.a(p, metier, niveau)) return false;
        Droits.refuser(p, Droits.exige(metier, niveau));
        return true;
    }

    private static String id(ItemStack s) {
        return BuiltInRegistries.ITEM.getKey(s.getItem()).toString();
    }

    private static String id(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    // ----- outils, bois, minerais -----

    private static void surCasse(BreakBlockEvent event) {
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer p) || p.isCreative()) return;
        if (!permisCasse(p, event.getState())) event.setCanceled(true);
    }

    /** Outil en main, bois puis minerai : faux au premier refus. */
    private static boolean permisCasse(ServerPlayer p, BlockState state) {
        Regles.Exigence outil = Regles.OUTILS.get(id(p.getMainHandItem()));
        if (outil != null && refuse(p, outil.metier(), outil.niveau())) return false;
        Regles.Bois bois = Regles.BOIS.get(id(state));
        if (bois != null) {
            if (refuse(p, Metier.BUCHERON, bois.niveau())) return false;
            if (bois.hacheFer() && !hacheFer(p.getMainHandItem())) {
                Droits.refuser(p, "Ce bois demande une hache de fer ou d'acier.");
                return false;
            }
        }
        // Un minerai « libre » se casse sans métier.
        Regles.Minerai minerai = Regles.MINERAIS.get(id(state));
        return minerai == null || minerai.libre() || !refuse(p, Metier.MINEUR, minerai.niveau());
    }

    /** Hache de fer ou mieux (l'or, le diamant et la netherite sont interdits). */
    private static boolean hacheFer(ItemStack s) {
        return s.is(Items.IRON_AXE) || s.is(ObjetsWW.HACHE_ACIER.get());
    }

    /** Houe qui laboure, hache qui écorce : mêmes outils que pour casser. */
    private static void surOutil(BlockEvent.BlockToolModificationEvent event) {
        if (event.isSimulated() || !(event.getPlayer() instanceof ServerPlayer p) || p.isCreative()) return;
        Regles.Exigence outil = Regles.OUTILS.get(id(event.getHeldItemStack()));
        if (outil != null && refuse(p, outil.metier(), outil.niveau())) event.setCanceled(true);
    }

    /** Bonus de minerai : une prise de plus pour le mineur qui a le niveau. */
    private static void surDropsBloc(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer p) || event.getDrops().isEmpty()) return;
        Regles.Minerai minerai = Regles.MINERAIS.get(id(event.getState()));
        if (minerai == null || !minerai.bonus() || !Droits.a(p, Metier.MINEUR, minerai.niveau())) return;
        ItemEntity premier = event.getDrops().get(0);
        event.getDrops().add(new ItemEntity(event.getLevel(), premier.getX(), premier.getY(), premier.getZ(),
                premier.getItem().copyWithCount(1)));
    }

    // ----- plantation -----

    private static void surPose(BlockEvent.EntityPlaceEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer p) || p.isCreative()) return;
        Regles.Exigence e = Regles.PLANTER.get(id(event.getPlacedBlock()));
        if (e != null && refuse(p, e.metier(), e.niveau())) event.setCanceled(true);
    }

    // ----- fabrication -----

    /**
     * Vrai si la fabrication est une teinture : une teinture dans la grille et un résultat
     * teint. Elle ne rapporte pas d'XP d'artisanat.
     */
    public static boolean teinture(Container grille, ItemStack resultat) {
        if (!resultat.has(DataComponents.DYED_COLOR)) return false;
        for (int i = 0; i < grille.getContainerSize(); i++) {
            if (grille.getItem(i).getItem() instanceof DyeItem) return true;
        }
        return false;
    }

    private static void surFabrication(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || p.isCreative()) return;
        ItemStack resultat = event.getCrafting();
        // Teindre n'est pas fabriquer.
        if (teinture(event.getInventory(), resultat)) return;
        Regles.Exigence e = Regles.FABRIQUER.get(id(resultat));
        if (e == null) e = planche(id(resultat));
        if (e != null) {
            if (refuse(p, e.metier(), e.niveau())) {
                // La fabrication ne s'annule pas : le résultat est perdu.
                resultat.setCount(0);
                return;
            }
            Expertise.surFabrication(p, e.metier(), resultat);
        }
        if (Selles.estSelleMaitre(resultat)) Selles.attribuerQualite(p, resultat);
    }

    /** La planche d'une entrée « bois » se fabrique au niveau de bûcheron de ce bois. */
    private static Regles.Exigence planche(String id) {
        for (Regles.Bois bois : Regles.BOIS.values()) {
            if (bois.planche().equals(id)) return new Regles.Exigence(Metier.BUCHERON, bois.niveau());
        }
        return null;
    }

    // ----- cuisson (le cuisinier) -----

    /** Un aliment réservé posé à cuire dans un four revient au joueur. */
    private static void surTickJoueur(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || p.isCreative()
                || !(p.containerMenu instanceof AbstractFurnaceMenu four)) return;
        Slot entree = four.slots.get(0);
        Integer niveau = Regles.CUIRE.get(id(entree.getItem()));
        if (niveau == null || !refuse(p, Metier.CUISINIER, niveau)) return;
        ItemStack rendu = entree.getItem();
        entree.set(ItemStack.EMPTY);
        if (!p.getInventory().add(rendu)) p.drop(rendu, false);
    }

    /** Même règle pour un aliment posé sur un feu de camp. */
    private static void surClicBloc(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || p.isCreative()
                || !(p.level().getBlockState(event.getPos()).getBlock() instanceof CampfireBlock)) return;
        Integer niveau = Regles.CUIRE.get(id(event.getItemStack()));
        if (niveau != null && refuse(p, Metier.CUISINIER, niveau)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    // ----- élevage (l'éleveur) -----

    private static void surNaissance(BabyEntitySpawnEvent event) {
        if (!(event.getCausedByPlayer() instanceof ServerPlayer p) || p.isCreative()) return;
        Integer niveau = Regles.ELEVER.get(
                BuiltInRegistries.ENTITY_TYPE.getKey(event.getParentA().getType()).toString());
        if (niveau != null && refuse(p, Metier.ELEVEUR, niveau)) event.setCanceled(true);
    }

    // ----- réparation à l'enclume -----

    /** Réparer avec l'ingrédient listé : métier exigé, et les étriers pour la selle de maître. */
    private static void surEnclume(AnvilUpdateEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer p) || p.isCreative()) return;
        Regles.Reparation r = Regles.REPARER.get(id(event.getLeft()));
        if (r == null || !id(event.getRight()).equals(r.ingredient())) return;
        if (refuse(p, r.metier(), r.niveau())) {
            event.setCanceled(true);
        } else if (Selles.estSelleMaitre(event.getLeft()) && !Selles.aLesEtriers(p)) {
            Droits.refuser(p, "Il faut 2 pépites de fer (les étriers) pour travailler une selle de maître.");
            event.setCanceled(true);
        }
    }

    // ----- gibier (le chasseur) et bétail -----

    /**
     * Gibier tué sous le niveau de chasse : aucun butin. Sinon la peau, de qualité tirée selon
     * le niveau de chasseur et le tir à l'arc.
     */
    private static void surButin(LivingDropsEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer p) || p.isCreative()) return;
        LivingEntity mort = event.getEntity();
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(mort.getType()).toString();
        Regles.Gibier gibier = Regles.GIBIER.get(id);
        // Le bétail n'est pas du gibier : tuer une bête d'élevage reste libre.
        if (gibier == null || Regles.BETAIL.contains(id)) return;
        if (refuse(p, Metier.CHASSEUR, gibier.niveau())) {
            event.getDrops().clear();
            return;
        }
        if (gibier.peau() == null) return;
        boolean alArc = event.getSource().getDirectEntity() instanceof AbstractArrow;
        Peaux.Qualite qualite = Peaux.tirerQualite(Droits.niveau(p, Metier.CHASSEUR), alArc, p.getRandom());
        event.getDrops().add(new ItemEntity(mort.level(), mort.getX(), mort.getY(), mort.getZ(),
                new ItemStack(ObjetsWW.peau(gibier.peau(), qualite))));
    }
}
