// Stand-in for Minecraft's MobEffect: an effect type, known by its name.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
