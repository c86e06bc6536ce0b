// Stand-in for the NeoForge mod loader (FML): builds the mod bus, constructs the mod, registers its subscribers,
// loads its language and posts the registry and HUD layer events.
package standin;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Loader {
    /** Loads the given mod classes for one side and returns the mod bus. */
    public static IEventBus load(Dist dist, Class<?>... classes) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && List.of(mod.dist()).contains(dist)) {
                // Only a constructor taking exactly an IEventBus is accepted, while FML also
                // injects ModContainer and Dist arguments.
                c.getConstructor(IEventBus.class).newInstance(modBus);
                loadLanguage(mod.value());
            }
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.GAME ? NeoForge.EVENT_BUS : modBus).register(c);
            }
        }
        // Posted once with no registry key, whereas NeoForge posts a RegisterEvent for each
        // registry.
        modBus.post(new RegisterEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterGuiLayersEvent(Minecraft.getInstance().gui.layers));
        }
        return modBus;
    }

    private static void loadLanguage(String modId) throws Exception {
        var in = Loader.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json");
        if (in == null) return;
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, String> lines = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            Component.LANGUAGE.putAll(lines);
        }
    }
}
