// Stand-in for NeoForge's DeferredHolder: looks its value up in the registry, and throws until bound.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Registry<R> registry;
    private final ResourceLocation id;

    DeferredHolder(Registry<R> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        R value = registry.get(id);
        if (value == null) throw new IllegalStateException("Registry entry not bound yet: " + id);
        return (T) value;
    }
}
