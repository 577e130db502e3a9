package fr.garmefen.pnj;

import fr.garmefen.objet.ObjetsWW;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Ivresse des joueurs : chaque whisky bu est compté. Au-delà d'un seuil de verres
 * récents, le joueur a la nausée ; au-delà d'un second, l'obscurité s'ajoute et il
 * titube. L'ivresse se dissipe seule avec le temps ; le lait la dissout tout de suite.
 */
public final class Ivresse {
    private Ivresse() {
    }

    /** À partir de ce nombre de verres encore « en tête », le joueur a la nausée. */
    public static final int SEUIL_VISION = 3;
    /** À partir de ce nombre de verres, l'obscurité s'ajoute et il titube. */
    public static final int SEUIL_DEPLACEMENT = 5;
    /** Fenêtre d'oubli des verres : 5 min. */
    private static final long FENETRE = 5 * 60_000L;
    /** Durée pendant laquelle les effets restent actifs après le dernier verre. */
    private static final long DUREE_EFFETS = 30_000L;
    /** Joueurs sur qui l'ivresse a posé ses effets. */
    private static final Set<UUID> EN_EFFET = new HashSet<>();

    /** Verres bus (timestamps) par joueur, dans la fenêtre. */
    private static final Map<UUID, Deque<Long>> VERRES = new HashMap<>();

    /**
     * Player state lives in two static maps keyed by UUID and is never saved. Logging out or
     * respawning wipes both, so a player always comes back sober.
     */
    static void enregistrer() {
        IEventBus bus = NeoForge.EVENT_BUS;
        // Terminer un usage (verre bu) remonte l'ivresse.
        bus.addListener(Ivresse::surBoire);
        // Oubli progressif et application des effets.
        bus.addListener(Ivresse::surTick);
        // Déconnexion ou réapparition : l'ivresse se dissipe.
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            VERRES.remove(e.getEntity().getUUID());
            EN_EFFET.remove(e.getEntity().getUUID());
        });
        bus.addListener((PlayerEvent.PlayerRespawnEvent e) -> {
            VERRES.remove(e.getEntity().getUUID());
            EN_EFFET.remove(e.getEntity().getUUID());
        });
    }

    private static boolean estLait(ItemStack st) {
        return st.is(Items.MILK_BUCKET);
    }

    private static void surBoire(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        // Le lait dissout l'ivresse.
        if (estLait(event.getItem()) || estLait(event.getResultStack())) {
            Ivresse.dessouler(p);
            return;
        }
        if (event.getItem().is(ObjetsWW.WHISKY.get())) {
            // Timestamps are always appended at the tail, so the deque stays oldest-first.
            // verres() relies on that order when it trims from the head.
            VERRES.computeIfAbsent(p.getUUID(), k -> new ArrayDeque<>()).addLast(System.currentTimeMillis());
        }
    }

    /** Dissout l'ivresse : nausée/obscurité retirées tout de suite. */
    public static void dessouler(ServerPlayer p) {
        VERRES.remove(p.getUUID());
        EN_EFFET.remove(p.getUUID());
        p.removeEffect(MobEffects.NAUSEA);
        p.removeEffect(MobEffects.DARKNESS);
    }

    /** Nombre de verres encore « en tête » (les plus vieux que la fenêtre sont oubliés). */
    public static int verres(ServerPlayer p) {
        Deque<Long> d = VERRES.get(p.getUUID());
        if (d == null) {
            return 0;
        }
        // FENETRE is 300 000 ms, so a glass drunk 301 s ago is dropped and one drunk 299 s ago
        // still counts.
        long limite = System.currentTimeMillis() - FENETRE;
        while (!d.isEmpty() && d.peekFirst() < limite) {
            d.pollFirst();
        }
        if (d.isEmpty()) {
            // An emptied deque is removed so that surTick stops at its containsKey check.
            VERRES.remove(p.getUUID());
        }
        return d.size();
    }

    private static void surTick(PlayerTickEvent.Post event) {
        // This runs once every 20 ticks. Effects last 60 ticks, so renewing them each pass keeps
        // them unbroken while the player stays drunk.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 20 != 0) {
            return;
        }
        UUID id = p.getUUID();
        // La nausée posée a été retirée par ailleurs : l'ivresse est dissoute.
        if (EN_EFFET.contains(id) && !p.hasEffect(MobEffects.NAUSEA)) {
            dessouler(p);
            return;
        }
        if (!VERRES.containsKey(id)) {
            return;
        }
        int n = verres(p); // oubli appliqué
        Deque<Long> d = VERRES.get(id);
        // Effects need at least 3 glasses in the window and a last glass under 30 s old. With 4
        // glasses and the last one 31 s ago, the effects drop.
        boolean actif = n >= SEUIL_VISION && d != null && !d.isEmpty()
                && System.currentTimeMillis() - d.peekLast() < DUREE_EFFETS;
        if (!actif) {
            // Effets retombés : on ne retire que ce qu'on a posé.
            if (EN_EFFET.remove(id)) {
                p.removeEffect(MobEffects.NAUSEA);
                p.removeEffect(MobEffects.DARKNESS);
            }
            return;
        }
        EN_EFFET.add(id);
        p.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 60, 0, false, false));
        if (n >= SEUIL_DEPLACEMENT) {
            // Trop bu : obscurité en plus de la nausée.
            p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false));
            // Mouvement brusque au sol, une fois sur quatre chaque seconde : recul + petit saut.
            if (p.getRandom().nextInt(4) == 0 && p.onGround() && !p.isPassenger()) {
                Vec3 v = p.getLookAngle();
                // The push goes opposite to the look direction at 0.7 horizontally, with a small
                // lift. Setting hurtMarked sends the new motion to the client.
                p.setDeltaMovement(-v.x * 0.7, 0.15, -v.z * 0.7);
                p.hurtMarked = true;
            }
        }
    }
}
