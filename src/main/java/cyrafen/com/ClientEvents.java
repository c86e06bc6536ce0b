/*
 * Runs a client-side aura and rage mechanic for the local player. After each tick, onClientTick
 * sets rageStage from the Speed amplifier and builds aura while the player moves on cobbled
 * deepslate slabs. It may also trigger a random stumble, and it tracks falls. At full aura it
 * switches to third person, starts MEME_PHONK and spawns particles. The other handlers read the
 * AuraTracker fields: onComputeCameraAngles tilts the view while falling or at max aura, and the
 * render Pre/Post pair spins the falling model and draws an enlarged copy of the player. Darkness,
 * Blindness or reaching the height threshold each reset aura and stop the sound.
 */
package cyrafen.com;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Vector3f;

public class ClientEvents {

    public static final boolean LIMIT_TO_TOWER = false;

    /**
     * True only between the start and the end of the enlarged-copy render in onRenderPlayerPost.
     */
    private static boolean isRenderingGhost = false;
    /**
     * Records that onRenderPlayerPre pushed a pose, so that onRenderPlayerPost pops exactly once
     * and the PoseStack stays balanced.
     */
    private static boolean wasPosePushed = false;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;

        // There is no player until a world is joined, and every step below reads it.
        if (player == null) return;

        // The top is 368 blocks above the surface height at (150, 150), but never below y = 64
        int surfaceY = player.level().getHeight(Heightmap.Types.WORLD_SURFACE, ServerEvents.TOWER_X, ServerEvents.TOWER_Z);
        int finalY = Math.max(64, surfaceY);
        // Example: a surface at 70 gives a threshold of y = 438, while a surface at 40 is raised
        // to 64, giving 432.
        boolean reachedTop = player.getY() >= finalY + 368;

        // At or above the threshold, aura is cleared every tick. The later gain, max-aura and
        // particle steps all test !reachedTop, so they are skipped there.
        if (reachedTop) {
            AuraTracker.aura = 0;
            AuraTracker.wasMaxAura = false;
            if (AuraTracker.activeSound != null) {
                mc.getSoundManager().stop(AuraTracker.activeSound);
                AuraTracker.activeSound = null;
            }
        }

        // Zeroing the input each tick stops the player from steering during a fall. This runs
        // before the fall state is updated, so it uses the previous tick's isFalling.
        if (AuraTracker.isFalling && player.input != null) {
            player.input.leftImpulse = 0.0f;
            player.input.forwardImpulse = 0.0f;
            player.input.up = false;
            player.input.down = false;
            player.input.left = false;
            player.input.right = false;
            player.input.jumping = false;
            player.input.shiftKeyDown = false;
        }

        // Speed amplifier 9 means unlimited rage, otherwise the stage is capped at 5
        if (player.hasEffect(MobEffects.MOVEMENT_SPEED)) {
            MobEffectInstance speedEffect = player.getEffect(MobEffects.MOVEMENT_SPEED);
            if (speedEffect != null) {
                int amp = speedEffect.getAmplifier();
                // Example: amplifier 0 (Speed I) gives stage 1, amplifier 3 gives 4 and amplifier
                // 7 is capped at 5. Only amplifier 9 gives 6.
                if (amp == 9) {
                    AuraTracker.rageStage = 6;
                } else {
                    AuraTracker.rageStage = Math.min(5, amp + 1);
                }
            }
        } else {
            // Without Speed the stage is 0, which has the highest stumble chance.
            AuraTracker.rageStage = 0;
        }

        // Darkness or Blindness also cancels a fall in progress. The return then skips all aura,
        // fall and particle logic for this tick.
        boolean hasDarkness = player.hasEffect(MobEffects.DARKNESS) || player.hasEffect(MobEffects.BLINDNESS);
        if (hasDarkness) {
            AuraTracker.isFalling = false;
            AuraTracker.aura = 0;
            AuraTracker.wasMaxAura = false;
            if (AuraTracker.activeSound != null) {
                mc.getSoundManager().stop(AuraTracker.activeSound);
                AuraTracker.activeSound = null;
            }
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            return;
        }

        BlockPos pos = player.blockPosition();
        BlockState stateAtFeet = player.level().getBlockState(pos);
        BlockState stateBelow = player.level().getBlockState(pos.below());

        // The slab may be in the feet block or in the block below, depending on where the player's
        // position rounds to.
        boolean onSlab = stateAtFeet.is(Blocks.COBBLED_DEEPSLATE_SLAB) || stateBelow.is(Blocks.COBBLED_DEEPSLATE_SLAB);
        // A squared horizontal speed above 0.0001 means moving more than 0.01 blocks per tick;
        // vertical motion is ignored.
        boolean isMoving = player.getDeltaMovement().horizontalDistanceSqr() > 0.0001;
        boolean isClimbing = onSlab && isMoving;

        // The 20-tick cooldown stops the fall from ending at once when the player is still on the
        // ground just after a knockback. Once it runs out, touching the ground ends the fall and
        // clears aura.
        if (AuraTracker.isFalling) {
            if (AuraTracker.fallCooldown > 0) {
                AuraTracker.fallCooldown--;
            }
            if (AuraTracker.fallCooldown <= 0 && player.onGround()) {
                AuraTracker.isFalling = false;
                AuraTracker.aura = 0;
                AuraTracker.wasMaxAura = false;
                mc.options.setCameraType(CameraType.FIRST_PERSON);
            }
        }

        // A fall starts once the player is airborne and has dropped more than 1.5 blocks. The
        // !isFalling test keeps the cooldown from being reset on every airborne tick.
        if (!player.onGround() && player.fallDistance > 1.5f && !AuraTracker.isFalling) {
            AuraTracker.isFalling = true;
            AuraTracker.fallCooldown = 20;
            AuraTracker.aura = 0;
            AuraTracker.wasMaxAura = false;
            if (AuraTracker.activeSound != null) {
                mc.getSoundManager().stop(AuraTracker.activeSound);
                AuraTracker.activeSound = null;
            }
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        }

        // Aura rises by 1.2 per climbing tick and is capped at 100, so from 0 it fills on the 84th
        // tick (83 × 1.2 = 99.6).
        if (isClimbing && !AuraTracker.isFalling && !reachedTop) {
            AuraTracker.aura = Math.min(100f, AuraTracker.aura + 1.2f);

            float stumbleChance = getStumbleChance(AuraTracker.rageStage);

            // Stumbles are only rolled once aura passes 15, which first happens on the 13th
            // climbing tick (15.6), and only while the stage's chance is above 0.
            if (AuraTracker.aura > 15f && stumbleChance > 0f && player.getRandom().nextFloat() < stumbleChance) {
                AuraTracker.isFalling = true;
                AuraTracker.fallCooldown = 20;
                AuraTracker.aura = 0;
                AuraTracker.wasMaxAura = false;
                if (AuraTracker.activeSound != null) {
                    mc.getSoundManager().stop(AuraTracker.activeSound);
                    AuraTracker.activeSound = null;
                }
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
                // hurtTime only drives the client's hurt effect; no damage is applied here.
                player.hurtTime = 10;
                player.level().playLocalSound(player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 1f, 0.9f + player.getRandom().nextFloat() * 0.2f, false);
                // Knock the player back and sideways off the slab
                float yaw = player.getYRot();
                double pushX = Math.sin(Math.toRadians(yaw)) * 1.5;
                double pushZ = -Math.cos(Math.toRadians(yaw)) * 1.5;
                double slideX = Math.cos(Math.toRadians(yaw)) * 1.0;
                double slideZ = Math.sin(Math.toRadians(yaw)) * 1.0;
                // Example: yaw 0 (facing +Z) gives a push of (0, -1.5) and a slide of (1, 0), so
                // the velocity is (1.0, 0.45, -1.5): backward along -Z and sideways toward +X.
                player.setDeltaMovement(pushX + slideX, 0.45, pushZ + slideZ);
                mc.gui.setOverlayMessage(Component.translatable("subaruauramonster.chat.stumble"), false);
            }
        } else if (player.onGround() && !AuraTracker.isFalling) {
            // On the ground and not climbing, aura drains by 0.8 per tick. In the air without
            // falling it stays unchanged.
            AuraTracker.aura = Math.max(0f, AuraTracker.aura - 0.8f);
        }

        // wasMaxAura latches on the first tick that aura reaches 100, so the camera switch and the
        // sound start happen once rather than every tick.
        if (AuraTracker.aura >= 100f && !AuraTracker.wasMaxAura && !AuraTracker.isFalling && !reachedTop) {
            AuraTracker.wasMaxAura = true;
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);

            if (AuraTracker.activeSound == null) {
                // forUI gives a sound that is not tied to a world position. The instance is kept
                // so that every reset path can stop it.
                AuraTracker.activeSound = SimpleSoundInstance.forUI(ModSounds.MEME_PHONK.get(), 1.0f);
                mc.getSoundManager().play(AuraTracker.activeSound);
            }
        }

        if (AuraTracker.wasMaxAura && !AuraTracker.isFalling && !reachedTop) {
            // Example: stage 0 spawns at 6 points per tick, stage 5 at 36 and stage 6 at 42.
            int particleCountMultiplier = 1 + AuraTracker.rageStage;
            int loopLimit = 6 * particleCountMultiplier;

            for (int i = 0; i < loopLimit; i++) {
                // Points fall in a 1.3-block square centred on the player, from the feet up to 2
                // blocks high.
                double px = player.getX() + (player.getRandom().nextDouble() - 0.5) * 1.3;
                double py = player.getY() + player.getRandom().nextDouble() * 2.0;
                double pz = player.getZ() + (player.getRandom().nextDouble() - 0.5) * 1.3;

                // Stages 5 and 6 use red dust and crimson spores; lower stages use green villager,
                // blossom and glow particles.
                if (AuraTracker.rageStage >= 5) {
                    player.level().addParticle(new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 1.2f), px, py, pz, 0, 0.1, 0);
                    if (player.getRandom().nextFloat() < 0.7f) {
                        player.level().addParticle(ParticleTypes.CRIMSON_SPORE, px, py, pz, 0, 0.05, 0);
                    }
                    if (player.getRandom().nextFloat() < 0.03f) {
                        player.level().addParticle(ParticleTypes.ANGRY_VILLAGER, px, py, pz, 0, 0, 0);
                    }
                } else {
                    player.level().addParticle(ParticleTypes.HAPPY_VILLAGER, px, py, pz, 0, 0.1, 0);
                    if (player.getRandom().nextFloat() < 0.5f) {
                        player.level().addParticle(ParticleTypes.SPORE_BLOSSOM_AIR, px, py, pz, 0, 0.05, 0);
                    }
                    if (player.getRandom().nextFloat() < 0.3f) {
                        player.level().addParticle(ParticleTypes.GLOW, px, py, pz, 0, 0.02, 0);
                    }
                }
            }
        }

        // From 100, aura must drain on the ground for 88 ticks (100 − 88 × 0.8 = 29.6) before the
        // max state, the camera and the music end.
        if (AuraTracker.wasMaxAura && AuraTracker.aura < 30f && !AuraTracker.isFalling) {
            AuraTracker.wasMaxAura = false;
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            if (AuraTracker.activeSound != null) {
                mc.getSoundManager().stop(AuraTracker.activeSound);
                AuraTracker.activeSound = null;
            }
        }
    }

    /**
     * Higher stages lower the chance of a stumble per climbing tick, down to none at stage 6.
     * Stage 0, or any value outside 1–6, uses 0.003.
     */
    private static float getStumbleChance(int rageStage) {
        return switch (rageStage) {
            case 1 -> 0.0024f;
            case 2 -> 0.0018f;
            case 3 -> 0.0012f;
            case 4 -> 0.0006f;
            case 5 -> 0.0001f;
            case 6 -> 0f;
            default -> 0.003f;
        };
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // While falling, the view pitches 45 degrees down. The roll rises by 1.5 degrees per tick
        // from -8 and wraps back roughly every 11 ticks.
        if (AuraTracker.isFalling) {
            event.setPitch(event.getPitch() + 45.0f);
            event.setRoll((player.tickCount * 1.5f) % 16f - 8f);
        } else if (AuraTracker.wasMaxAura) {
            // At max aura the view turns 90 degrees sideways with a fixed 12-degree roll.
            event.setYaw(event.getYaw() + 90.0f);
            event.setRoll(12.0f);
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (AuraTracker.isFalling && event.getEntity() == Minecraft.getInstance().player) {
            PoseStack poseStack = event.getPoseStack();
            poseStack.pushPose();
            // Translating up 0.8, rotating and then translating back pivots the model about a
            // point 0.8 blocks above its feet rather than about the feet.
            poseStack.translate(0, 0.8, 0);
            poseStack.mulPose(Axis.XP.rotationDegrees(110.0f));

            // The spin advances 4 degrees per tick, a full turn every 90 ticks.
            poseStack.mulPose(Axis.ZP.rotationDegrees((event.getEntity().tickCount * 4.0f) % 360f));

            poseStack.translate(0, -0.8, 0);
            wasPosePushed = true;
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        // The same local-player check as in Pre ties the pop to the render that pushed it.
        if (wasPosePushed && event.getEntity() == Minecraft.getInstance().player) {
            event.getPoseStack().popPose();
            wasPosePushed = false;
        }

        // Guards against re-entry, since the ghost render fires this event again
        if (isRenderingGhost) return;
        if (AuraTracker.wasMaxAura && !AuraTracker.isFalling) {
            Player player = event.getEntity();

            // Only the local player gets the copy. The pattern match also supplies the
            // AbstractClientPlayer that the renderer needs.
            if (player != Minecraft.getInstance().player || !(player instanceof AbstractClientPlayer clientPlayer)) return;

            // The flag is set before the nested render call and cleared only after popPose.
            isRenderingGhost = true;

            PoseStack poseStack = event.getPoseStack();
            poseStack.pushPose();

            Minecraft mc = Minecraft.getInstance();
            float cameraYaw = mc.gameRenderer.getMainCamera().getYRot();

            double camYawRad = Math.toRadians(cameraYaw);

            float distance = 2.4f;
            float heightOffset = -1.2f;

            // The copy sits 2.4 blocks along the camera's facing direction: camera yaw 0 gives an
            // offset of (0, 2.4) and yaw 90 gives (-2.4, 0), 1.2 blocks lower.
            float offsetX = (float) (-Math.sin(camYawRad) * distance);
            float offsetZ = (float) (Math.cos(camYawRad) * distance);

            poseStack.translate(offsetX, heightOffset, offsetZ);
            // Scaling after translating leaves the offset unscaled, while the model itself is
            // drawn 2.2 times larger.
            poseStack.scale(2.2f, 2.2f, 2.2f);

            // These are the live entity's yaw fields, so they are saved here and restored after
            // the render; otherwise the real player would be drawn with the copy's facing.
            float originalHeadRot = clientPlayer.yHeadRot;
            float originalHeadRotO = clientPlayer.yHeadRotO;
            float originalBodyRot = clientPlayer.yBodyRot;
            float originalBodyRotO = clientPlayer.yBodyRotO;

            // Make the enlarged copy face the camera
            float renderYaw = cameraYaw + 180.0f;

            // Setting both the current and previous values stops partial-tick interpolation from
            // turning the copy.
            clientPlayer.yHeadRot = renderYaw;
            clientPlayer.yHeadRotO = renderYaw;
            clientPlayer.yBodyRot = renderYaw;
            clientPlayer.yBodyRotO = renderYaw;

            event.getRenderer().render(clientPlayer, renderYaw, event.getPartialTick(), poseStack, event.getMultiBufferSource(), event.getPackedLight());

            clientPlayer.yHeadRot = originalHeadRot;
            clientPlayer.yHeadRotO = originalHeadRotO;
            clientPlayer.yBodyRot = originalBodyRot;
            clientPlayer.yBodyRotO = originalBodyRotO;

            poseStack.popPose();

            isRenderingGhost = false;
        }
    }
}
