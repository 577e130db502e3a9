// Stand-in for the game (Entity), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    private UUID uuid = UUID.randomUUID();
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;
    public boolean hurtMarked;
    public double fallDistance;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;
    private boolean invulnerable;
    /**
     * Starts true and nothing in the stub ever changes it, whereas the game sets the flag from
     * movement and collisions.
     */
    private boolean onGround = true;
    private boolean shiftKeyDown;
    private boolean inWater;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.random = level.getRandom();
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        defineSynchedData(b);
        this.entityData = b.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder b) {
    }

    public EntityType<?> getType() { return type; }

    /**
     * The entity's level. Generic so that, under Java 17, both {@code ServerLevel l = player.level()}
     * and {@code player.level() instanceof ServerLevel l} compile, as they do against the real game.
     */
    @SuppressWarnings("unchecked")
    public <L extends Level> L level() { return (L) level; }

    public void setLevel(Level level) { this.level = level; }

    public RandomSource getRandom() { return random; }

    // --- position ---

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return new BlockPos(getBlockX(), getBlockY(), getBlockZ()); }
    public ChunkPos chunkPosition() { return ChunkPos.containing(blockPosition()); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Riders are moved along with their mount right here. The game's setPos does not move
        // passengers; they follow their vehicle when it positions them during their riding tick.
        for (Entity p : passengers) p.setPos(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        stopRiding();
        snapTo(x, y, z, yRot, xRot);
    }

    /** Moves the entity to another level when needed, then to the position. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
                              float yRot, float xRot, boolean resetCamera) {
        // Unlike the game, relatives and resetCamera are ignored, so every coordinate and angle is
        // taken as absolute. An entity changing level also stays the same object here, whereas the
        // game recreates a non-player entity in the new level.
        if (level != this.level) {
            this.level.removeEntity(this);
            this.level = level;
            level.addFreshEntity(this);
        }
        stopRiding();
        snapTo(x, y, z, yRot, xRot);
        return true;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float r) { this.yRot = r; }
    public void setXRot(float r) { this.xRot = r; }
    public void setYHeadRot(float r) { }
    public void setYBodyRot(float r) { }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public float getEyeHeight() { return type.getDimensions().eyeHeight(); }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public float getBbWidth() { return type.getDimensions().width(); }

    public float getBbHeight() { return type.getDimensions().height(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    public boolean onGround() { return onGround; }
    public boolean isInWater() { return inWater; }
    public void setInWater(boolean w) { this.inWater = w; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean s) { this.shiftKeyDown = s; }
    public void resetFallDistance() { this.fallDistance = 0; }

    /** One game tick: remembers the old position and counts the tick; the entity does not move by itself. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
    }

    // --- identity, names, tags ---

    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }

    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { this.customName = name; }
    /** The stand-in shows no names over entities. */
    public void setCustomNameVisible(boolean v) { }
    public String getScoreboardName() { return getStringUUID(); }

    /** A message to the entity; only players (ServerPlayer) keep it. */
    public void sendSystemMessage(Component message) {
    }

    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }

    public boolean isPushable() { return false; }

    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean i) { this.invulnerable = i; }

    // --- life ---

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        if (removed) return;
        removed = true;
        stopRiding();
        ejectPassengers();
        level.removeEntity(this);
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }

    /** Drops a stack at the entity's feet as an item entity added to the level. */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        // The game also gives the new item entity its default pickup delay; the stub sets none.
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(e);
        return e;
    }

    // --- riding ---

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }

    public LivingEntity getControllingPassenger() {
        return getFirstPassenger() instanceof LivingEntity l ? l : null;
    }

    public boolean startRiding(Entity mount) {
        if (mount == this || mount.removed) return false;
        stopRiding();
        vehicle = mount;
        mount.passengers.add(this);
        // The rider is placed on the mount's own position, whereas the game places it at the
        // vehicle's passenger attachment point, offset from the mount.
        setPos(mount.x, mount.y, mount.z);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
    }

    // --- data attachments (NeoForge) ---

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> t) {
        return (T) attachments.computeIfAbsent(t, k -> t.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> t) { return getData(t.get()); }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> t, T value) { return (T) attachments.put(t, value); }

    public <T> T setData(Supplier<AttachmentType<T>> t, T value) { return setData(t.get(), value); }

    public boolean hasData(AttachmentType<?> t) { return attachments.containsKey(t); }

    public boolean hasData(Supplier<? extends AttachmentType<?>> t) { return hasData(t.get()); }

    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> t) { return (T) attachments.remove(t); }

    /** On a player's death: the attachments not marked copyOnDeath are lost. */
    protected void keepAttachmentsOnDeath() {
        attachments.keySet().removeIf(t -> !t.copyOnDeath());
    }

    public <T> T removeData(Supplier<AttachmentType<T>> t) { return removeData(t.get()); }

    /** Writes each attachment to be saved (shouldSerialize) under its registry id. */
    public void serializeAttachments(ValueOutput out) {
        attachments.forEach((t, v) -> serialize(out, t, v));
    }

    @SuppressWarnings("unchecked")
    private static <T> void serialize(ValueOutput out, AttachmentType<T> t, Object value) {
        if (t.shouldSerialize((T) value))
            out.store(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(t).toString(), t.codec().codec(), (T) value);
    }

    /** Reads back the saved attachment of each registered type that has a serializer. */
    public void deserializeAttachments(ValueInput in) {
        for (AttachmentType<?> t : NeoForgeRegistries.ATTACHMENT_TYPES) deserialize(in, t);
    }

    private <T> void deserialize(ValueInput in, AttachmentType<T> t) {
        if (t.codec() == null) return;
        in.read(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(t).toString(), t.codec().codec())
                .ifPresent(v -> attachments.put(t, v));
    }

    // --- saving ---

    protected void addAdditionalSaveData(ValueOutput out) {
    }

    protected void readAdditionalSaveData(ValueInput in) {
    }


    /**
     * The game's load also restores position, motion, rotation, UUID, name, tags and attachments
     * before the subclass data; the stub reads only the subclass data.
     */
    public void load(ValueInput in) {
        readAdditionalSaveData(in);
    }
}
