// Stand-in for Minecraft's Block: a block type with its one default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    public Block(boolean air, boolean fluid) {
        this.defaultState = new BlockState(this, air, fluid);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
