// Stand-in for Minecraft's ParticleTypes: the particles the mod spawns.
package net.minecraft.core.particles;

public class ParticleTypes {
    /**
     * Bare markers here, not registered particle types as in Minecraft.
     */
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions() {};
    public static final ParticleOptions SPORE_BLOSSOM_AIR = new ParticleOptions() {};
    public static final ParticleOptions GLOW = new ParticleOptions() {};
    public static final ParticleOptions CRIMSON_SPORE = new ParticleOptions() {};
    public static final ParticleOptions ANGRY_VILLAGER = new ParticleOptions() {};
}
