// Stand-in for Minecraft's Heightmap: the one heightmap type the mod reads.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE }
}
