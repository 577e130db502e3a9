// Stand-in for the game (ServerLevel), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** A level of the server: its players, its saved data, and the ticking of its entities and blocks. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private LevelData.RespawnData respawnData = new LevelData.RespawnData(new BlockPos(0, 64, 0), 0, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder, server.registryAccess());
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() { return players; }

    public Entity getEntity(UUID id) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public WorldBorder getWorldBorder() { return worldBorder; }

    /** The stand-in keeps every chunk's entities loaded. */
    public boolean areEntitiesLoaded(long chunkPos) { return true; }

    public LevelData.RespawnData getRespawnData() { return respawnData; }

    public Difficulty getDifficulty() { return server.getDifficulty(); }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty()); }

    /** Adds the entity and, after it, everyone riding it. */
    public void addFreshEntityWithPassengers(Entity entity) {
        if (!addFreshEntity(entity)) return;
        for (Entity p : entity.getPassengers()) addFreshEntityWithPassengers(p);
    }

    /** A player joining this level (posts EntityJoinLevelEvent like any entity). */
    public void addNewPlayer(ServerPlayer player) {
        player.setLevel(this);
        if (addFreshEntity(player)) players.add(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        players.remove(entity);
    }

    /**
     * Ticks every entity but the players (EntityTickEvent.Pre, tick, Post; a cancelled Pre skips
     * the tick), then gives each randomly ticking block a 3 in 4096 chance of a random tick.
     */
    public void tick() {
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e instanceof Player) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        for (Map.Entry<BlockPos, BlockState> b : new ArrayList<>(blocks.entrySet())) {
            if (b.getValue().isRandomlyTicking() && random.nextInt(4096) < 3 && getBlockState(b.getKey()) == b.getValue())
                b.getValue().getBlock().randomTick(b.getValue(), this, b.getKey(), random);
        }
    }
}
