// Stand-in for Minecraft's MobEffects: the effects the mod gives and reads.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect MOVEMENT_SPEED = new MobEffect("speed");
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect("slowness");
    public static final MobEffect GLOWING = new MobEffect("glowing");
    public static final MobEffect DARKNESS = new MobEffect("darkness");
    public static final MobEffect BLINDNESS = new MobEffect("blindness");
}
