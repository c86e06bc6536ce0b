// Stand-in for Minecraft's StructureTemplateManager: finds data/<ns>/structure/<path>.nbt on the classpath.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    public Optional<StructureTemplate> get(ResourceLocation id) {
        String file = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        // Only checks the file exists; nothing is parsed.
        return Optional.ofNullable(getClass().getClassLoader().getResource(file)).map(url -> new StructureTemplate(id));
    }
}
