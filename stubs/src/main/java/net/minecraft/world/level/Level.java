// Stand-in for the game (Level), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * A level kept in memory: block states in a map (air where nothing is set), block entities,
 * chunks (for their data), and a list of entities. Sounds and particles are not simulated.
 */
public abstract class Level implements LevelReader, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    public RandomSource getRandom() { return random; }

    /** The server running this level; null on the client. */
    public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() { return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY); }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    /**
     * Sets a state; the block entity follows the new block, and unless UPDATE_KNOWN_SHAPE is set
     * the six neighbours get a shape update (a half plant left alone breaks).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock eb) setBlockEntity(eb.newBlockEntity(pos, state));
        }
        // Only shape updates reach the neighbours: unlike the game, UPDATE_NEIGHBORS causes no
        // neighbour-changed calls, and UPDATE_CLIENTS is ignored.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                if (ns.isAir()) continue;
                BlockState updated = ns.getBlock().updateShape(ns, this, this, n, d.getOpposite(), pos, state, random);
                if (updated != ns) setBlock(n, updated, flags);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and the position always becomes air, whereas the game puts back the
        // fluid there, so a waterlogged block leaves water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Drops are not simulated: the block just becomes air. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        return !getBlockState(pos).isAir() && removeBlock(pos, false);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos().immutable(), be);
    }

    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }

    // ---- chunks (always loaded) ----

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.pack(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) { return getChunk(x, z); }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public boolean hasChunkAt(BlockPos pos) { return true; }

    public boolean isLoaded(BlockPos pos) { return isInsideBuildHeight(pos); }

    /** True when no block collision shape meets the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Only block shapes are checked, each by its bounding box, so a shape with gaps blocks its
        // whole box; the game also checks entity collisions and the world border, and finds shapes
        // such as fences that reach into the box from a cell outside it.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    var shape = getBlockState(p).getCollisionShape(this, p);
                    if (!shape.isEmpty() && shape.bounds().move(x, y, z).intersects(box)) return false;
                }
        return true;
    }

    // ---- entities ----

    /** Adds the entity unless an EntityJoinLevelEvent handler cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** The entities not yet removed, in the order they were added. */
    protected List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities((Entity) null, box, e -> true)) {
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** Every entity the test accepts, wherever it is. */
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(clazz), box, filter);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    public abstract List<? extends Player> players();

    public Player getNearestPlayer(Entity from, double distance) {
        return getNearestPlayer(from.getX(), from.getY(), from.getZ(), distance, false);
    }

    /** The nearest player within the distance; creative players are left out when told so, spectators always. */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean noCreative) {
        Player best = null;
        double d = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            double pd = p.distanceToSqr(x, y, z);
            if (!p.isSpectator() && !(noCreative && p.isCreative()) && pd < d) {
                best = p;
                d = pd;
            }
        }
        return best;
    }

    public DamageSources damageSources() { return new DamageSources(registryAccess()); }

    // ---- effects ----

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public enum ExplosionInteraction { NONE, BLOCK }

    /**
     * Posts ExplosionEvent.Start (cancel: nothing happens), gathers the blocks in the sphere
     * (none for NONE) and the entities near it, posts ExplosionEvent.Detonate, then turns the
     * remaining blocks into air. Damage and fire are not simulated.
     */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interaction) {
        Vec3 c = new Vec3(x, y, z);
        // A primed TNT's owner is not looked up here, and a projectile's owner is taken whatever
        // its type, while the game follows TNT to its owner and keeps only living owners.
        Entity indirect = source instanceof Projectile p ? p.getOwner() : source instanceof LivingEntity ? source : null;
        Explosion ex = new Explosion() {
            public Vec3 center() { return c; }
            public float radius() { return radius; }
            public Entity getIndirectSourceEntity() { return indirect; }
        };
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, ex)).isCanceled()) return;
        List<BlockPos> affected = new ArrayList<>();
        if (interaction != ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            BlockPos centre = BlockPos.containing(c);
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos p = centre.offset(dx, dy, dz);
                        // Blocks are picked by distance from the centre alone; the game casts rays
                        // that lose strength on each block's blast resistance, so here bedrock and
                        // fluids within the radius are removed too.
                        if (!getBlockState(p).isAir() && p.distToCenterSqr(c) <= radius * radius) affected.add(p);
                    }
        }
        List<Entity> hit = getEntities(source, new AABB(c, c).inflate(radius * 2), e -> true);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, ex, hit, affected));
        for (BlockPos p : affected) removeBlock(p, false);
    }

    public void sendParticles(ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
    }
}
