// Stand-in for the NeoForge and Fabric loaders: loads the part on the class path the way its loader does.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public class Loader {
    /**
     * Takes the mod id from META-INF/neoforge.mods.toml, constructs the part's @Mod classes for the
     * client (common ones first), registers its @EventBusSubscriber classes, then loads each
     * registered config and posts ModConfigEvent.Loading on the mod bus.
     */
    public static ModContainer loadNeoForge(Path gameDir) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        // Only the first resource with this name on the class path is read, so only one part is
        // loaded even when several are present, unlike NeoForge, which loads every mod it finds.
        URL metadata = resource("META-INF/neoforge.mods.toml");
        List<Config> mods = new TomlParser().parse(metadata).get("mods");
        // Only the first [[mods]] entry is used; NeoForge loads each mod a mods.toml lists, but
        // any further entries are ignored here.
        String modId = mods.get(0).get("modId");
        Language.load(modId);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);

        List<Class<?>> annotated = annotated(metadata);
        List<Class<?>> modClasses = new ArrayList<>();
        for (Class<?> type : annotated) {
            if (type.isAnnotationPresent(Mod.class) && Arrays.asList(type.getAnnotation(Mod.class).dist()).contains(Dist.CLIENT)) {
                modClasses.add(type);
            }
        }
        modClasses.sort(Comparator.comparingInt(type -> type.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0));
        for (Class<?> type : modClasses) {
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(param -> param == IEventBus.class ? modBus : param == ModContainer.class ? container
                            : param == Dist.class ? Dist.CLIENT : null)
                    .toArray();
            constructor.newInstance(args);
        }

        for (Class<?> type : annotated) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                subscribe(type, modBus);
            }
        }

        for (ModConfig config : container.getConfigs()) {
            config.spec().load(FMLPaths.CONFIGDIR.get().resolve(config.fileName()));
            modBus.post(new ModConfigEvent.Loading(config));
        }
        return container;
    }

    /** Reads fabric.mod.json and calls each "client" entrypoint's onInitializeClient(). */
    public static void loadFabric(Path gameDir) throws Exception {
        Files.createDirectories(new FabricLoader(gameDir).getConfigDir());
        try (InputStreamReader reader = new InputStreamReader(resource("fabric.mod.json").openStream(), StandardCharsets.UTF_8)) {
            JsonObject metadata = JsonParser.parseReader(reader).getAsJsonObject();
            Language.load(metadata.get("id").getAsString());
            // Only "client" entrypoints given as plain class names are run here. Fabric also runs
            // the "main" entrypoints first, and it accepts field or method references and object
            // entries with an adapter, all of which fail here.
            for (JsonElement entrypoint : metadata.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    private static URL resource(String name) {
        URL url = Loader.class.getClassLoader().getResource(name);
        if (url == null) {
            throw new IllegalStateException("No part on the class path holds " + name);
        }
        return url;
    }

    /** Each static @SubscribeEvent method goes on the mod bus for a mod bus event, else on the game bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
                method.setAccessible(true);
                IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
                bus.addListener((Class<Event>) event, posted -> {
                    try {
                        method.invoke(null, posted);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    /** The part's classes that carry @Mod or @EventBusSubscriber, found by reading their bytes as FML's scan does. */
    private static List<Class<?>> annotated(URL metadata) throws Exception {
        List<String> names = new ArrayList<>();
        if (metadata.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) metadata.openConnection()).getJarFile()) {
                jar.stream().map(entry -> entry.getName()).forEach(names::add);
            }
        } else {
            Path root = Path.of(metadata.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace('\\', '/')).forEach(names::add);
            }
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class")) {
                ClassNode node = new ClassNode();
                new ClassReader(Loader.class.getClassLoader().getResourceAsStream(name)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals("Lnet/neoforged/fml/common/Mod;")
                        || a.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;"))) {
                    found.add(Class.forName(node.name.replace('/', '.')));
                }
            }
        }
        return found;
    }
}
