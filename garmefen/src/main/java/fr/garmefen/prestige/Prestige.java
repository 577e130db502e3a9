package fr.garmefen.prestige;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.garmefen.bande.ProtectionBande;
import fr.garmefen.braquage.Braquage;
import fr.garmefen.economie.Banque;
import fr.garmefen.monde.Villes;
import fr.garmefen.ville.Batiments;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.TeamColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Prestige, de -50 (hors-la-loi) à +50. Part de 0.
 *
 * <ul>
 *   <li>+2 par heure de jeu en {@code < 0} ;</li>
 *   <li>-2 par journée d'absence, sans descendre sous 0 ;</li>
 *   <li>tuer un hors-la-loi : de +1 à +5 selon son prestige, une fois par jour et par victime ;</li>
 *   <li>meurtre hors exceptions : -5.</li>
 * </ul>
 */
public final class Prestige {

    public static final int MIN = -50;
    public static final int MAX = 50;
    /** Prestige à partir duquel le joueur est banni des villes. */
    public static final int BANNI_DES_VILLES = -45;

    /**
     * One day in milliseconds (24 × 3,600,000), used for the daily kill-gain limit and absence
     * decay.
     */
    private static final long JOUR = 86_400_000L;
    /**
     * One hour of play at 20 ticks per second (20 × 3600).
     */
    private static final int TICKS_HEURE = 72_000;
    /** Légitime défense : un coup reçu dans la minute justifie la riposte. */
    private static final long LEGITIME_DEFENSE_MS = 60_000L;

    private Prestige() {}

    /**
     * ticksActifs counts ticks played below 0 toward the next +2. derniereDeconnexion is epoch
     * milliseconds, and 0 means no logout has been recorded yet.
     */
    public record Donnees(double valeur, int ticksActifs, long derniereDeconnexion) {
        public static final Donnees BASE = new Donnees(0, 0, 0);

        public static final MapCodec<Donnees> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.DOUBLE.optionalFieldOf("valeur", 0.0).forGetter(Donnees::valeur),
                Codec.INT.optionalFieldOf("ticks_actifs", 0).forGetter(Donnees::ticksActifs),
                Codec.LONG.optionalFieldOf("derniere_deconnexion", 0L)
                        .forGetter(Donnees::derniereDeconnexion))
                .apply(i, Donnees::new));
    }

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "garmefen");

    /**
     * Copied on death so prestige and the hour counter survive respawn.
     */
    public static final Supplier<AttachmentType<Donnees>> PRESTIGE = ATTACHMENTS.register("prestige",
            () -> AttachmentType.builder(() -> Donnees.BASE)
                    .serialize(Donnees.CODEC)
                    .copyOnDeath()
                    .build());

    /** Dernier gain par couple tueur→victime : un seul gain par jour et par victime. */
    private static final Map<UUID, Map<UUID, Long>> DERNIERS_GAINS = new HashMap<>();
    /** Dernier coup porté : agresseur → cible → horodatage. */
    private static final Map<UUID, Map<UUID, Long>> AGRESSIONS = new HashMap<>();
    /** Dernière position hors ville : le joueur banni y est renvoyé s'il entre en ville. */
    private static final Map<UUID, Vec3> HORS_VILLE = new HashMap<>();

    public static void enregistrer(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
        Banque.MODIFICATEUR_PRESTIGE = Prestige::modificateurBanque;
        var bus = NeoForge.EVENT_BUS;
        bus.addListener(Prestige::surDegats);
        bus.addListener(Prestige::surMort);
        bus.addListener(Prestige::surTick);
        bus.addListener(Prestige::surConnexion);
        bus.addListener(Prestige::surDeconnexion);
        bus.addListener(CommandesPrestige::enregistrer);
    }

    // --- Consultation ------------------------------------------------------

    public static double valeur(Player p) {
        return p.getData(PRESTIGE).valeur();
    }

    public static boolean horsLaLoi(Player p) {
        return valeur(p) < 0;
    }

    /** Vrai si le joueur (prestige ≤ -45) est en ville, hors d'un bâtiment qui lui appartient. */
    public static boolean banniEnVille(ServerPlayer p) {
        // The threshold is inclusive: -45 is banned, -44.9 is not.
        if (valeur(p) > BANNI_DES_VILLES) return false;
        if (!Villes.estEnVille(p.level(), p.blockPosition())) return false;
        Batiments.Batiment b = Batiments.en(p.level(), p.blockPosition());
        // A player without a building, in a free building, or in someone else's building counts as
        // banned in town.
        return b == null || b.libre() || !b.appartientA(p);
    }

    // --- Application des changements --------------------------------------

    /**
     * Applique un changement, borné dans [-50, +50], avec message si la valeur
     * entière change (les variations sous l'unité ne sont pas annoncées).
     */
    public static void ajouter(ServerPlayer p, double delta, String raison) {
        Donnees d = p.getData(PRESTIGE);
        double avant = d.valeur();
        // Clamped to the bounds; for example 48 + 5 gives 50, and the message then shows +2.
        double apres = Math.max(MIN, Math.min(MAX, avant + delta));
        p.setData(PRESTIGE, new Donnees(apres, d.ticksActifs(), d.derniereDeconnexion()));
        // A null reason suppresses the message. Only a change in the rounded value is shown, so
        // 0.4 → 0.6 is announced as +1 while 0.6 → 1.4 is not.
        if (raison != null && Math.round(apres) != Math.round(avant)) {
            p.sendSystemMessage(Component.literal(String.format("Prestige %+d (%s) : %d",
                            Math.round(apres - avant), raison, Math.round(apres)))
                    .withStyle(apres < avant ? ChatFormatting.RED : ChatFormatting.GREEN));
        }
        // Team membership changes only when the value crosses zero.
        if ((avant < 0) != (apres < 0)) mettreAJourEquipe(p);
    }

    /** Fixe une valeur (bornée), sans message. */
    public static void definir(ServerPlayer p, double v) {
        // ajouter refreshes the team only on a sign change, so the team is synced here every time.
        ajouter(p, v - valeur(p), null);
        mettreAJourEquipe(p);
    }

    /** ±10% sur la Banque : 1.0 au prestige 0, 1.1 au sommet, 0.9 à -44 et en dessous. */
    public static double modificateurBanque(Player p) {
        double v = valeur(p);
        // For example 25 → 1.05, -22 → 0.95, and -50 is held at -44 → 0.9.
        return v >= 0 ? 1 + 0.1 * v / MAX : 1 + 0.1 * Math.max(v, -44.0) / 44.0;
    }

    /** Les hors-la-loi sont listés dans l'équipe rouge (préfixe [Hors-la-loi]). */
    private static void mettreAJourEquipe(ServerPlayer p) {
        MinecraftServer server = p.level().getServer();
        Scoreboard sb = server.getScoreboard();
        // The team is created lazily on first use.
        PlayerTeam equipe = sb.getPlayerTeam("hors_la_loi");
        if (equipe == null) {
            equipe = sb.addPlayerTeam("hors_la_loi");
            equipe.setColor(Optional.of(TeamColor.RED));
            equipe.setPlayerPrefix(Component.literal("[Hors-la-loi] ").withStyle(ChatFormatting.DARK_RED));
        }
        String nom = p.getScoreboardName();
        if (horsLaLoi(p)) {
            sb.addPlayerToTeam(nom, equipe);
        } else if (sb.getPlayersTeam(nom) == equipe) {
            sb.removePlayerFromTeam(nom, equipe);
        }
    }

    // --- Événements --------------------------------------------------------

    private static void surDegats(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof ServerPlayer cible
                && event.getSource().getEntity() instanceof ServerPlayer agresseur
                && cible != agresseur) {
            // Only player-on-player hits are stored, and hitting oneself is ignored. This feeds
            // the self-defence check on death.
            AGRESSIONS.computeIfAbsent(agresseur.getUUID(), k -> new HashMap<>())
                    .put(cible.getUUID(), System.currentTimeMillis());
        }
    }

    /** L'agresseur a-t-il frappé la cible dans la dernière minute ? */
    private static boolean aAttaqueEnPremier(ServerPlayer agresseur, ServerPlayer cible) {
        Long t = AGRESSIONS.getOrDefault(agresseur.getUUID(), Map.of()).get(cible.getUUID());
        // Strictly under 60 s; a hit exactly one minute old no longer counts.
        return t != null && System.currentTimeMillis() - t < LEGITIME_DEFENSE_MS;
    }

    private static void surMort(LivingDeathEvent event) {
        // A cancelled death does not change prestige.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer victime)) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer tueur) || tueur == victime) return;
        // Braquage : la mort ne compte ni pour l'un ni pour l'autre.
        if (Braquage.estHostile(victime) || Braquage.estHostile(tueur)) return;

        // Read before any change, since the gain depends on the victim's prestige.
        double pv = valeur(victime);
        if (pv < 0) {
            // Abattre un hors-la-loi rapporte, le tuer n'est pas un meurtre.
            Map<UUID, Long> gains = DERNIERS_GAINS.computeIfAbsent(tueur.getUUID(), k -> new HashMap<>());
            Long dernier = gains.get(victime.getUUID());
            // At most one gain per killer and victim within 24 h. The timestamp is stored before
            // the gain is applied.
            if (dernier != null && System.currentTimeMillis() - dernier < JOUR) return;
            gains.put(victime.getUUID(), System.currentTimeMillis());
            // ceil(-pv / 10) held in [1, 5]: -3 → 1, -23 → 3, -50 → 5.
            int gain = (int) Math.max(1, Math.min(5, Math.ceil(-pv / 10)));
            ajouter(tueur, gain, "hors-la-loi abattu");
        } else if (!aAttaqueEnPremier(victime, tueur)
                && !Exceptions.meurtreToleré(tueur, victime)
                && !banniEnVille(victime)) {
            // Reached only for a victim at 0 or above who had not hit the killer in the last
            // minute, whose killing is not tolerated, and who was not banned in town.
            ajouter(tueur, -5, "meurtre");
        }
    }

    private static void surTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Donnees d = p.getData(PRESTIGE);
        // The hour counter only advances below 0. Above 0 it is kept, not reset.
        if (d.valeur() < 0) {
            int t = d.ticksActifs() + 1;
            if (t >= TICKS_HEURE) {
                // The counter is reset before ajouter, which re-reads the attachment. Writing
                // after it would overwrite the +2 with the old value.
                p.setData(PRESTIGE, new Donnees(d.valeur(), 0, d.derniereDeconnexion()));
                ajouter(p, 2, "une heure d'honnêteté");
            } else {
                p.setData(PRESTIGE, new Donnees(d.valeur(), t, d.derniereDeconnexion()));
            }
        }

        // Runs every tick, before the 10-tick and creative filters below.
        AntiAfk.surTick(p);

        // The town check runs every 10 ticks, and never in creative.
        if (p.tickCount % 10 != 0 || p.isCreative()) return;
        if (!Villes.estEnVille(p.level(), p.blockPosition())) {
            // This latest position outside town is the return point if the player enters a town
            // while banned.
            HORS_VILLE.put(p.getUUID(), p.position());
            return;
        }
        // Only players at -45 or below who are not taking part in a heist are pushed out.
        if (valeur(p) > BANNI_DES_VILLES || Braquage.participe(p)) return;
        Vec3 dehors = HORS_VILLE.get(p.getUUID());
        // If there is no saved position, for example right after a login inside town, only the
        // warning is shown.
        if (dehors != null) {
            // Dismount first so the teleport moves the player alone.
            if (p.isPassenger()) p.stopRiding();
            p.teleportTo(dehors.x, dehors.y, dehors.z);
        }
        p.sendOverlayMessage(Component.literal(banniEnVille(p)
                        ? "Recherché et en ville : n'importe qui peut vous abattre !"
                        : "Vous êtes recherché : la ville vous est interdite.")
                .withStyle(ChatFormatting.DARK_RED));
    }

    private static void surConnexion(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Donnees d = p.getData(PRESTIGE);
        if (d.valeur() > 0 && d.derniereDeconnexion() > 0) {
            // Integer division: 47 hours of absence count as 1 day.
            long jours = (System.currentTimeMillis() - d.derniereDeconnexion()) / JOUR;
            // 2 per day, capped at the current value so it never drops below 0: value 3 after 5
            // days → -3 → 0.
            if (jours > 0) ajouter(p, -Math.min(d.valeur(), 2 * jours), jours + " jour(s) d'absence");
        }
        // Resyncs the team at every login, whatever the value.
        mettreAJourEquipe(p);
        AntiAfk.reinitialiser(p);
    }

    private static void surDeconnexion(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Donnees d = p.getData(PRESTIGE);
        // The logout time drives the absence decay at the next login.
        p.setData(PRESTIGE, new Donnees(d.valeur(), d.ticksActifs(), System.currentTimeMillis()));
        // Cleared so a stale position is not reused after reconnecting.
        HORS_VILLE.remove(p.getUUID());
    }

    // --- Exceptions : un meurtre n'y fait pas perdre de prestige -----------

    /** Cas où un meurtre ne fait pas perdre de prestige. */
    public static final class Exceptions {
        private Exceptions() {}

        /** Vrai si le meurtre est toléré : perte de prestige annulée. */
        public static boolean meurtreToleré(ServerPlayer tueur, ServerPlayer victime) {
            // Guerre de bandes.
            return ProtectionBande.enGuerre(tueur, victime)
                    // Victime hostile dans un braquage.
                    || Braquage.estHostile(victime);
        }
    }
}
