/*
 * Snapshots owned zones (band chunks and buildings that are not free) into compressed NBT files
 * and writes them back when the zone loses or changes its owner. A server tick handler rebuilds
 * the wanted zones once a second and reconciles them with the active map. Lost or reassigned zones
 * go to the restoration queue, and new ones go to the snapshot queue. Each tick then runs at most
 * one restoration, or else one snapshot. The active map and the restoration queue are saved
 * through the codec; the snapshot queue is not saved and is refilled by the next reconciliation.
 */
package fr.garmefen.monde;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.garmefen.WW;
import fr.garmefen.bande.Bandes;
import fr.garmefen.ville.Batiments;
import fr.garmefen.ville.CommandesBatiments;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Remet les zones possedees (chunks des bandes, batiments non libres) dans
 * l'etat ou elles etaient quand elles ont recu leur proprietaire.
 *
 *  - une zone qui prend un proprietaire est d'abord photographiee dans un
 *    fichier NBT (palette + index des blocs + block entities) ;
 *  - quand elle perd ou change de proprietaire, elle est remise en etat depuis
 *    cette photo, puis la photo est supprimee ;
 *  - une seule photo ou remise en etat par tick.
 *
 * Les entites accrochees et les porte-armures ne sont pas restaurees : elles
 * sont supprimees lors de la remise en etat.
 */
public final class Restauration extends SavedData {

    /** Identifiant de zone -> proprietaire couramment en possession. */
    private final Map<String, String> actives = new LinkedHashMap<>();
    /** Zones a remettre en etat, une par tick pour ne jamais secouer le serveur. */
    private final Deque<String> attente = new ArrayDeque<>();
    /** Zones a photographier avant de les marquer actives. */
    private final Deque<String> aPhotographier = new ArrayDeque<>();

    /**
     * Active zones are saved as "key|owner" strings, and decoding splits each one at its first
     * '|': for example "c:3:-2|rouge" gives key "c:3:-2" and owner "rouge".
     */
    public static final Codec<Restauration> CODEC = RecordCodecBuilder.create(
        i -> i.group(
            Codec.STRING.listOf().optionalFieldOf("actives", List.of())
                .forGetter(r -> r.actives.entrySet().stream()
                    .map(e -> e.getKey() + "|" + e.getValue()).toList()),
            Codec.STRING.listOf().optionalFieldOf("attente", List.of())
                .forGetter(r -> List.copyOf(r.attente))
        ).apply(i, (actives, attente) -> {
            Restauration r = new Restauration();
            for (String s : actives) {
                int sep = s.indexOf('|');
                // Requiring sep > 0 drops entries with no separator or with an empty key.
                if (sep > 0) r.actives.put(s.substring(0, sep), s.substring(sep + 1));
            }
            r.attente.addAll(attente);
            return r;
        })
    );

    /**
     * When nothing is stored yet, the storage builds an empty instance through Restauration::new.
     */
    public static final SavedDataType<Restauration> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("garmefen", "restauration"), Restauration::new, CODEC);

    public static Restauration de(MinecraftServer server) {
        // The data lives in the overworld storage, so every caller gets the same instance.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Zones actuellement occupees par un proprietaire. */
    int nbActives() { return actives.size(); }
    /** Zones en attente de remise en etat. */
    int nbAttente() { return attente.size(); }

    // --- identifiants des zones ------------------------------------------

    private record Zone(String cle, String proprio, int x1, int y1, int z1, int x2, int y2, int z2) {}

    /**
     * Chunk keys keep the signed chunk coordinates, so chunk (3, -2) gives "c:3:-2".
     */
    public static String cleChunk(int cx, int cz) { return "c:" + cx + ":" + cz; }
    /**
     * Building names are lowercased, so names differing only by case share one key and one
     * snapshot file.
     */
    public static String cleBatiment(String nom) { return "b:" + nom.toLowerCase(); }

    /**
     * True only when the zone is active for this owner (case is ignored) and is not waiting for
     * restoration.
     */
    public static boolean prete(MinecraftServer server, String cle, String proprio) {
        Restauration r = de(server);
        String p = r.actives.get(cle);
        return p != null && p.equalsIgnoreCase(proprio) && !r.attente.contains(cle);
    }

    /**
     * Zones a suivre et leur proprietaire :
     *  - les chunks des bandes (cles "c:") ;
     *  - les batiments qui ne sont pas libres (cles "b:").
     * Seules celles touchees par la carte, ou deja actives, sont retenues.
     */
    private Map<String, Zone> voulues(ServerLevel level, Carte carte) {
        Map<String, Zone> m = new HashMap<>();
        // Chunk zones span the whole build height of the level.
        int y1 = level.getMinY(), y2 = level.getMaxY();

        for (Bandes.Bande g : Bandes.de(level.getServer()).toutes()) {
            for (long c : g.chunks) {
                int cx = ChunkPos.getX(c);
                int cz = ChunkPos.getZ(c);
                String cle = cleChunk(cx, cz);
                // A chunk outside the map is still kept if it is already active. Otherwise
                // reconcilier would see it as gone and restore it.
                if (!carte.toucheChunk(cx, cz) && !actives.containsKey(cle)) continue;
                // Chunk coordinates become block bounds: cx = 2 covers x 32..47, and cx = -1
                // covers x -16..-1.
                m.put(cle, new Zone(cle, g.nom, cx * 16, y1, cz * 16, cx * 16 + 15, y2, cz * 16 + 15));
            }
        }
        for (Batiments.Batiment b : Batiments.tous()) {
            if (b.libre()) continue;
            String cle = cleBatiment(b.nom);
            // A building is kept if either corner lies in the map, or if it is already active.
            if (!carte.contient(b.a.getX(), b.a.getZ()) && !carte.contient(b.b.getX(), b.b.getZ())
                && !actives.containsKey(cle)) continue;
            m.put(cle, new Zone(cle, b.cleProprio(), b.a.getX(), b.a.getY(), b.a.getZ(),
                b.b.getX(), b.b.getY(), b.b.getZ()));
        }
        return m;
    }

    // --- boucle ------------------------------------------------------------

    public static void enregistrer() {
        NeoForge.EVENT_BUS.addListener(Restauration::surTick);
    }

    private static void surTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        Carte carte = Carte.de(server);
        // While the map is inactive nothing runs, and both queues stay frozen.
        if (!carte.actif) return;
        Restauration r = de(server);
        ServerLevel level = server.overworld();
        long t = server.getTickCount();

        Map<String, Zone> voulues = null;
        // Reconciliation runs only on ticks that are multiples of 20, which is about once a second
        // at the normal tick rate.
        if (t % 20 == 0) {                              // 1 fois/seconde
            voulues = r.voulues(level, carte);
            r.reconcilier(voulues);
        }

        // --- une remise en etat, au compte-goutte ---
        String cle = r.attente.peekFirst();
        // The key is peeked and polled only after restaurer returns. restaurer catches its own
        // exceptions, so a failed restoration still leaves the queue. The return keeps a snapshot
        // from running in the same tick.
        if (cle != null) {
            r.restaurer(level, cle);
            r.attente.pollFirst();
            r.setDirty();
            return;
        }

        cle = r.aPhotographier.pollFirst();
        if (cle != null) {
            // On ticks without reconciliation, the wanted zones are computed here, only when a
            // snapshot is due.
            if (voulues == null) voulues = r.voulues(level, carte);
            Zone z = voulues.get(cle);
            // This checks again that the zone is still wanted and not already active. If the
            // snapshot fails, the key has already left the queue, so the next reconciliation
            // queues it again.
            if (z != null && !r.actives.containsKey(cle) && r.photographier(level, z)) {
                r.actives.put(cle, z.proprio());
                r.setDirty();
                // The caller is notified only after the zone is recorded as active.
                CommandesBatiments.apresPhoto(level, cle);
            }
        }
    }

    /**
     * The iterator's remove is used so entries can be dropped while the map is being walked.
     */
    private void reconcilier(Map<String, Zone> voulues) {
        // Zone disparue ou proprietaire change -> remise en etat.
        Iterator<Map.Entry<String, String>> it = actives.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            Zone z = voulues.get(e.getKey());
            // An owner comparison that ignores case matches how prete compares owners.
            if (z == null || !z.proprio().equalsIgnoreCase(e.getValue())) {
                it.remove();
                // The contains check keeps one zone from being queued twice.
                if (!attente.contains(e.getKey())) attente.addLast(e.getKey());
                setDirty();
            }
        }
        // Zones connues pas encore photographiees
        for (Zone z : voulues.values()) {
            // A zone that is waiting for restoration is not photographed. After restoration, the
            // next pass queues it again, so the new snapshot captures the restored blocks.
            if (!actives.containsKey(z.cle()) && !attente.contains(z.cle())
                && !aPhotographier.contains(z.cle())) {
                aPhotographier.addLast(z.cle());
            }
        }
    }

    // --- photographie / remise en etat ------------------------------------

    private static Path fichier(MinecraftServer server, String cle) throws IOException {
        // Snapshots sit in the garmefen_restauration folder under the world root, which is created
        // if missing.
        Path dir = server.getWorldPath(LevelResource.ROOT).resolve("garmefen_restauration");
        Files.createDirectories(dir);
        // Any character other than a letter, digit, '_' or '-' becomes '_', so "c:3:-2" is stored
        // as "c_3_-2.nbt".
        return dir.resolve(cle.replaceAll("[^a-zA-Z0-9_\\-]", "_") + ".nbt");
    }

    /** Enregistre les blocs et block entities de la zone dans un fichier NBT. */
    private boolean photographier(ServerLevel level, Zone z) {
        try {
            List<BlockState> palette = new ArrayList<>();
            Map<BlockState, Integer> index = new HashMap<>();
            // Sizes are inclusive, so a chunk zone is 16 by 16 by the level height.
            int dx = z.x2() - z.x1() + 1, dy = z.y2() - z.y1() + 1, dz = z.z2() - z.z1() + 1;
            int[] data = new int[dx * dy * dz];
            ListTag entites = new ListTag();

            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            int n = 0;
            // Blocks are read y, then z, then x. restaurer must walk the same order for the
            // indexes to line up.
            for (int y = z.y1(); y <= z.y2(); y++)
            for (int cz = z.z1(); cz <= z.z2(); cz++)
            for (int x = z.x1(); x <= z.x2(); x++) {
                p.set(x, y, cz);
                BlockState s = level.getBlockState(p);
                // Palette indexes follow the order in which states are first seen. The data array
                // holds one index per block.
                Integer id = index.get(s);
                if (id == null) {
                    id = palette.size();
                    palette.add(s);
                    index.put(s, id);
                }
                data[n++] = id;
                if (s.hasBlockEntity()) {
                    BlockEntity be = level.getBlockEntity(p);
                    // Full metadata includes the block entity's coordinates, which restaurer reads
                    // back.
                    if (be != null) entites.add(be.saveWithFullMetadata(level.registryAccess()));
                }
            }

            CompoundTag tag = new CompoundTag();
            tag.putInt("x1", z.x1()); tag.putInt("y1", z.y1()); tag.putInt("z1", z.z1());
            tag.putInt("x2", z.x2()); tag.putInt("y2", z.y2()); tag.putInt("z2", z.z2());
            ListTag pal = new ListTag();
            for (BlockState s : palette) pal.add(NbtUtils.writeBlockState(s));
            tag.put("palette", pal);
            tag.putIntArray("data", data);
            tag.put("be", entites);

            NbtIo.writeCompressed(tag, fichier(level.getServer(), z.cle()));
            return true;
        } catch (Exception e) {
            WW.LOGGER.error("Photo de la zone {} impossible", z.cle(), e);
            return false;
        }
    }

    /** Remet la zone en etat et supprime la photo. */
    private void restaurer(ServerLevel level, String cle) {
        try {
            Path f = fichier(level.getServer(), cle);
            // With no file there is nothing to restore. The caller still removes the key from the
            // queue.
            if (!Files.exists(f)) return;
            CompoundTag tag = NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap());

            // Missing bounds read as 0.
            int x1 = tag.getIntOr("x1", 0), y1 = tag.getIntOr("y1", 0), z1 = tag.getIntOr("z1", 0);
            int x2 = tag.getIntOr("x2", 0), y2 = tag.getIntOr("y2", 0), z2 = tag.getIntOr("z2", 0);
            Registry<Block> blocs = level.registryAccess().lookupOrThrow(Registries.BLOCK);

            List<BlockState> palette = new ArrayList<>();
            for (Tag t : tag.getListOrEmpty("palette")) {
                // An entry that is not a compound becomes air, so the later indexes keep their
                // positions.
                palette.add(t instanceof CompoundTag c ? NbtUtils.readBlockState(blocs, c)
                    : Blocks.AIR.defaultBlockState());
            }
            // A missing data array means no block is written.
            int[] data = tag.getIntArray("data").orElse(new int[0]);

            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            // Each upper bound gets +1 so the box covers the full last block.
            AABB boite = new AABB(
                x1, y1, z1, x2 + 1, y2 + 1, z2 + 1);
            // d'abord les entites accrochees et les porte-armures.
            for (Entity e : level.getEntitiesOfClass(Entity.class, boite,
                    ent -> ent instanceof HangingEntity
                        || ent instanceof ArmorStand)) {
                // These entities are removed before any block changes, and they are not put back.
                e.discard();
            }
            int n = 0;
            for (int y = y1; y <= y2; y++)
            for (int z = z1; z <= z2; z++)
            for (int x = x1; x <= x2 && n < data.length; x++) {
                BlockState voulu = palette.get(data[n++]);
                p.set(x, y, z);
                // Block states are shared instances, so comparing references is enough to skip
                // blocks that are already right.
                if (level.getBlockState(p) != voulu) {
                    // Only the client-update and known-shape flags are passed, so neighbours are
                    // not sent block updates.
                    level.setBlock(p, voulu, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }

            // puis le contenu des block entities.
            for (Tag t : tag.getListOrEmpty("be")) {
                if (!(t instanceof CompoundTag c)) continue;
                // The position comes from the coordinates saved with the block entity.
                BlockPos pos = new BlockPos(c.getIntOr("x", 0), c.getIntOr("y", 0), c.getIntOr("z", 0));
                BlockState s = level.getBlockState(pos);
                // If the block now at that spot has no block entity, the saved contents are
                // skipped.
                if (!s.hasBlockEntity()) continue;
                BlockEntity be = BlockEntity.loadStatic(pos, s, c, level.registryAccess());
                if (be != null) {
                    // The current block entity is removed first, so the loaded one replaces it.
                    level.removeBlockEntity(pos);
                    level.setBlockEntity(be);
                    be.setChanged();
                }
            }

            // The file is deleted only after every step has succeeded. If an exception occurs, the
            // file stays on disk, but the key still leaves the queue.
            Files.deleteIfExists(f);
            WW.LOGGER.info("Zone {} remise en etat d'origine.", cle);
        } catch (Exception e) {
            WW.LOGGER.error("Restauration de la zone {} impossible", cle, e);
        }
    }
}
