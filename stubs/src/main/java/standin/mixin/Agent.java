// Stand-in: the java agent that weaves a part's mixins into the stand-in game, as the loader would.
package standin.mixin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
    private Agent() {
    }

    /** agentArgs names the loader whose metadata lists the mixin configs: "neoforge" (default) or "fabric". */
    public static void premain(String agentArgs, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        boolean fabric = "fabric".equals(agentArgs);
        Enumeration<URL> found = ClassLoader.getSystemClassLoader()
                .getResources(fabric ? "fabric.mod.json" : "META-INF/neoforge.mods.toml");
        while (found.hasMoreElements()) {
            URL url = found.nextElement();
            if (fabric) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonArray mixins = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("mixins");
                    // An object entry's "environment" is ignored, so a config meant only for the
                    // server is added too, unlike Fabric, which skips configs for the other side.
                    for (JsonElement e : mixins != null ? mixins : new JsonArray()) {
                        Mixins.addConfiguration(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                    }
                }
            } else {
                List<Config> mixins = new TomlParser().parse(url).get("mixins");
                for (Config c : mixins != null ? mixins : List.<Config>of()) {
                    Mixins.addConfiguration(c.<String>get("config"));
                }
            }
        }
        // Configs are only selected once the environment reaches the DEFAULT phase; the loader moves it there.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((MixinService) org.spongepowered.asm.service.MixinService.getService()).createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || name.matches("(java|jdk|sun|org/spongepowered|org/objectweb)/.*")) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
