// Stand-in for Minecraft's Level: a map of block states (air elsewhere) that records sounds and particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks;
    private final Scoreboard scoreboard = new Scoreboard();
    private final RandomSource random = RandomSource.create(0);
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();

    /** A level made with another one sees the same blocks. */
    protected Level(boolean isClientSide, Level sameBlocksAs) {
        this.isClientSide = isClientSide;
        this.blocks = sameBlocksAs == null ? new HashMap<>() : sameBlocksAs.blocks;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Always true with no neighbour updates; Minecraft returns false if nothing changes.
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** One above the highest non-air block of the column, or the bottom of the world, -64. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return blocks.keySet().stream().filter(p -> p.getX() == x && p.getZ() == z)
                .mapToInt(p -> p.getY() + 1).max().orElse(-64);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Records the sound whatever the position, excluded player or volume.
        sounds.add(sound);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // Recorded on either side here; Minecraft plays local sounds only on the client.
        sounds.add(sound);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public RandomSource getRandom() {
        return random;
    }
}
