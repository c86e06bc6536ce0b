// Stand-in for Minecraft's Registry: ids mapped to values.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new HashMap<>();

    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // A repeated id overwrites; Minecraft's registries throw instead.
        registry.entries.put(id, value);
        return value;
    }
}
