package fr.garmefen.braquage;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.garmefen.arme.ArmeFeu;
import fr.garmefen.arme.Tir;
import fr.garmefen.bande.Bandes;
import fr.garmefen.economie.Banque;
import fr.garmefen.economie.Compte;
import fr.garmefen.monde.Villes;
import fr.garmefen.prestige.Prestige;
import fr.garmefen.ville.Batiments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Braquages de banque.
 *
 * Une bande peut braquer une banque définie par l'admin : un coup de feu tiré
 * dans la banque par un membre déclenche le braquage si au moins 3 membres de
 * la bande sont à l'intérieur.
 * 
 * - 4 minutes pour tenir la banque. Quiconque y entre alors est piégé :
 * on n'en ressort qu'en mourant ;
 * - un braqueur tombé n'est pas remplacé ;
 * - réussite si au moins 3 braqueurs vivants restent dans la banque après les
 * 4 minutes, sans personne d'autre dedans. Le butin est partagé entre les
 * braqueurs présents, qui doivent s'éloigner de 150 blocs pour le verser à
 * la bande.
 */
public final class Braquage extends SavedData {
	/** 4 minutes. */
	public static final int DUREE_TICKS = 4 * 60 * 20;
	/** Bonus de 2 s par intrus entré dans la banque pendant le braquage. */
	public static final int BONUS_ENTREE_TICKS = 2 * 20;
	/** Le braquage ne peut pas commencer avec moins de 3 braqueurs. */
	public static final int BRAQUEURS_MIN = 3;

	/** Rayon autour de la banque braquée dans lequel la bande est hostile. */
	public static final double RAYON_HOSTILE = 500;
	/** Joueurs en fuite : à l'abri au-delà d'un rayon de 150 blocs. */
	public static final double RAYON_FUITE = 150;
	/** Butin plafonné à 1 000 000 $. */
	public static final long BUTIN_MAX = 100_000_000;
	/** …et planché à 200 000 $ pour les banques de ville. */
	public static final long BUTIN_MIN_VILLE = 20_000_000;
	/** Protection accordée aux fuyards une fois à l'abri. */
	public static final long PROTECTION_MS = 2 * 60_000;
	/** Une banque braquée ne peut pas être rejouée avant une semaine IRL. */
	private static final long SEMAINE = 7L * 24 * 3_600_000;

	/**
	 * Banque braquable : bâtiment de type BANQUE_VILLE ou BANQUE.
	 * Le dernier braquage est mémorisé par nom.
	 */
	public record BatimentBanque(String nom, BlockPos a, BlockPos b, long dernierBraquage) {
		/**
		 * With no saved date the field reads as 0, so the bank counts as never robbed.
		 */
		public static final Codec<BatimentBanque> CODEC = RecordCodecBuilder
				.create(i -> i.group(
						Codec.STRING.fieldOf("nom").forGetter(BatimentBanque::nom),
						BlockPos.CODEC.fieldOf("a").forGetter(BatimentBanque::a),
						BlockPos.CODEC.fieldOf("b").forGetter(BatimentBanque::b),
						Codec.LONG.optionalFieldOf("dernier_braquage", 0L)
								.forGetter(BatimentBanque::dernierBraquage))
						.apply(i, BatimentBanque::new));

		/**
		 * Sorts the corners so that a is the minimum and b the maximum, which contient and centre
		 * rely on. For example, (5,0,-3) and (1,4,2) give a = (1,0,-3) and b = (5,4,2).
		 */
		static BatimentBanque de(String nom, BlockPos p, BlockPos q) {
			return new BatimentBanque(nom,
					new BlockPos(Math.min(p.getX(), q.getX()), Math.min(p.getY(), q.getY()),
							Math.min(p.getZ(), q.getZ())),
					new BlockPos(Math.max(p.getX(), q.getX()), Math.max(p.getY(), q.getY()),
							Math.max(p.getZ(), q.getZ())),
					0);
		}

		/**
		 * Both bounds are inclusive, in block coordinates.
		 */
		public boolean contient(BlockPos p) {
			return p.getX() >= a.getX() && p.getX() <= b.getX()
					&& p.getY() >= a.getY() && p.getY() <= b.getY()
					&& p.getZ() >= a.getZ() && p.getZ() <= b.getZ();
		}

		/**
		 * The +1 is there because block b extends to b+1. For example, x from 0 to 9 gives a
		 * centre x of 5.0.
		 */
		public Vec3 centre() {
			return new Vec3((a.getX() + b.getX() + 1) / 2.0, (a.getY() + b.getY() + 1) / 2.0,
					(a.getZ() + b.getZ() + 1) / 2.0);
		}
	}

	/** Dates des derniers braquages, en millisecondes IRL, par nom de banque. */
	private final Map<String, Long> derniers = new HashMap<>();
	/**
	 * Nombre de joueurs connectés minimum pour pouvoir braquer une banque.
	 * Par défaut 20.
	 */
	private int minimumJoueurs = 20;

	public static final Codec<Braquage> CODEC = RecordCodecBuilder
			.create(i -> i.group(
					Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("derniers_braquages", Map.of())
							.forGetter(b -> Map.copyOf(b.derniers)),
					Codec.INT.optionalFieldOf("minimum_joueurs", 20).forGetter(b -> b.minimumJoueurs))
					.apply(i, (d, m) -> {
						// The private map and the minimum are filled in after construction.
						Braquage b = new Braquage();
						b.derniers.putAll(d);
						b.minimumJoueurs = m;
						return b;
					}));
	public static final SavedDataType<Braquage> TYPE = new SavedDataType<>(
			Identifier.fromNamespaceAndPath("garmefen", "braquages"),
			Braquage::new,
			CODEC);

	/**
	 * Stored with the overworld's data, whichever level the caller is in.
	 */
	public static Braquage de(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	private BatimentBanque vers(Batiments.Batiment b) {
		// Dates are looked up by the lowercased name, the same key marquer writes, so names that
		// differ only in case share one date.
		return new BatimentBanque(b.nom, b.a, b.b, derniers.getOrDefault(b.nom.toLowerCase(Locale.ROOT), 0L));
	}

	private BatimentBanque banqueEn(BlockPos p) {
		for (Batiments.Batiment b : Batiments.tous()) {
			// If banks overlap, the first one listed wins.
			if ((b.type != Batiments.Type.BANQUE && b.type != Batiments.Type.BANQUE_VILLE) || !b.contient(p))
				continue;
			return vers(b);
		}
		return null;
	}

	private static Batiments.Batiment batimentBanqueEn(BlockPos p) {
		for (Batiments.Batiment b : Batiments.tous())
			if ((b.type == Batiments.Type.BANQUE || b.type == Batiments.Type.BANQUE_VILLE) && b.contient(p))
				return b;
		return null;
	}

	private void marquer(BatimentBanque banque, long date) {
		// setDirty makes the new date part of the next save.
		derniers.put(banque.nom().toLowerCase(Locale.ROOT), date);
		setDirty();
	}

	// --- Braquage en cours (mémoire seulement) --------------------------------

	private static final class EnCours {
		final BatimentBanque banque;
		final String bande;
		long fin;
		/** Membres de la bande ayant pris part au braquage. */
		final Set<UUID> braqueurs = new HashSet<>();
		/** Intrus entrés dans la banque : seule la mort les en fait sortir. */
		final Set<UUID> pieges = new HashSet<>();
		/**
		 * Robbers who died. They are never made robbers again, and their deaths are not counted in
		 * the final tally.
		 */
		final Set<UUID> morts = new HashSet<>();
		/** Membres hostiles de la bande ayant attaqué un joueur : ils restent hostiles. */
		final Set<UUID> agresseurs = new HashSet<>();
		/** Dernière position dans la banque, pour y ramener un piégé qui en sort. */
		final Map<UUID, Vec3> dedans = new HashMap<>();

		EnCours(BatimentBanque banque, String bande, long fin) {
			this.banque = banque;
			this.bande = bande;
			this.fin = fin;
		}
	}

	/** Fuyard tant qu'il n'est pas à l'abri : sa bande, sa part et la banque quittée. */
	private record Fuite(String bande, long part, Vec3 banque, boolean hostile) {
	}

	/**
	 * Kept in memory only: a running heist does not survive a restart.
	 */
	private static EnCours EN_COURS;

	public static boolean enCours() {
		return EN_COURS != null;
	}

	/** Fuyards non encore à l'abri. */
	private static final Map<UUID, Fuite> FUYARDS = new HashMap<>();
	/** Fuyards à l'abri : aucun dégât entre joueurs jusqu'à l'heure indiquée. */
	private static final Map<UUID, Long> PROTEGES = new HashMap<>();

	private static boolean actif(Player p) {
		return p.isAlive() && !p.isSpectator() && !p.isCreative();
	}

	private static Bandes.Bande bandeDe(ServerPlayer p) {
		return Bandes.de(p.level().getServer()).deJoueur(p.getUUID());
	}

	/**
	 * Joueur hostile à cause d'un braquage : les membres de la bande présents
	 * dans le rayon de 500 blocs en font partie comme les fuyards hostiles.
	 */
	public static boolean estHostile(ServerPlayer p) {
		// A hostile fuyard stays hostile after the heist ends, in any dimension.
		Fuite fu = FUYARDS.get(p.getUUID());
		if (fu != null && fu.hostile())
			return true;
		EnCours e = EN_COURS;
		if (e == null || p.level().dimension() != Level.OVERWORLD)
			return false;
		Bandes.Bande g = bandeDe(p);
		return g != null && g.nom.equalsIgnoreCase(e.bande)
				&& p.position().distanceTo(e.banque.centre()) <= RAYON_HOSTILE;
	}

	/**
	 * Bande au nom de laquelle ce joueur est hostile (braquage en cours ou
	 * fuite), sinon null.
	 */
	private static String bandeHostile(ServerPlayer p) {
		Fuite f = FUYARDS.get(p.getUUID());
		if (f != null && f.hostile())
			return f.bande();
		EnCours e = EN_COURS;
		return e != null && estHostile(p) ? e.bande : null;
	}

	/**
	 * Le PvP est autorisé entre un joueur hostile et tout joueur qui n'est pas
	 * de sa bande.
	 */
	public static boolean pvpAutorise(ServerPlayer victime, ServerPlayer agresseur) {
		String gv = bandeHostile(victime);
		String ga = bandeHostile(agresseur);
		if (gv == null && ga == null)
			return false;
		// Two hostile players may fight only if they belong to different bands.
		if (gv != null && ga != null)
			return !gv.equalsIgnoreCase(ga);
		// Un seul côté hostile : l'autre ne doit pas être de la même bande.
		String hostile = gv != null ? gv : ga;
		ServerPlayer autre = gv != null ? agresseur : victime;
		Bandes.Bande g = bandeDe(autre);
		return g == null || !g.nom.equalsIgnoreCase(hostile);
	}

	/**
	 * Participants, joueurs hostiles et piégés d'un braquage ne peuvent pas
	 * voyager.
	 */
	public static boolean voyageInterdit(ServerPlayer p) {
		EnCours e = EN_COURS;
		// Trapped intruders are included, even though they are not hostile.
		return participe(p) || estHostile(p) || (e != null && e.pieges.contains(p.getUUID()));
	}

	/** Participant au braquage : fuyard, braqueur vivant ou membre de la bande qui braque. */
	public static boolean participe(ServerPlayer p) {
		if (FUYARDS.containsKey(p.getUUID()))
			return true;
		EnCours e = EN_COURS;
		// A dead member is no longer taking part, even though he belongs to the band.
		if (e == null || e.morts.contains(p.getUUID()))
			return false;
		if (e.braqueurs.contains(p.getUUID()))
			return true;
		Bandes.Bande g = bandeDe(p);
		return g != null && g.nom.equalsIgnoreCase(e.bande);
	}

	private static boolean protege(Player p) {
		Long t = PROTEGES.get(p.getUUID());
		// Protection ends as soon as the stored time is reached.
		return t != null && t > System.currentTimeMillis();
	}

	// --- Déclenchement -------------------------------------------------------

	/** Branche les écouteurs d'événements et le déclenchement par coup de feu. */
	public static void enregistrer() {
		IEventBus bus = NeoForge.EVENT_BUS;
		bus.addListener(Braquage::commandes);
		bus.addListener(Braquage::surTick);
		// LOW: a death that an earlier listener cancelled is ignored by surMort.
		bus.addListener(EventPriority.LOW, Braquage::surMort);
		// HIGHEST, so damage between protected players is cancelled before other listeners act on
		// it.
		bus.addListener(EventPriority.HIGHEST, Braquage::surDegats);
		// LOWEST: the attacker is recorded after every other listener has run.
		bus.addListener(EventPriority.LOWEST, Braquage::surAgression);
		Tir.ECOUTEURS.add(Braquage::surTir);
	}

	/**
	 * Un coup de feu tiré dans une banque par un membre d'une bande déclenche le
	 * braquage si les conditions sont réunies.
	 */
	private static void surTir(LivingEntity tireur, ArmeFeu arme) {
		// Only one heist at a time, started from the overworld only.
		if (EN_COURS != null || !(tireur instanceof ServerPlayer p)
				|| !actif(p) || p.level().dimension() != Level.OVERWORLD)
			return;
		MinecraftServer server = p.level().getServer();
		Braquage data = de(server);
		BatimentBanque banque = data.banqueEn(p.blockPosition());
		if (banque == null)
			return;
		Bandes.Bande g = bandeDe(p);
		if (g == null) {
			refus(p, "Il faut être dans une bande pour braquer une banque.");
			return;
		}
		List<ServerPlayer> dedans = new ArrayList<>();
		for (ServerPlayer o : server.getPlayerList().getPlayers()) {
			if (actif(o) && g.membres.containsKey(o.getUUID())
					&& o.level() == p.level() && banque.contient(o.blockPosition()))
				dedans.add(o);
		}
		if (dedans.size() < BRAQUEURS_MIN) {
			refus(p, "Il faut au moins " + BRAQUEURS_MIN + " membres de votre bande dans la banque.");
			return;
		}
		// Counts every connected player, including spectators and creative ones.
		if (server.getPlayerList().getPlayerCount() < data.minimumJoueurs) {
			refus(p, "Pas de braquage avec moins de " + data.minimumJoueurs + " joueurs connectés.");
			return;
		}
		Batiments.Batiment proprio = batimentBanqueEn(p.blockPosition());
		// The extra checks apply only to band banks. Town banks skip them.
		if (proprio != null && proprio.type == Batiments.Type.BANQUE) {
			if (proprio.libre()) {
				refus(p, "Cette banque de bande est à vendre : il n'y a rien à y voler.");
				return;
			}
			if (proprio.bande.equalsIgnoreCase(g.nom)) {
				refus(p, "Vous ne pouvez pas braquer la banque de votre propre bande.");
				return;
			}
			// Au moins la moitié des membres de la bande visée doit être connectée.
			Bandes.Bande cible = Bandes.de(server)
					.parNom(proprio.bande);
			if (cible != null) {
				long enLigne = cible.membres.keySet().stream()
						.filter(id -> server.getPlayerList().getPlayer(id) != null).count();
				// At least half of the target band must be online. With 5 members, 2 online is
				// refused (4 < 5) and 3 is enough (6 ≥ 5). If the band is not found, this check is
				// skipped.
				if (enLigne * 2 < cible.membres.size()) {
					refus(p, "Pour braquer la banque de « " + cible.nom
							+ " », au moins la moitié de ses membres doivent être connectés ("
							+ enLigne + "/" + cible.membres.size() + ").");
					return;
				}
			}
		}
		long maintenant = System.currentTimeMillis();
		if (maintenant - banque.dernierBraquage() < SEMAINE) {
			refus(p, "Cette banque a déjà été braquée cette semaine.");
			return;
		}
		// The date is recorded before the heist starts, so the one-week wait applies even if the
		// heist fails or an admin stops it.
		data.marquer(banque, maintenant);
		// The end time is in server ticks, not milliseconds.
		EnCours e = new EnCours(banque, g.nom, server.getTickCount() + DUREE_TICKS);
		EN_COURS = e;
		// Les membres présents dans la banque deviennent braqueurs.
		for (ServerPlayer b : dedans)
			ajouterBraqueur(e, b);
		server.getPlayerList().broadcastSystemMessage(
				Component.literal("⚠ BRAQUAGE ! La bande « " + g.nom + " » braque la banque « " + banque.nom()
						+ " » ! Chronomètre : 4 minutes.").withStyle(ChatFormatting.RED, ChatFormatting.BOLD), false);
		for (ServerPlayer o : server.getPlayerList().getPlayers())
			o.level().playSound(null, o.getX(), o.getY(), o.getZ(),
					SoundEvents.BELL_BLOCK, SoundSource.MASTER, 1f, 0.8f);
	}

	private static void refus(ServerPlayer p, String msg) {
		p.sendOverlayMessage(Component.literal(msg).withStyle(ChatFormatting.GOLD));
	}

	/** Un nouveau braqueur perd 15 de prestige. */
	private static void ajouterBraqueur(EnCours e, ServerPlayer b) {
		// add() returns false for a player already listed, so the prestige penalty is taken once
		// per player per heist.
		if (e.braqueurs.add(b.getUUID()))
			Prestige.ajouter(b, -15, "braquage");
	}

	private static void surTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// Runs every 5 ticks, so the end of the timer, returns to the bank and the fuyard checks
		// can lag by up to 4 ticks.
		if (server.getTickCount() % 5 != 0)
			return;
		long t = server.getTickCount();
		EnCours e = EN_COURS;
		if (e != null) {
			boolean braqueurDedans = false;
			for (ServerPlayer p : server.getPlayerList().getPlayers()) {
				if (!actif(p) || p.level().dimension() != Level.OVERWORLD)
					continue;
				boolean dedans = e.banque.contient(p.blockPosition());
				Bandes.Bande g = bandeDe(p);
				boolean membre = g != null && g.nom.equalsIgnoreCase(e.bande);
				if (dedans) {
					// Recorded for everyone inside, before the trap check, so a newly trapped
					// player always has a position to be returned to.
					e.dedans.put(p.getUUID(), p.position());
					if (membre) {
						if (!e.morts.contains(p.getUUID())) {
							// Un membre vivant dans la banque devient braqueur.
							ajouterBraqueur(e, p);
							braqueurDedans = true;
						}
					} else if (e.pieges.add(p.getUUID())) {
						e.fin += BONUS_ENTREE_TICKS;
						p.sendSystemMessage(Component.literal(
								"Vous êtes entré dans la banque pendant le braquage : vous n'en sortirez qu'en mourant.")
										.withStyle(ChatFormatting.RED));
					}
				} else if (e.pieges.contains(p.getUUID())) {
					// Un piégé sorti de la banque y est ramené, descendu de sa
					// monture s'il en a une.
					Vec3 v = e.dedans.get(p.getUUID());
					if (v != null) {
						if (p.isPassenger())
							p.stopRiding();
						p.teleportTo(v.x, v.y, v.z);
					}
				}
				// The timer is shown to band members within 500 blocks and to trapped players.
				if ((membre && p.position().distanceTo(e.banque.centre()) <= RAYON_HOSTILE)
						|| e.pieges.contains(p.getUUID())) {
					// Whole seconds left, never negative: 1250 ticks is 62 s, shown as "1:02".
					long reste = Math.max(0, e.fin - t) / 20;
					p.sendOverlayMessage(Component.literal(
							String.format("Braquage : %d:%02d", reste / 60, reste % 60))
									.withStyle(ChatFormatting.RED));
				}
			}
			// Any scan that finds no living member of the band inside ends the heist as a failure,
			// even before the timer runs out. Offline members count as absent.
			if (!braqueurDedans) {
				terminer(server, e, false, "Tous les braqueurs ont quitté la banque.");
			} else if (t >= e.fin) {
				// 3 braqueurs (vivants) restent dans la banque, et plus personne d'autre.
				int braqueurs = 0;
				int autres = 0;
				for (ServerPlayer p : server.getPlayerList().getPlayers()) {
					if (!actif(p) || !e.banque.contient(p.blockPosition()) || p.level().dimension() != Level.OVERWORLD
							|| e.morts.contains(p.getUUID()))
						continue;
					if (e.braqueurs.contains(p.getUUID()))
						braqueurs++;
					else
						autres++;
				}
				// Checked in order: too few robbers fails before leftover defenders are looked at.
				if (braqueurs < BRAQUEURS_MIN) {
					terminer(server, e, false, "Il ne reste pas assez de braqueurs dans la banque.");
				} else if (autres > 0) {
					terminer(server, e, false, "La banque n'a pas été vidée de ses défenseurs.");
				} else {
					terminer(server, e, true, null);
				}
			}
		}

		// Fuyards : à l'abri une fois sortis du rayon de 150 blocs.
		Iterator<Map.Entry<UUID, Fuite>> it = FUYARDS.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, Fuite> en = it.next();
			ServerPlayer p = server.getPlayerList().getPlayer(en.getKey());
			// Offline or dead fuyards stay in the map and are checked again on a later scan.
			if (p == null || !p.isAlive())
				continue;
			Fuite f = en.getValue();
			double dx = p.getX() - f.banque().x;
			double dz = p.getZ() - f.banque().z;
			// Horizontal distance only: height is ignored.
			if (Math.sqrt(dx * dx + dz * dz) > RAYON_FUITE) {
				it.remove();
				// The 2-minute protection starts when the player reaches safety.
				PROTEGES.put(p.getUUID(), System.currentTimeMillis() + PROTECTION_MS);
				if (f.part() > 0) {
					// La part est versée au butin de la bande.
					Bandes gs = Bandes.de(server);
					Bandes.Bande g = gs.parNom(f.bande());
					if (g != null)
						gs.crediter(g, f.part());
					p.sendSystemMessage(Component.literal("Vous êtes à l'abri : votre part ("
							+ Compte.format(f.part())
							+ ") est versée au butin de la bande. Protégé pendant 2 minutes.")
							.withStyle(ChatFormatting.GREEN));
				} else {
					p.sendSystemMessage(Component.literal("Vous avez semé vos poursuivants. Protégé pendant 2 minutes.")
							.withStyle(ChatFormatting.GREEN));
				}
			} else {
				p.sendOverlayMessage(Component.literal(
						String.format("Fuyez ! Encore %d blocs", (int) (RAYON_FUITE - Math.sqrt(dx * dx + dz * dz)) + 1))
								.withStyle(ChatFormatting.GOLD));
			}
		}
		// Retire les protections expirées.
		PROTEGES.values().removeIf(valeur -> valeur < System.currentTimeMillis());
	}

	private static void terminer(MinecraftServer server, EnCours e, boolean reussi, String raison) {
		// Cleared first, so from here on hostility comes only from fuyard entries, and the next
		// shot in a bank may start a new heist.
		EN_COURS = null;
		Vec3 centre = e.banque.centre();
		List<ServerPlayer> presents = new ArrayList<>();
		List<ServerPlayer> vivants = new ArrayList<>();
		for (UUID id : e.braqueurs) {
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			if (p == null || !p.isAlive() || e.morts.contains(id))
				continue;
			vivants.add(p);
			if (e.banque.contient(p.blockPosition()))
				presents.add(p);
		}
		long part = 0;
		// The check on presents also guards the division below against zero.
		if (reussi && !presents.isEmpty()) {
			// Butin : prélevé sur la banque de bande, ou 25 % des dépôts de la
			// semaine de la ville, entre 200 000 $ et 1 000 000 $.
			Batiments bs = Batiments.de(server);
			Batiments.Batiment bat = bs.parNom(e.banque.nom());
			long butin;
			if (bat != null && bat.type == Batiments.Type.BANQUE) {
				butin = Batiments.preleverBraquage(server, bat);
			} else {
				Villes.Ville ville = Villes.villeEn(server.overworld(), BlockPos.containing(centre));
				// A quarter of the week's deposits, kept between 200 000 $ and 1 000 000 $. With
				// 600 000 $ of deposits the base is 150 000 $, so 200 000 $ is paid. With no town
				// at the centre, the base is 0 and the floor applies.
				long base = ville == null ? 0 : Banque.de(server).depotsSemaine(ville.nom()) / 4;
				butin = Math.max(BUTIN_MIN_VILLE, Math.min(BUTIN_MAX, base));
			}
			// Integer division drops the remainder: 1 000 000 $ shared by 3 gives 333 333,33 $ each,
			// and 0,01 $ is not paid to anyone.
			part = butin / presents.size();
			server.getPlayerList().broadcastSystemMessage(
					Component.literal("La bande « " + e.bande + " » s'enfuit avec " + Compte.format(butin)
							+ " ! Les braqueurs doivent s'éloigner à " + (int) RAYON_FUITE + " blocs de la banque.")
							.withStyle(ChatFormatting.RED), false);
		} else {
			server.getPlayerList().broadcastSystemMessage(
					Component.literal("Le braquage de la banque « " + e.banque.nom() + " » a échoué. "
							+ (raison != null ? raison : "")).withStyle(ChatFormatting.YELLOW), false);
		}
		for (ServerPlayer p : vivants) {
			// Only robbers inside the bank get a share. Others become fuyards only if they
			// attacked someone.
			long sa = presents.contains(p) ? part : 0;
			boolean hostile = e.agresseurs.contains(p.getUUID());
			if (sa > 0 || hostile)
				FUYARDS.put(p.getUUID(), new Fuite(e.bande, sa, centre, hostile));
		}
		// Les agresseurs vivants pas encore en fuite deviennent fuyards hostiles,
		// sans part.
		for (UUID id : e.agresseurs) {
			if (FUYARDS.containsKey(id) || e.morts.contains(id))
				continue;
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			if (p != null && p.isAlive())
				FUYARDS.put(id, new Fuite(e.bande, 0, centre, true));
		}
	}

	/** Mort pendant la fuite : fini, on ne rapporte rien à la bande. */
	private static void surMort(LivingDeathEvent event) {
		if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer victime))
			return;
		// Evaluated before the fuyard entry is removed, because removing it would end the
		// hostility that makes the killer eligible for the reward.
		boolean hostile = estHostile(victime);
		Fuite f = FUYARDS.remove(victime.getUUID());
		if (f != null && f.part() > 0) {
			victime.sendSystemMessage(Component
					.literal("Vous êtes mort avant d'être à l'abri : votre part du butin est perdue.")
					.withStyle(ChatFormatting.RED));
		}
		EnCours e = EN_COURS;
		if (e != null) {
			// A trapped player who dies is freed: only death lets them leave.
			e.pieges.remove(victime.getUUID());
			if (e.braqueurs.contains(victime.getUUID()))
				e.morts.add(victime.getUUID());
		}
		// Un joueur hostile tué par un joueur sans bande ou d'une autre bande
		// rapporte 5 de prestige au tueur.
		if (hostile && event.getSource().getEntity() instanceof ServerPlayer tueur && tueur != victime) {
			// The band comes from the fuyard entry if there is one, otherwise from the heist still
			// running.
			String g = f != null ? f.bande() : (e != null ? e.bande : null);
			Bandes.Bande gt = bandeDe(tueur);
			if (g != null && (gt == null || !gt.nom.equalsIgnoreCase(g)))
				Prestige.ajouter(tueur, 5, "braqueur abattu");
		}
	}

	/** Un membre hostile de la bande qui attaque un joueur pendant le braquage est noté comme agresseur. */
	private static void surAgression(
			LivingIncomingDamageEvent event) {
		EnCours e = EN_COURS;
		if (e == null || !(event.getEntity() instanceof ServerPlayer victime)
				|| !(event.getSource().getEntity() instanceof ServerPlayer agresseur) || victime == agresseur)
			return;
		Bandes.Bande g = bandeDe(agresseur);
		// Recorded only while the attacker is within 500 blocks of the bank.
		if (g != null && g.nom.equalsIgnoreCase(e.bande) && estHostile(agresseur))
			e.agresseurs.add(agresseur.getUUID());
	}

	/** Aucun dégât entre joueurs si l'un des deux est protégé. */
	private static void surDegats(
			LivingIncomingDamageEvent event) {
		// Applies to all players, whether or not a heist is running.
		if (!(event.getEntity() instanceof Player victime)
				|| !(event.getSource().getEntity() instanceof Player agresseur) || victime == agresseur)
			return;
		if (protege(victime) || protege(agresseur))
			event.setCanceled(true);
	}

	// --- Administration -------------------------------------------------------
	// Les banques se créent via /wwadmin batiment (type banque_ville ou banque).
	// Ici : lecture des délais, réglage du seuil de joueurs, réinitialisation et
	// interruption d'urgence.

	private static void commandes(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
		d.register(Commands.literal("wwadmin")
				.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(Commands.literal("braquage")
						.then(Commands.literal("banques").executes(ctx -> {
							Braquage data = de(ctx.getSource().getServer());
							int n = 0;
							for (Batiments.Batiment b : Batiments.tous()) {
								if (b.type != Batiments.Type.BANQUE && b.type != Batiments.Type.BANQUE_VILLE)
									continue;
								BatimentBanque bb = data.vers(b);
								// Hours are rounded up: 90 minutes left shows 2 h.
								long reste = bb.dernierBraquage() + SEMAINE - System.currentTimeMillis();
								ok(ctx.getSource(), b.nom + " : " + decrire(bb)
										+ (reste > 0 ? " — braquée récemment (de nouveau possible dans "
												+ (reste / 3_600_000 + 1) + " h)" : " — braquable"));
								n++;
							}
							if (n == 0)
								return ok(ctx.getSource(),
										"Aucune banque : créez-en avec /wwadmin batiment creer <nom> banque_ville (ou banque, pour une banque de bande)");
							return n;
						}))
						.then(Commands.literal("minimum")
								.then(Commands.argument("joueurs", IntegerArgumentType.integer(1, 500)).executes(ctx -> {
									Braquage data = de(ctx.getSource().getServer());
									data.minimumJoueurs = IntegerArgumentType.getInteger(ctx, "joueurs");
									data.setDirty();
									return ok(ctx.getSource(),
											"Braquages possibles à partir de " + data.minimumJoueurs
													+ " joueurs connectés.");
								})))
						.then(Commands.literal("reinitialiser").executes(ctx -> {
							Braquage data = de(ctx.getSource().getServer());
							// With no dates left, every bank falls back to 0 and can be robbed.
							data.derniers.clear();
							data.setDirty();
							return ok(ctx.getSource(), "Toutes les banques peuvent de nouveau être braquées.");
						}))
						.then(Commands.literal("arreter").executes(ctx -> {
							EnCours e = EN_COURS;
							if (e == null)
								return ok(ctx.getSource(), "Aucun braquage en cours.");
							// Stops without payout or fuyards, and frees trapped players. The bank
							// stays marked as robbed for the week.
							EN_COURS = null;
							ctx.getSource().getServer().getPlayerList().broadcastSystemMessage(
									Component.literal("Le braquage a été interrompu par l'administration.")
											.withStyle(ChatFormatting.YELLOW),
									false);
							return 1;
						}))));
	}

	private static String decrire(BatimentBanque b) {
		return "de " + b.a().toShortString() + " à " + b.b().toShortString();
	}

	private static int ok(CommandSourceStack src, String msg) {
		src.sendSuccess(() -> Component.literal(msg).withStyle(ChatFormatting.GREEN), true);
		return 1;
	}
}
