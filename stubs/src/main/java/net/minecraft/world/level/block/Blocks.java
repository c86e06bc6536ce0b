// Stand-in for Minecraft's Blocks: the blocks the mod and its runs name.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block(true, false);
    public static final Block STONE = new Block(false, false);
    public static final Block WATER = new Block(false, true);
    public static final Block DEEPSLATE_BRICKS = new Block(false, false);
    public static final Block COBBLED_DEEPSLATE_SLAB = new Block(false, false);
}
