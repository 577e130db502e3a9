// Stand-in for the game's server launcher (Main), written here because the real one cannot be had;
// it loads the mods, starts the server in <game dir>/world, ticks it and reads console lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;

public final class Main {
    private static final String END = new String("end of input");

    private Main() {
    }

    /** Loads the mods (once per JVM) and starts a server whose world is {@code <gameDir>/world}; it does not tick by itself. */
    public static MinecraftServer start(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        ModLoader.load();
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        server.start();
        return server;
    }

    /** Runs the server in the current folder at 20 ticks a second; each console line runs on the server thread; end of input stops it. */
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = start(Path.of("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(END);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String l; (l = lines.poll()) != null; ) {
                if (l == END) {
                    server.stop();
                    return;
                }
                server.runLine(l);
            }
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }
}
