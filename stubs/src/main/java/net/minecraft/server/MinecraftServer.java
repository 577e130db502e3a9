// Stand-in for the game (MinecraftServer), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The server, in memory: its overworld, players, commands and tick counter. Saved data goes to
 * {@code <world>/data} on {@link #stop()} and is read back on the next start; each player's saved
 * attachments go to {@code <world>/playerdata/<uuid>.dat} at logout and are read back at login.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread serverThread;
    private int tickCount;
    private boolean stopped;
    /** Plain text of every message the console received, in order. */
    public final List<String> received = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir.resolve("data")));
    }

    /** Registers the server's own commands, then posts RegisterCommandsEvent, ServerStartingEvent and ServerStartedEvent. */
    public void start() {
        serverThread = Thread.currentThread();
        registerOwnCommands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public PlayerList getPlayerList() { return playerList; }

    public GameRules getGameRules() { return gameRules; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public Difficulty getDifficulty() { return Difficulty.NORMAL; }

    public int getTickCount() { return tickCount; }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    private boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Runs the task now on the server thread, else at the start of the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    /** The console: every permission, at the world spawn. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, Vec3.atCenterOf(overworld().getRespawnData().pos()), 4, "Server");
    }

    /** A message to the console: printed as {@code [Console] text} and kept in {@link #received}. */
    public void sendSystemMessage(Component message) {
        String text = message.getString();
        received.add(text);
        System.out.println("[Console] " + text);
    }

    /**
     * One tick: queued tasks, ServerTickEvent.Pre, each level's entities, each player
     * (PlayerTickEvent.Pre, tick, Post), ServerTickEvent.Post, then the counter.
     */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, this));
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
            p.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
        tickCount++;
    }

    /** Logs everyone out, then writes the dirty saved data. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) logout(p);
        for (ServerLevel level : levels.values()) level.getDataStorage().saveAndJoin();
    }

    public boolean isStopped() { return stopped; }

    // ---- players ----

    /**
     * The online player of that name, else a new one at the world spawn, with his saved
     * attachments read back before PlayerLoggedInEvent is posted.
     */
    public ServerPlayer login(String name) {
        ServerPlayer p = playerList.getPlayerByName(name);
        if (p != null) return p;
        ServerLevel level = overworld();
        p = new ServerPlayer(this, level, NameAndId.offline(name));
        BlockPos spawn = level.getRespawnData().pos();
        p.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        Path f = playerFile(p);
        if (Files.exists(f)) {
            try {
                p.deserializeAttachments(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess,
                        NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        playerList.add(p);
        level.addNewPlayer(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Posts PlayerLoggedOutEvent, then saves the player's attachments and removes him. */
    public void logout(ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registryAccess);
        p.serializeAttachments(out);
        try {
            NbtIo.writeCompressed(out.buildResult(), playerFile(p));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        playerList.remove(p);
        p.discard();
    }

    private Path playerFile(ServerPlayer p) { return worldDir.resolve("playerdata").resolve(p.getStringUUID() + ".dat"); }

    // ---- console lines ----

    /**
     * Runs a console line: {@code /cmd ...} as the console; {@code <Name> /cmd ...} as that
     * player (logged in on first use); {@code <Name> text} as that player's chat. Returns the
     * command's result (1 for chat, 0 for a failure or an empty line).
     */
    public int runLine(String line) {
        line = line.strip();
        if (line.startsWith("<") && line.indexOf('>') > 1) {
            ServerPlayer p = login(line.substring(1, line.indexOf('>')));
            String rest = line.substring(line.indexOf('>') + 1).strip();
            if (rest.startsWith("/")) return commands.performPrefixedCommand(p.createCommandSourceStack(), rest);
            return chat(p, rest);
        }
        if (line.isEmpty()) return 0;
        return commands.performPrefixedCommand(createCommandSourceStack(), line);
    }

    /** Posts ServerChatEvent; unless cancelled, everyone gets {@code <Name> text}. */
    private int chat(ServerPlayer p, String text) {
        Component message = Component.literal("<" + p.getName().getString() + "> " + text);
        if (NeoForge.EVENT_BUS.post(new ServerChatEvent(p, text, message)).isCanceled()) return 1;
        playerList.broadcastSystemMessage(message, false);
        return 1;
    }

    // ---- the server's own commands: /op, /tp, /give ----

    private void registerOwnCommands() {
        var d = commands.getDispatcher();
        d.register(Commands.literal("op").requires(Commands.hasPermission(3))
                .then(Commands.argument("player", StringArgumentType.word()).executes(c -> {
                    NameAndId who = NameAndId.offline(StringArgumentType.getString(c, "player"));
                    playerList.op(who);
                    c.getSource().sendSuccess(() -> Component.literal("Made " + who.name() + " a server operator"), true);
                    return 1;
                })));
        d.register(Commands.literal("tp").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("player", StringArgumentType.word())
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z", DoubleArgumentType.doubleArg()).executes(c -> {
                                            ServerPlayer p = online(c);
                                            if (p == null) return 0;
                                            double x = DoubleArgumentType.getDouble(c, "x");
                                            double y = DoubleArgumentType.getDouble(c, "y");
                                            double z = DoubleArgumentType.getDouble(c, "z");
                                            p.teleportTo(x, y, z);
                                            c.getSource().sendSuccess(() -> Component.literal("Teleported "
                                                    + p.getName().getString() + " to " + x + ", " + y + ", " + z), true);
                                            return 1;
                                        }))))));
        // The item id holds a ':', which a word argument refuses: "item [count]" is read as one string.
        d.register(Commands.literal("give").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("player", StringArgumentType.word())
                        .then(Commands.argument("item", StringArgumentType.greedyString()).executes(this::give))));
    }

    private ServerPlayer online(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "player");
        ServerPlayer p = playerList.getPlayerByName(name);
        if (p == null) c.getSource().sendFailure(Component.literal("No player was found: " + name));
        return p;
    }

    private int give(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = online(c);
        if (p == null) return 0;
        String[] args = StringArgumentType.getString(c, "item").split("\\s+");
        Identifier key = Identifier.tryParse(args[0]);
        if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) {
            c.getSource().sendFailure(Component.literal("Unknown item '" + args[0] + "'"));
            return 0;
        }
        int count;
        try {
            count = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) {
            c.getSource().sendFailure(Component.literal("Invalid count '" + args[1] + "'"));
            return 0;
        }
        p.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getValue(key), count));
        int n = count;
        c.getSource().sendSuccess(() -> Component.literal("Gave " + n + " [" + key + "] to " + p.getName().getString()), true);
        return count;
    }
}
