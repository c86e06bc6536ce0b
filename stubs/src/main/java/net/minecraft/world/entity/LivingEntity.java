// Stand-in for Minecraft's Entity and LivingEntity: position, motion, rotation, effects and health.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private boolean onGround;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot;
    private float health = 20f;
    /**
     * Seeded with 0, unlike Minecraft's unseeded per-entity random, so draws repeat.
     */
    private RandomSource random = RandomSource.create(0);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    public float fallDistance;
    public boolean hurtMarked;
    public int hurtTime;
    public int tickCount;
    public int remainingFireTicks;
    public float yHeadRot, yHeadRotO, yBodyRot, yBodyRotO;

    protected LivingEntity(Level level) {
        this.level = level;
    }

    /** One game tick: effects count down and expire. */
    public void tick() {
        // Only counters and effects advance; unlike Minecraft, no movement, falling or fire
        // countdown happens.
        tickCount++;
        if (hurtTime > 0) hurtTime--;
        effects.values().removeIf(effect -> !effect.tick());
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void setRandom(RandomSource random) {
        this.random = random;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any existing effect and always reports true; Minecraft merges with the current
        // instance and may refuse.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean removeEffect(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0f, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        // Fixed here; Minecraft reads the max-health attribute.
        return 20f;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }
}
