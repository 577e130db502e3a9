// Stand-in for NeoForge (ModLoader), written here because the real one cannot be had;
// it does the mod-loading part of the start: it finds the mods, builds them and fires the mod-bus events.
package net.neoforged.fml;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ModLoader {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {
    }

    /**
     * Loads the mods once per JVM: boots the game's constants, finds the mods declared in the
     * neoforge.mods.toml files of the class path, constructs their @Mod classes with their own bus,
     * registers the @EventBusSubscriber classes, then fires the mod-bus events.
     */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            Bootstrap.bootStrap();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Map<String, List<String>> dependencies = new LinkedHashMap<>();
            List<Class<?>> classes = new ArrayList<>();
            for (URL url : Collections.list(loader.getResources(TOML))) {
                try (InputStream in = url.openStream()) {
                    readToml(new String(in.readAllBytes(), StandardCharsets.UTF_8), dependencies);
                }
                // Each class beside the toml is loaded here, without initialising it, to read its
                // annotations, while NeoForge reads them from scan data without loading the
                // classes.
                for (String name : classNames(url)) {
                    try {
                        classes.add(Class.forName(name, false, loader));
                    } catch (Throwable e) {
                        // a class that cannot be loaded here (missing optional library) is not a mod class
                    }
                }
            }
            Map<String, Class<?>> modClasses = new LinkedHashMap<>();
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) modClasses.put(mod.value(), c);
            }
            for (String id : ordered(dependencies)) {
                ModContainer container = new ModContainer(id,
                        BusBuilder.builder().markerType(IModBusEvent.class).build());
                MODS.add(container);
                if (modClasses.containsKey(id)) construct(modClasses.get(id), container);
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                // Subscribers are registered whatever sides their annotation names, and an empty
                // modid makes busOf throw. NeoForge skips subscribers of another side and takes an
                // empty modid from the mod file holding the class.
                if (sub != null) subscribe(c, busOf(sub.modid()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        fireModBusEvents();
    }

    private static void fireModBusEvents() {
        // NeoForge's own registries join BuiltInRegistries.REGISTRY when their class loads.
        List<Registry<?>> registries = new ArrayList<>(List.of(NeoForgeRegistries.ATTACHMENT_TYPES));
        // Components, blocks and entity types first: items are built with them.
        for (ResourceKey<?> key : List.of(Registries.DATA_COMPONENT_TYPE, Registries.BLOCK,
                Registries.ENTITY_TYPE, Registries.ITEM)) {
            registries.add(BuiltInRegistries.REGISTRY.getValue(key.identifier()));
        }
        for (Registry<?> r : BuiltInRegistries.REGISTRY) {
            if (!registries.contains(r)) registries.add(r);
        }
        for (Registry<?> r : registries) post(new RegisterEvent(r.key(), r));
        post(new ModifyDefaultComponentsEvent());
        post(new EntityAttributeCreationEvent());
        post(new RegisterSpawnPlacementsEvent());
        post(new RegisterPayloadHandlersEvent());
        // These client events are posted on every side, and no setup event such as
        // FMLCommonSetupEvent follows them. NeoForge posts client events only on the client and
        // fires the setup events while loading.
        post(new EntityRenderersEvent.RegisterLayerDefinitions());
        post(new EntityRenderersEvent.RegisterRenderers());
        post(new RegisterClientExtensionsEvent());
        post(new RegisterGuiLayersEvent());
    }

    /** Posts a mod-bus event on the bus of each mod, in load order. */
    public static <T extends Event & IModBusEvent> T post(T event) {
        for (ModContainer mod : MODS) mod.getEventBus().post(event);
        return event;
    }

    private static IEventBus busOf(String modId) {
        for (ModContainer mod : MODS) {
            if (mod.getModId().equals(modId)) return mod.getEventBus();
        }
        throw new IllegalStateException("@EventBusSubscriber of unknown mod '" + modId + "'");
    }

    /** Reads the mod ids and, for each, the ids it depends on. */
    private static void readToml(String text, Map<String, List<String>> dependencies) {
        String section = "";
        for (String line : text.split("\\R")) {
            line = line.strip();
            if (line.startsWith("[")) {
                section = line;
            } else if (line.startsWith("modId")) {
                String id = line.substring(line.indexOf('=') + 1).strip().replace("\"", "");
                if (section.equals("[[mods]]")) {
                    dependencies.putIfAbsent(id, new ArrayList<>());
                } else if (section.startsWith("[[dependencies.")) {
                    // Each modId under a mod's dependencies is loaded before that mod, whatever
                    // its ordering says, because no other key is read. NeoForge honours ordering,
                    // and NONE imposes no order.
                    String of = section.substring("[[dependencies.".length(), section.length() - 2);
                    dependencies.computeIfAbsent(of, k -> new ArrayList<>()).add(id);
                }
            }
        }
    }

    /** The mods, each after the mods it depends on (dependencies that are not mods, such as the game, are ignored). */
    private static List<String> ordered(Map<String, List<String>> dependencies) {
        List<String> out = new ArrayList<>();
        while (out.size() < dependencies.size()) {
            int before = out.size();
            for (Map.Entry<String, List<String>> e : dependencies.entrySet()) {
                if (out.contains(e.getKey())) continue;
                if (e.getValue().stream().allMatch(d -> out.contains(d) || !dependencies.containsKey(d))) {
                    out.add(e.getKey());
                }
            }
            if (out.size() == before) throw new IllegalStateException("Circular mod dependencies: " + dependencies);
        }
        return out;
    }

    /** The names of the classes beside the given neoforge.mods.toml (in its folder or jar). */
    private static List<String> classNames(URL toml) throws IOException {
        String s = URLDecoder.decode(toml.toString(), StandardCharsets.UTF_8);
        List<String> names = new ArrayList<>();
        if (s.startsWith("jar:file:")) {
            try (JarFile jar = new JarFile(s.substring("jar:file:".length(), s.indexOf("!/")))) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (e.getName().endsWith(".class")) names.add(className(e.getName()));
                }
            }
        } else {
            Path root = Path.of(s.substring("file:".length(), s.length() - TOML.length()));
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(className(root.relativize(p).toString())));
            }
        }
        return names;
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }

    private static void construct(Class<?> modClass, ModContainer container) {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        // The Dist argument is always CLIENT here, even on a dedicated server, while NeoForge
        // passes the side that is actually running.
        for (int i = 0; i < args.length; i++) {
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
            else throw new IllegalStateException("Unsupported parameter " + types[i] + " in " + constructor);
        }
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers each static @SubscribeEvent method on the mod bus (mod-bus events) or on NeoForge.EVENT_BUS. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> c, IEventBus modBus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            // Non-static methods, and methods that do not take exactly one parameter, are skipped
            // silently here, while NeoForge's bus throws on them.
            if (s == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            bus.addListener(s.priority(), s.receiveCanceled(), (Class<Event>) type, event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) return r;
        if (t instanceof Error e) throw e;
        return new IllegalStateException(t);
    }
}
