// Stand-in for Minecraft's StructureTemplate: placing records the part and its position on the level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public class StructureTemplate {
    private final ResourceLocation id;

    StructureTemplate(ResourceLocation id) {
        this.id = id;
    }

    public boolean placeInWorld(ServerLevel level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        level.placedParts.put(id, pos);
        return true;
    }
}
