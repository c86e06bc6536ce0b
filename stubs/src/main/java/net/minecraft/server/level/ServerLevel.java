// Stand-in for Minecraft's ServerLevel: the server's world, which records the structure parts placed in it.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ServerLevel extends Level {
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    public final Map<ResourceLocation, BlockPos> placedParts = new LinkedHashMap<>();

    public ServerLevel() {
        super(false, null);
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }
}
