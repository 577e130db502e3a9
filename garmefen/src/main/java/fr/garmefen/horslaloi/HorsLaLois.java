/*
 * Runs outlaw mobs in the overworld: wandering groups on foot or on horseback that appear near
 * players, and camps built in the wild with a tent, a loot chest and guards. The server tick
 * handler drives everything. It tries a wandering spawn every fifteen minutes, steers riderless
 * outlaw horses every second, and every five minutes takes down expired camps before maybe
 * building a new one. Camps and the daily camp counter are saved data held by one instance stored
 * on the overworld, while freed horses are tracked only in a static in-memory map. Event handlers
 * protect camp blocks, keep the chest closed while outlaws are near, award prestige, and cancel
 * outlaw damage inside towns. enregistrer must be called with the mod bus before any of this runs.
 */
package fr.garmefen.horslaloi;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.garmefen.WW;
import fr.garmefen.bande.Bandes;
import fr.garmefen.monde.Carte;
import fr.garmefen.monde.Villes;
import fr.garmefen.objet.ObjetsWW;
import fr.garmefen.prestige.Prestige;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Les hors-la-loi : des groupes errants et des campements qui se montent en pleine nature.
 * Piller un camp et abattre des hors-la-loi rapportent du prestige.
 */
public final class HorsLaLois extends SavedData {

    /** L'entité « hors-la-loi ». */
    private static final DeferredRegister<EntityType<?>> ENTITES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "garmefen");

    /**
     * The supplier can only be resolved after ENTITES has been registered on the mod bus by
     * enregistrer. The hitbox is 0.6 wide and 1.95 tall, with the eyes at 1.74.
     */
    public static final Supplier<EntityType<HorsLaLoi>> HORS_LA_LOI =
            ENTITES.register("hors_la_loi", () -> EntityType.Builder
                    .of(HorsLaLoi::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .eyeHeight(1.74F)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE,
                            Identifier.fromNamespaceAndPath("garmefen", "hors_la_loi"))));

    /** Au plus 8 nouveaux camps par jour (jour compté à l'heure de Paris). */
    private static final ZoneId FUSEAU = ZoneId.of("Europe/Paris");
    /**
     * peutEtreUnCamp applies this cap twice: to the camps created since the last day rollover, and
     * to the camps that are still valid. A new camp needs both counts below 8.
     */
    private static final int CAMPS_PAR_JOUR = 8;
    /** Apparitions errantes : toutes les 15 min, 35 % de chance, groupe de 2-3. */
    private static final int ERRANTS_PERIODE = 15 * 60 * 20;
    /**
     * Rolled once per player on each wandering pass. A roll above 0.35 skips that player, so about
     * 35% of players get a group attempt.
     */
    private static final float ERRANTS_CHANCE = 0.35F;
    /**
     * The outlaws counted are those inside the player's bounding box inflated by 96 blocks. Six or
     * more means no new group for that player.
     */
    private static final int ERRANTS_MAX = 6;
    /** Part des groupes errants qui arrivent à cheval. */
    private static final float PART_A_CHEVAL = 1F / 3F;
    /** Tag posé sur les montures de hors-la-loi, pour les reconnaître. */
    public static final String MONTURE = "garmefen_monture";

    // Montures libérées : UUID → instant (ticks) où le cheval disparaît s'il n'est pas remonté (~10 s).
    private static final Map<UUID, Integer> FUITES = new HashMap<>();

    // Campements
    private static final int GARDES_MIN = 3;
    /**
     * The guard count is GARDES_MIN + nextInt(8), uniform over 3 to 10. Fewer may actually appear
     * if spots fail.
     */
    private static final int GARDES_MAX = 10;
    /** Vie d'un camp : 24 h après sa création (ou, s'il est pillé, 10 min après le pillage). */
    private static final long DUREE_CAMP = 24L * 60 * 60 * 1000;
    /**
     * Both durations are in milliseconds of wall-clock time from System.currentTimeMillis. Camps
     * therefore keep ageing while the server is stopped.
     */
    private static final long APRES_PILLAGE = 10L * 60 * 1000;

    /**
     * Measured from the point to the nearest edge of a town's x1..x2 / z1..z2 rectangle. The
     * distance is zero inside the rectangle.
     */
    private static final double DISTANCE_VILLE_MIN = 150;

    /**
     * Saved through CODEC. Each entry is immutable, so looting replaces the entry in place, and
     * nettoyer walks the list backwards to remove entries.
     */
    private final List<Camp> camps = new ArrayList<>();
    /**
     * The Paris-time ISO date of the last counter reset. The empty default never equals today's
     * date, so the first nouveauJour call always resets.
     */
    private String jour = "";
    /**
     * Camps created on the day held in jour. nouveauJour sets it back to 0 when the date changes.
     */
    private int campsDuJour;

    /**
     * Only camps is required. A save without jour or camps_du_jour loads as "" and 0, and the next
     * nouveauJour then resets the counter.
     */
    public static final Codec<HorsLaLois> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Camp.CODEC.listOf().fieldOf("camps").forGetter(h -> h.camps),
            Codec.STRING.optionalFieldOf("jour", "").forGetter(h -> h.jour),
            Codec.INT.optionalFieldOf("camps_du_jour", 0).forGetter(h -> h.campsDuJour)
    ).apply(instance, (camps, jour, campsDuJour) -> {
        // The list is final and private, so the decoder fills a fresh instance rather than passing
        // values to a constructor.
        HorsLaLois h = new HorsLaLois();
        h.camps.addAll(camps);
        h.jour = jour;
        h.campsDuJour = campsDuJour;
        return h;
    }));

    /**
     * The identifier names the save entry, HorsLaLois::new supplies an empty instance when nothing
     * is stored, and CODEC reads and writes it.
     */
    public static final SavedDataType<HorsLaLois> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("garmefen", "hors_la_loi"), HorsLaLois::new, CODEC);

    public static HorsLaLois de(MinecraftServer server) {
        // Always uses the overworld's data storage, so every caller shares one instance whatever
        // level it runs in. The instance is created empty on first use.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Registers the entity type and its attributes on the mod bus, and the game handlers on the
     * NeoForge bus. The interaction, block-break, damage and horse handlers use HIGH priority so
     * their cancellations happen before normal-priority listeners.
     */
    public static void enregistrer(IEventBus modBus) {
        ENTITES.register(modBus);
        modBus.addListener((EntityAttributeCreationEvent e)
                -> e.put(HORS_LA_LOI.get(), HorsLaLoi.attributs().build()));
        NeoForge.EVENT_BUS.addListener(HorsLaLois::surTick);
        NeoForge.EVENT_BUS.addListener(HorsLaLois::surMort);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, HorsLaLois::surDegats);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, HorsLaLois::surClicBloc);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, HorsLaLois::surCasse);
        NeoForge.EVENT_BUS.addListener(HorsLaLois::commandes);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, HorsLaLois::surClicMonture);
    }

    // --- Placement ----------------------------------------------------------

    /** Pourquoi un hors-la-loi n'a pas sa place à cet endroit, ou null s'il l'a. */
    static String pourquoiPas(ServerLevel level, BlockPos p) {
        // Compares dimension keys by identity. Each check returns a readable reason for the
        // diagnostic command.
        if (level.dimension() != Level.OVERWORLD) return "hors du monde principal";
        if (!Carte.courante().contient(p.getX(), p.getZ())) return "hors de la carte protégée";
        for (Villes.Ville v : Villes.toutes()) {
            // This is the distance outside the rectangle on each axis. With x1=100, x2=200 and
            // p.x=50, dx=max(0,max(50,-150))=50. With p.x=150, both terms are -50, so dx=0.
            double dx = Math.max(0, Math.max(v.x1() - p.getX(), p.getX() - v.x2()));
            double dz = Math.max(0, Math.max(v.z1() - p.getZ(), p.getZ() - v.z2()));
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < DISTANCE_VILLE_MIN) {
                return "à " + (int) dist + " blocs de la ville « " + v.nom() + " » (" + (int) DISTANCE_VILLE_MIN + " minimum)";
            }
        }
        // Jamais à moins de 3 chunks des terres d'une bande
        Bandes gs = Bandes.de(level.getServer());
        // Scans a 7×7 chunk square around p's chunk, which is 3 chunks in each direction.
        ChunkPos c = ChunkPos.containing(p);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // Chunks are looked up by packed long key, and duChunk returns the owning band or
                // null. The first claimed chunk found ends the check.
                Bandes.Bande b = gs.duChunk(ChunkPos.pack(c.x() + dx, c.z() + dz));
                if (b != null) return "trop près des terres de la bande « " + b.nom + " »";
            }
        }
        // Null is the only "allowed" answer, and callers test for != null.
        return null;
    }

    /**
     * Applies the same map, town-distance and band-land rules as pourquoiPas, but without the
     * dimension check and without building a message. The camp code uses it.
     */
    private static boolean endroitSauvage(ServerLevel level, BlockPos p) {
        if (!Carte.courante().contient(p.getX(), p.getZ())) return false;
        for (Villes.Ville v : Villes.toutes()) {
            double dx = Math.max(0, Math.max(v.x1() - p.getX(), p.getX() - v.x2()));
            double dz = Math.max(0, Math.max(v.z1() - p.getZ(), p.getZ() - v.z2()));
            if (Math.sqrt(dx * dx + dz * dz) < DISTANCE_VILLE_MIN) return false;
        }
        Bandes gs = Bandes.de(level.getServer());
        ChunkPos c = ChunkPos.containing(p);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (gs.duChunk(ChunkPos.pack(c.x() + dx, c.z() + dz)) != null) return false;
            }
        }
        return true;
    }

    /** Le sol praticable le plus haut en ce point, ou null. */
    private static BlockPos sol(ServerLevel level, int x, int z) {
        // On ne charge pas de terres lointaines : seulement les chunks déjà chargés
        if (!level.hasChunkAt(new BlockPos(x, 0, z))) return null;
        // Scans from the build top down to the first block above the minimum height. haut stays
        // null if nothing qualifies.
        BlockPos haut = null;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(x, level.getMaxY(), z);
        for (int y = level.getMaxY(); y > level.getMinY(); y--) {
            m.setY(y);
            BlockState b = level.getBlockState(m);
            // Air, leaves and blocks with neither a collision shape nor fluid, such as short
            // plants, are passed over. The ground is the first solid or fluid block, and the
            // returned spot is the block above it.
            if (!b.isAir() && !b.is(BlockTags.LEAVES)
                    && (!b.getCollisionShape(level, m).isEmpty() || !b.getFluidState().isEmpty())) {
                // m is mutated on every iteration, so the result must be copied out as an
                // immutable position.
                haut = m.above().immutable();
                break;
            }
        }
        // An empty column, or one holding only leaves and plants, has no ground.
        if (haut == null) return null;
        BlockState dessous = level.getBlockState(haut.below());
        // The block below must have a sturdy top face, and neither the feet spot nor the block
        // below may hold fluid. On open water the first qualifying block is water, so the check
        // fails and the result is null.
        if (dessous.isFaceSturdy(level, haut.below(), Direction.UP)
                && level.getFluidState(haut).isEmpty()
                && level.getFluidState(haut.below()).isEmpty()) {
            return haut;
        }
        return null;
    }

    private static HorsLaLoi faireApparaitre(ServerLevel level, BlockPos p) {
        // create can return null, and callers treat null as a failed spot.
        HorsLaLoi h = HORS_LA_LOI.get().create(level, EntitySpawnReason.EVENT);
        if (h == null) return null;
        // Placed at the block centre with a random yaw.
        h.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, level.getRandom().nextFloat() * 360, 0);
        // Runs spawn initialisation with the local difficulty before the entity joins the world.
        h.finalizeSpawn(level, level.getCurrentDifficultyAt(p), EntitySpawnReason.EVENT, null);
        level.addFreshEntity(h);
        return h;
    }

    /** Fait apparaître des hors-la-loi aux abords d'un point. */
    public static int groupe(ServerLevel level, BlockPos centre, int nombre) {
        // Makes at most nombre*4 attempts at offsets of -4..4 on each axis around centre. For
        // nombre=3 that is up to 12 tries, and the return value is how many actually appeared,
        // possibly fewer.
        int n = 0;
        RandomSource r = level.getRandom();
        for (int i = 0; i < nombre * 4 && n < nombre; i++) {
            BlockPos p = sol(level, centre.getX() + r.nextInt(9) - 4, centre.getZ() + r.nextInt(9) - 4);
            if (p != null && faireApparaitre(level, p) != null) n++;
        }
        return n;
    }

    /**
     * Un groupe de hors-la-loi à cheval : une monture sellée par cavalier.
     * Il faut au moins 2 cavaliers, sinon rien n'apparaît.
     */
    public static int groupeACheval(ServerLevel level, BlockPos centre, int nombre) {
        // Horses are kept here and only added to the world at the end. A group that fails leaves
        // nothing behind.
        List<Horse> chevaux = new ArrayList<>();
        RandomSource r = level.getRandom();
        // Makes up to nombre*5 attempts at offsets of -5..5.
        for (int i = 0; i < nombre * 5 && chevaux.size() < nombre; i++) {
            BlockPos p = sol(level, centre.getX() + r.nextInt(11) - 5, centre.getZ() + r.nextInt(11) - 5);
            if (p == null) continue;
            Horse h = EntityTypes.HORSE.create(level, EntitySpawnReason.EVENT);
            HorsLaLoi c = HORS_LA_LOI.get().create(level, EntitySpawnReason.EVENT);
            // If either creation fails, the other entity was never added to the world and is
            // simply dropped.
            if (h == null || c == null) continue;
            float lacet = r.nextFloat() * 360;
            h.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, lacet, 0);
            // Tests the horse's bounding box, which is wider than a single block, against the
            // terrain at that spot.
            if (!level.noCollision(h, h.getBoundingBox())) continue;
            h.finalizeSpawn(level, level.getCurrentDifficultyAt(p), EntitySpawnReason.EVENT, null);
            // Adulte, domestiqué et sellé ; la selle ne tombe pas
            h.setAge(0);
            h.setTamed(true);
            h.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));
            // A drop chance of 0 means the saddle never drops when the horse dies.
            h.setDropChance(EquipmentSlot.SADDLE, 0);
            // Vitesse de base d'au moins 0.28
            AttributeInstance vitesse = h.getAttribute(Attributes.MOVEMENT_SPEED);
            // Only slow horses are raised to 0.28. Faster ones keep their rolled speed.
            if (vitesse != null && vitesse.getBaseValue() < 0.28) vitesse.setBaseValue(0.28);
            // montures, fuir and surClicMonture all use this tag to recognise outlaw horses.
            h.addTag(MONTURE);
            // The rider gets the same position and yaw as its horse.
            c.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, lacet, 0);
            c.finalizeSpawn(level, level.getCurrentDifficultyAt(p), EntitySpawnReason.EVENT, null);
            // The rider is linked to the horse before either one is in the world.
            // addFreshEntityWithPassengers then adds the pair together.
            c.startRiding(h);
            chevaux.add(h);
        }
        if (chevaux.size() < 2) return 0; // rien n'a encore été ajouté au monde
        // Each horse brings its rider into the world.
        for (Horse h : chevaux) level.addFreshEntityWithPassengers(h);
        return chevaux.size();
    }

    // --- Montures libérées ---------------------------------------------------

    /** Les montures de hors-la-loi sans cavalier (à moins de 128 blocs d'un joueur) s'écartent du
     *  joueur le plus proche, puis disparaissent après ~10 s, ou dès qu'aucun joueur n'est à moins
     *  de 48 blocs. Une monture remontée n'est plus suivie. */
    private static void montures(ServerLevel level) {
        // The server tick count is the clock for the deadlines stored in FUITES.
        int t = level.getServer().getTickCount();
        // Suivre les montures de bandit sans cavalier autour des joueurs…
        for (ServerPlayer p : level.players()) {
            // Only horses that carry the tag and have no passenger are picked up, within 128
            // blocks of any overworld player.
            for (Horse h : level.getEntitiesOfClass(
                    Horse.class, p.getBoundingBox().inflate(128),
                    x -> x.entityTags().contains(MONTURE) && !x.isVehicle())) {
                // putIfAbsent keeps the first deadline, so rescanning every second never extends
                // it. 200 ticks is 10 s at 20 ticks per second.
                FUITES.putIfAbsent(h.getUUID(), t + 200); // ~10 s
            }
        }
        // … et les faire s'écarter tant que le joueur est assez proche. Sinon, elles disparaissent.
        Iterator<Map.Entry<UUID, Integer>> it = FUITES.entrySet().iterator();
        // Each tracked horse ends in one of three ways: forgotten, discarded, or sent away from
        // the nearest player.
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            // The horse is forgotten if it is not found in this level, for example when unloaded
            // or elsewhere, or if it is dead.
            if (!(level.getEntity(e.getKey()) instanceof Horse h) || !h.isAlive()) {
                it.remove(); continue;
            }
            if (h.isVehicle()) { it.remove(); continue; } // montée : ce n'est plus une fuite
            // Null when no player is within 64 blocks. That case falls into the disappearance
            // branch below.
            Player j = level.getNearestPlayer(h, 64);
            if (t >= e.getValue() || j == null || j.distanceTo(h) > 48) {
                // Délai écoulé ou plus de joueur proche : elle disparaît
                h.discard();
                it.remove();
                continue;
            }
            // The horse's position minus the player's, with y zeroed. For a horse at (10,64,0) and
            // a player at (0,64,0) this gives (10,0,0).
            Vec3 fuite = h.position().subtract(j.position()).multiply(1, 0, 1); // dans le plan horizontal
            if (fuite.lengthSqr() < 1.0E-4) fuite = new Vec3(1, 0, 0); // joueur au même endroit : direction arbitraire
            // Cible à 16 blocs à l'opposé du joueur, renouvelée à chaque passage
            Vec3 cible = h.position().add(fuite.normalize().scale(16));
            // The path is recomputed every second at speed modifier 2.0, and the y stays at the
            // horse's current height.
            h.getNavigation().moveTo(cible.x, h.getY(), cible.z, 2.0);
        }
    }

    /** Un hors-la-loi monté qui meurt libère sa monture, qui s'enfuit à son tour. */
    private static void fuir(Entity monture, ServerLevel level) {
        // Vehicles that are not horses, and horses without the outlaw tag, are ignored.
        if (!(monture instanceof Horse h)
                || !h.entityTags().contains(MONTURE)) return;
        // Registers the horse as soon as the rider dies rather than waiting for the next
        // per-second scan. putIfAbsent leaves any existing deadline unchanged.
        FUITES.putIfAbsent(h.getUUID(), level.getServer().getTickCount() + 200);
    }

    /** Hors créatif, aucune interaction possible avec une monture de hors-la-loi (ni la monter). */
    private static void surClicMonture(PlayerInteractEvent.EntityInteract event) {
        // Cancelling with FAIL blocks every interaction, including mounting. Creative players are
        // exempt.
        if (!(event.getTarget() instanceof Horse h)) return;
        if (!h.entityTags().contains(MONTURE) || event.getEntity().isCreative()) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    // --- Tick : apparitions errantes + nettoyage des camps ----------------

    private static void surTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Every modulus here is a multiple of 20. The wandering pass (t%18000==0) and the camp
        // pass (t%6000==3000) never share a tick, and the per-second pass, which falls on t%20==7,
        // never meets either of them.
        int t = server.getTickCount();
        // Only the overworld is handled, because pourquoiPas rejects every other dimension.
        ServerLevel level = server.overworld();
        if (t % ERRANTS_PERIODE == 0) errants(level);
        if (t % 20 == 7) montures(level); // toutes les secondes
        if (t % 6000 == 3000) {
            HorsLaLois h = de(server);
            // Toutes les 5 min : démontage des camps finis, puis peut-être un nouveau camp
            h.nettoyer(level, false);
            h.peutEtreUnCamp(level);
        }
    }

    private static void errants(ServerLevel level) {
        RandomSource r = level.getRandom();
        for (ServerPlayer p : level.players()) {
            // Spectators never trigger groups. Each other player gets an independent chance roll.
            if (p.isSpectator() || r.nextFloat() > ERRANTS_CHANCE) continue;
            if (level.getEntitiesOfClass(HorsLaLoi.class,
                    p.getBoundingBox().inflate(96)).size() >= ERRANTS_MAX) continue;
            // Le joueur lui-même doit être en zone sauvage
            if (pourquoiPas(level, p.blockPosition()) != null) continue;
            // Un point à 24-47 blocs, plusieurs essais
            for (int essai = 0; essai < 8; essai++) {
                // The distance is 24 + nextInt(24), so 24..47 blocks in a random direction.
                double angle = r.nextDouble() * Math.PI * 2;
                double distance = 24 + r.nextInt(24);
                // The y only comes from the player. sol rescans the whole column for the ground.
                BlockPos c = BlockPos.containing(p.getX() + Math.cos(angle) * distance,
                        p.getY(), p.getZ() + Math.sin(angle) * distance);
                // The candidate point must also pass pourquoiPas and have ground in an already
                // loaded chunk.
                if (pourquoiPas(level, c) != null || sol(level, c.getX(), c.getZ()) == null) continue;
                // Environ un groupe sur trois arrive à cheval
                boolean aCheval = r.nextFloat() < PART_A_CHEVAL;
                // The group size is 2 or 3. A mounted group yields 0 unless at least 2 horses fit.
                int n = aCheval ? groupeACheval(level, c, 2 + r.nextInt(2)) : groupe(level, c, 2 + r.nextInt(2));
                // The first attempt that produces anyone ends this player's turn. Otherwise up to
                // 8 points are tried.
                if (n > 0) {
                    WW.LOGGER.info("Hors-la-loi : groupe de {}{} apparu en {} près de {}",
                            n, aCheval ? " cavaliers" : "", c.toShortString(), p.getName().getString());
                    break;
                }
            }
        }
    }

    // --- Campements --------------------------------------------------------

    private void nouveauJour() {
        // LocalDate.toString gives an ISO year-month-day string for the current date in the Paris
        // time zone.
        String auj = LocalDate.now(FUSEAU).toString();
        if (!auj.equals(jour)) {
            jour = auj;
            campsDuJour = 0;
            setDirty();
        }
    }

    private void peutEtreUnCamp(ServerLevel level) {
        // The counter is rolled over before the daily cap is read.
        nouveauJour();
        long maintenant = System.currentTimeMillis();
        // Un camp reste « actif » 24 h après sa création (ou seulement 10 min après s'il a été pillé)
        long valides = camps.stream().filter(c -> maintenant - c.cree() <= DUREE_CAMP
                && (c.pille() == 0 || maintenant - c.pille() <= APRES_PILLAGE)).count();
        if (campsDuJour >= CAMPS_PAR_JOUR || valides >= CAMPS_PAR_JOUR) return;
        RandomSource r = level.getRandom();
        // allMatch is true on an empty player list, so with nobody online no camp is attempted
        // either.
        if (level.players().stream().allMatch(Player::isSpectator)) return;
        // Une chance sur huit à chaque passage
        if (r.nextFloat() > 0.125F) return;

        Carte carte = Carte.courante();
        // An inactive map means no automatic camps, and the method returns before any position is
        // drawn.
        if (!carte.actif) return;
        for (int essai = 0; essai < 10; essai++) {
            // Keeps an 8-block margin from the edges. With minX=0 and maxX=1000, nextInt(984)
            // gives x in 8..991. On a map 16 or fewer blocks wide, nextInt(1) is 0 and x=minX+8.
            int x = carte.minX + 8 + r.nextInt(Math.max(1, carte.maxX - carte.minX - 16));
            int z = carte.minZ + 8 + r.nextInt(Math.max(1, carte.maxZ - carte.minZ - 16));
            // The y is a placeholder. endroitSauvage and creerCamp only read x and z.
            BlockPos c = new BlockPos(x, 0, z);
            if (!endroitSauvage(level, c)) continue;
            // On charge les chunks alentour : sol() ignore les chunks non chargés
            charger(level, c);
            // Only a successful camp counts toward the day. Up to 10 positions are tried per pass.
            if (creerCamp(level, c, false) != null) {
                campsDuJour++;
                setDirty();
                return;
            }
        }
    }

    private static void charger(ServerLevel level, BlockPos c) {
        // Loads the 3×3 chunks around the point's chunk. This covers at least 16 blocks beyond c
        // on every side, more than the camp's furthest offsets.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.getChunk((c.getX() >> 4) + dx, (c.getZ() >> 4) + dz);
            }
        }
    }

    /** Monte un campement complet autour d'un point : tente, feu, tonneau, foin, coffre, gardes. */
    public Camp creerCamp(ServerLevel level, BlockPos xz, boolean force) {
        // The ground at the column of xz. The y of xz is ignored.
        BlockPos c = sol(level, xz.getX(), xz.getZ());
        if (c == null) return null;
        // force, used by the admin command, skips the wild-place rules but not the flatness check.
        if (!force && !endroitSauvage(level, c)) return null;
        // Terrain assez plat : au plus 1 bloc d'écart sur 9 × 7
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos s = sol(level, c.getX() + dx, c.getZ() + dz);
                if (s == null || Math.abs(s.getY() - c.getY()) > 1) return null;
            }
        }

        // Positions actually placed. They are used for later removal, for break protection and to
        // keep guards off camp blocks.
        List<BlockPos> blocs = new ArrayList<>();
        int y = c.getY();
        // Une tente : plancher de dalles, côtés et toit en laine blanche
        for (int dx = -2; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                poser(level, blocs, c.offset(dx, 0, dz), Blocks.SPRUCE_SLAB.defaultBlockState());
            }
            poser(level, blocs, c.offset(dx, 1, -1), Blocks.WOOL.white().defaultBlockState());
            poser(level, blocs, c.offset(dx, 1, 2), Blocks.WOOL.white().defaultBlockState());
            for (int dz = 0; dz <= 1; dz++) {
                poser(level, blocs, c.offset(dx, 2, dz), Blocks.WOOL.white().defaultBlockState());
            }
        }
        // Supports de tente
        for (int dx : new int[]{-2, 1}) {
            for (int dz : new int[]{-1, 2}) {
                poser(level, blocs, c.offset(dx, 0, dz), Blocks.DARK_OAK_FENCE.defaultBlockState());
            }
        }
        // Piquets
        BlockPos t1 = sol(level, c.getX() - 3, c.getZ());
        BlockPos t2 = sol(level, c.getX() - 4, c.getZ());
        if (t1 != null) poser(level, blocs, t1, Blocks.SPRUCE_FENCE.defaultBlockState());
        if (t2 != null) poser(level, blocs, t2, Blocks.SPRUCE_FENCE.defaultBlockState());
        // Feu, tonneau, réserve de fourrage
        BlockPos feu = sol(level, c.getX() + 1, c.getZ() + 5);
        if (feu != null) poser(level, blocs, feu, Blocks.CAMPFIRE.defaultBlockState());
        BlockPos tonneau = sol(level, c.getX() + 3, c.getZ());
        if (tonneau != null) poser(level, blocs, tonneau, Blocks.BARREL.defaultBlockState());
        BlockPos foin = sol(level, c.getX() - 1, c.getZ() + 4);
        if (foin != null) poser(level, blocs, foin, Blocks.HAY_BLOCK.defaultBlockState());

        // Le coffre : à côté de la tente, posé sur le sol
        BlockPos coffre = c.offset(2, 1, 1).atY(sol(level, c.getX() + 2, c.getZ() + 1).getY());
        // If poser refuses the spot, no chest exists there, remplirCoffre returns without loot,
        // and the camp still records this position.
        poser(level, blocs, coffre, Blocks.CHEST.defaultBlockState()
                .setValue(ChestBlock.FACING, Direction.EAST));

        // Les gardes : persistants et attachés au camp (rayon 12)
        List<UUID> gardes = new ArrayList<>();
        RandomSource r = level.getRandom();
        // See GARDES_MAX: n is 3..10.
        int n = GARDES_MIN + r.nextInt(GARDES_MAX - GARDES_MIN + 1);
        // Makes up to n*4 tries at offsets dx -5..5 and dz -2..6, stopping once n guards stand.
        for (int i = 0; i < n * 4 && gardes.size() < n; i++) {
            BlockPos p = sol(level, c.getX() + r.nextInt(11) - 5, c.getZ() + r.nextInt(9) - 2);
            // Skips spots standing on a camp block, such as the tent roof or the barrel.
            if (p == null || blocs.contains(p.below())) continue;
            HorsLaLoi h = faireApparaitre(level, p);
            if (h == null) continue;
            // Persistence stops the guards from despawning. setHomeTo keeps them within 12 blocks
            // of the centre.
            h.setPersistenceRequired();
            h.setHomeTo(c, 12);
            gardes.add(h.getUUID());
        }

        // Loot scales with the guards that appeared, with a floor of 3 rounds even if fewer
        // spawned.
        remplirCoffre(level, coffre, Math.max(3, gardes.size()));

        // pille=0 means the camp has not been looted.
        Camp camp = new Camp(c, coffre, blocs, gardes, System.currentTimeMillis(), 0);
        camps.add(camp);
        setDirty();
        WW.LOGGER.info("Camp de hors-la-loi installé en {}", c.toShortString());
        return camp;
    }

    private static void poser(ServerLevel level, List<BlockPos> blocs, BlockPos p, BlockState etat) {
        BlockState la = level.getBlockState(p);
        // A non-replaceable block that has a collision shape or fluid is left alone, and the spot
        // is not recorded.
        if (!la.canBeReplaced() && (!la.getCollisionShape(level, p).isEmpty() || !la.getFluidState().isEmpty())) return;
        if (la.getBlock() instanceof DoublePlantBlock) {
            level.removeBlock(p, false);
        }
        // UPDATE_ALL notifies neighbours and sends the change to clients.
        level.setBlock(p, etat, Block.UPDATE_ALL);
        // Only placed positions are recorded, so nettoyer never clears a block the camp did not
        // set.
        blocs.add(p.immutable());
    }

    /** Le butin d'un camp : or, vivres simples, munitions. */
    private static void remplirCoffre(ServerLevel level, BlockPos p, int gardes) {
        // A missing or different block entity leaves the camp without loot.
        if (!(level.getBlockEntity(p) instanceof ChestBlockEntity coffre)) return;
        RandomSource r = level.getRandom();
        // Insertion order fixes the order in which stacks are built, but the shuffled slots decide
        // where they end up.
        Map<Item, Integer> total = new LinkedHashMap<>();
        Item[] vivres = {Items.BREAD, ObjetsWW.VENAISON_CUITE.get(), Items.COOKED_BEEF, ObjetsWW.PAIN_MAIS.get(), Items.APPLE};
        Item[] balles = {ObjetsWW.BALLE_REVOLVER.get(), ObjetsWW.BALLE_CARABINE.get(), ObjetsWW.CARTOUCHE_FUSIL_CHASSE.get()};
        // Each round adds one gold nugget, 1-2 of one random food and 2-3 random rounds of
        // ammunition. Three rounds give 3 nuggets, 3-6 food and 6-9 ammunition.
        for (int g = 0; g < gardes; g++) {
            total.merge(Items.GOLD_NUGGET, 1, Integer::sum);
            total.merge(vivres[r.nextInt(vivres.length)], 1 + r.nextInt(2), Integer::sum);
            int nb = 2 + r.nextInt(2);
            for (int i = 0; i < nb; i++) total.merge(balles[r.nextInt(balles.length)], 1, Integer::sum);
        }
        // On regroupe en piles
        List<ItemStack> butin = new ArrayList<>();
        // Totals are split into piles of at most the item's stack size. For example, 70 of an item
        // that stacks to 64 becomes 64 and 6.
        for (Map.Entry<Item, Integer> e : total.entrySet()) {
            int reste = e.getValue();
            while (reste > 0) {
                ItemStack st = new ItemStack(e.getKey());
                int q = Math.min(reste, st.getMaxStackSize());
                st.setCount(q);
                butin.add(st);
                reste -= q;
            }
        }
        // Rangement au hasard dans les cases libres du coffre
        List<Integer> libres = new ArrayList<>();
        for (int i = 0; i < coffre.getContainerSize(); i++) if (coffre.getItem(i).isEmpty()) libres.add(i);
        // Shuffled with a java.util.Random seeded from the level's random source.
        Collections.shuffle(libres, new Random(r.nextLong()));
        // Stacks beyond the number of free slots are not placed.
        for (int i = 0; i < butin.size() && i < libres.size(); i++) {
            coffre.setItem(libres.get(i), butin.get(i));
        }
    }

    /** Démonte les camps arrivés en fin de vie (et leurs gardes survivants). Renvoie le compte. */
    private int nettoyer(ServerLevel level, boolean tous) {
        long maintenant = System.currentTimeMillis();
        int n = 0;
        // Walking backwards lets remove(i) run without shifting entries not yet visited.
        for (int i = camps.size() - 1; i >= 0; i--) {
            Camp c = camps.get(i);
            // tous forces every camp. Otherwise a camp ends more than 24 h after creation or more
            // than 10 min after being looted.
            boolean fini = tous || maintenant - c.cree() > DUREE_CAMP
                    || (c.pille() > 0 && maintenant - c.pille() > APRES_PILLAGE);
            if (!fini) continue;
            // Un camp dans une zone non chargée reste en place (il sera démonté à une passe suivante)
            if (!level.hasChunkAt(c.centre())) continue;
            for (BlockPos p : c.blocs()) {
                // The chest is emptied before it becomes air, so its contents are not spilled on
                // the ground.
                if (p.equals(c.coffre()) && level.getBlockEntity(p) instanceof ChestBlockEntity ce) ce.clearContent();
                // Every recorded position is set to air, whatever stands there now.
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // Guards are found only if they are loaded in this level. Others are simply not
            // touched.
            for (UUID id : c.gardes()) {
                Entity e = level.getEntity(id);
                if (e != null) e.discard();
            }
            camps.remove(i);
            n++;
            setDirty();
        }
        return n;
    }

    // --- Pillage : par le coffre du camp ----------------------------------

    private Camp campDuCoffre(BlockPos p) {
        // Linear search by exact position over all camps.
        for (Camp c : camps) if (c.coffre().equals(p)) return c;
        return null;
    }

    private Camp campDuBloc(BlockPos p) {
        // Checks each camp's block list in turn, so the cost grows with every placed block.
        for (Camp c : camps) if (c.blocs().contains(p)) return c;
        return null;
    }

    private static void surClicBloc(PlayerInteractEvent.RightClickBlock event) {
        // Only server-side players in the overworld. Client-side events fail the ServerPlayer
        // pattern.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.level().dimension() != Level.OVERWORLD) return;
        HorsLaLois h = de(p.level().getServer());
        Camp c = h.campDuCoffre(event.getPos());
        if (c == null) return;
        ServerLevel level = p.level();
        // Any outlaw within 24 blocks of the centre counts, guard or wanderer alike.
        boolean gardes = !level.getEntitiesOfClass(HorsLaLoi.class,
                new AABB(c.centre()).inflate(24)).isEmpty();
        // Non-creative players are refused while any outlaw is near. When the interaction is
        // allowed it is not cancelled, so the chest opens normally.
        if (gardes && !p.isCreative()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            p.sendOverlayMessage(Component.literal("Les hors-la-loi gardent encore le camp.")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // Premier pillage : le camp est marqué pillé et le joueur gagne du prestige
        if (c.pille() == 0) {
            // Camp is an immutable record, so a copy with the looting time replaces it at the same
            // index. This also starts the 10-minute countdown to removal.
            h.camps.set(h.camps.indexOf(c), new Camp(c.centre(), c.coffre(), c.blocs(),
                    c.gardes(), c.cree(), System.currentTimeMillis()));
            h.setDirty();
            // Awarded once per camp, because pille is non-zero afterwards.
            Prestige.ajouter(p, 3, "camp de hors-la-loi pillé");
        }
    }

    private static void surCasse(BreakBlockEvent event) {
        // Creative players and other dimensions are not checked. Non-creative players cannot break
        // any recorded camp block.
        if (!(event.getPlayer() instanceof ServerPlayer p) || p.isCreative()
                || p.level().dimension() != Level.OVERWORLD) return;
        if (de(p.level().getServer()).campDuBloc(event.getPos()) != null) event.setCanceled(true);
    }

    private static void surMort(LivingDeathEvent event) {
        // Une mort annulée ne compte pas
        if (event.isCanceled() || !(event.getEntity() instanceof HorsLaLoi hll)) return;
        // Quel que soit le tueur, la monture d'un cavalier mort s'enfuit
        if (hll.getVehicle() != null && hll.level() instanceof ServerLevel sl) {
            // The vehicle is handed to fuir, which ignores anything that is not a tagged horse.
            fuir(hll.getVehicle(), sl);
        }
        // getEntity is the responsible entity, such as a shooter, so kills by a player's
        // projectiles also give prestige.
        if (event.getSource().getEntity() instanceof ServerPlayer tueur) {
            Prestige.ajouter(tueur, 1, "hors-la-loi abattu");
        }
    }

    /** Dans les villes, les hors-la-loi ne blessent personne : zone sûre. */
    private static void surDegats(LivingIncomingDamageEvent event) {
        // Only damage caused by an outlaw is considered. The victim's position decides whether it
        // counts as being in town.
        if (!(event.getSource().getEntity() instanceof HorsLaLoi)) return;
        if (Villes.estEnVille(event.getEntity().level(), event.getEntity().blockPosition())) {
            event.setCanceled(true);
        }
    }

    // --- Administration ---------------------------------------------------

    private static void commandes(RegisterCommandsEvent event) {
        // Every subcommand sits under /wwadmin horslaloi and requires gamemaster permission.
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.literal("wwadmin").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("horslaloi")
                        .then(Commands.literal("groupe")
                                .executes(ctx -> groupeIci(ctx.getSource(), 3))
                                .then(Commands.argument("nombre", IntegerArgumentType.integer(1, 10))
                                        .executes(ctx -> groupeIci(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "nombre")))))
                        .then(Commands.literal("cavaliers")
                                .executes(ctx -> cavaliersIci(ctx.getSource(), 2))
                                .then(Commands.argument("nombre", IntegerArgumentType.integer(2, 6))
                                        .executes(ctx -> cavaliersIci(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "nombre")))))
                        .then(Commands.literal("camp")
                                .executes(ctx -> {
                                    ServerLevel level = ctx.getSource().getServer().overworld();
                                    BlockPos ici = BlockPos.containing(ctx.getSource().getPosition());
                                    // The town check and the camp both use the point 8 blocks
                                    // toward +x, not the caller's own position.
                                    Villes.Ville ville = Villes.villeEn(level, ici.offset(8, 0, 0));
                                    if (ville != null) {
                                        ctx.getSource().sendFailure(Component.literal(
                                                "Vous êtes dans la ville « " + ville.nom() + " » : pas de camp en ville (les hors-la-loi y disparaissent)."));
                                        return 0;
                                    }
                                    Camp c = de(ctx.getSource().getServer())
                                            .creerCamp(level, ici.offset(8, 0, 0), true);
                                    if (c == null) {
                                        ctx.getSource().sendFailure(Component.literal("Terrain inadapté (il faut un sol plat et sec à 8 blocs à l'est)."));
                                        return 0;
                                    }
                                    return ok(ctx.getSource(), "Camp installé en " + c.centre().toShortString()
                                            + " avec " + c.gardes().size() + " gardes.");
                                }))
                        .then(Commands.literal("diagnostic")
                                .executes(ctx -> {
                                    ServerLevel level = ctx.getSource().getServer().overworld();
                                    BlockPos ici = BlockPos.containing(ctx.getSource().getPosition());
                                    String raison = pourquoiPas(level, ici);
                                    // Uses the same 96-block radius that errants compares against
                                    // ERRANTS_MAX.
                                    int proches = level.getEntitiesOfClass(HorsLaLoi.class,
                                            new AABB(ici).inflate(96)).size();
                                    ok(ctx.getSource(), "Ici : " + (raison == null
                                            ? "les errants peuvent apparaître" : "pas d'errants, " + raison) + ".");
                                    ok(ctx.getSource(), "Difficulté : " + level.getDifficulty().getSerializedName()
                                            + (level.getDifficulty() == Difficulty.PEACEFUL
                                            ? " (en Paisible, les hors-la-loi disparaissent aussitôt)" : "")
                                            + " ; hors-la-loi à moins de 96 blocs : " + proches + "/"
                                            + ERRANTS_MAX + " ; essai toutes les "
                                            + (ERRANTS_PERIODE / 20) + " s, " + (int) (ERRANTS_CHANCE * 100) + " % de chance.");
                                    return 1;
                                }))
                        .then(Commands.literal("camps")
                                .executes(ctx -> {
                                    HorsLaLois h = de(ctx.getSource().getServer());
                                    // Rolling the date first keeps the shown count from carrying
                                    // over from a previous day. This may mark the data dirty.
                                    h.nouveauJour();
                                    ok(ctx.getSource(), h.camps.size() + " camp(s) actif(s), "
                                            + h.campsDuJour + "/" + CAMPS_PAR_JOUR + " aujourd'hui.");
                                    for (Camp c : h.camps) {
                                        ok(ctx.getSource(), "- " + c.centre().toShortString()
                                                + (c.pille() > 0 ? " (pillé)" : ""));
                                    }
                                    // The command result is the number of camps listed.
                                    return h.camps.size();
                                }))
                        .then(Commands.literal("nettoyer")
                                .executes(ctx -> {
                                    int n = de(ctx.getSource().getServer())
                                            .nettoyer(ctx.getSource().getServer().overworld(), true);
                                    return ok(ctx.getSource(), n + " camp(s) démonté(s) "
                                            + "(les camps dans des zones non chargées restent).");
                                }))));
    }

    private static int groupeIci(CommandSourceStack src, int n) {
        ServerLevel level = src.getServer().overworld();
        // The group is placed 6 blocks toward +x, and the town check looks at that point.
        BlockPos lieu = BlockPos.containing(src.getPosition()).offset(6, 0, 0);
        Villes.Ville ville = Villes.villeEn(level, lieu);
        if (ville != null) {
            src.sendFailure(Component.literal(
                    "Vous êtes dans la ville « " + ville.nom() + " » : les hors-la-loi y disparaissent aussitôt (zone sûre). Sortez de la ville."));
            return 0;
        }
        int k = groupe(level, lieu, n);
        return ok(src, k + " hors-la-loi apparus.");
    }

    private static int cavaliersIci(CommandSourceStack src, int n) {
        ServerLevel level = src.getServer().overworld();
        BlockPos lieu = BlockPos.containing(src.getPosition()).offset(10, 0, 0);
        Villes.Ville ville = Villes.villeEn(level, lieu);
        if (ville != null) {
            src.sendFailure(Component.literal(
                    "Vous êtes dans la ville « " + ville.nom() + " » : les hors-la-loi y disparaissent aussitôt (zone sûre). Sortez de la ville."));
            return 0;
        }
        // groupeACheval returns 0 unless at least 2 horses fit, which is the failure reported
        // below.
        int k = groupeACheval(level, lieu, n);
        if (k == 0) {
            src.sendFailure(Component.literal("Pas assez de place pour au moins 2 cavaliers à 10 blocs à l'est."));
            return 0;
        }
        return ok(src, k + " cavaliers hors-la-loi apparus.");
    }

    private static int ok(CommandSourceStack src, String msg) {
        // true also broadcasts the message to other operators. Returning 1 lets callers pass it
        // straight back as a command result.
        src.sendSuccess(() -> Component.literal(msg).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /** Un campement : centre, coffre, blocs posés, gardes, dates de création et de pillage (ms). */
    public record Camp(BlockPos centre, BlockPos coffre, List<BlockPos> blocs, List<UUID> gardes, long cree, long pille) {
        /**
         * pille is optional with a default of 0, so a saved camp without it loads as unlooted. The
         * other fields are required.
         */
        public static final Codec<Camp> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("centre").forGetter(Camp::centre),
                BlockPos.CODEC.fieldOf("coffre").forGetter(Camp::coffre),
                BlockPos.CODEC.listOf().fieldOf("blocs").forGetter(Camp::blocs),
                UUIDUtil.STRING_CODEC.listOf().fieldOf("gardes").forGetter(Camp::gardes),
                Codec.LONG.fieldOf("cree").forGetter(Camp::cree),
                Codec.LONG.optionalFieldOf("pille", 0L).forGetter(Camp::pille)
        ).apply(i, Camp::new));
    }
}
