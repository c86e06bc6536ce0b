/*
 * Drives the mod's client handlers through a test client. Each test sets up a LocalPlayer and the
 * static AuraTracker state. It then runs ticks, in which the player updates and a
 * ClientTickEvent.Post follows, or it posts camera and render events directly. Afterwards it
 * checks aura, rage stage, fall state, camera type, sounds, particles and the HUD. The AuraTracker
 * fields and the Minecraft singleton are static and outlive each test, so reset() restores them
 * first. Ticks are counted exactly, so each asserted tick count is a threshold the handlers must
 * keep.
 */
package cyrafen.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

class ClientEventsTest extends ModTestBase {
    /**
     * Wraps this test's ServerLevel, so the slab that climb() places through set() is the one the
     * client player stands on.
     */
    final ClientLevel clientLevel = new ClientLevel(level);
    final LocalPlayer player = new LocalPlayer(clientLevel, "Subaru");

    /**
     * Gives a RandomSource whose nextFloat and nextDouble return the same value on every call,
     * which makes chance-driven handler behaviour repeatable.
     */
    static RandomSource always(float value) {
        return new RandomSource() {
            public float nextFloat() {
                return value;
            }

            public double nextDouble() {
                return value;
            }
        };
    }

    @BeforeEach
    void reset() {
        // AuraTracker keeps its state in static fields, so without this reset one test's aura,
        // flags or sound would carry into the next.
        AuraTracker.aura = 0;
        AuraTracker.wasMaxAura = false;
        AuraTracker.isFalling = false;
        AuraTracker.fallCooldown = 0;
        AuraTracker.rageStage = 0;
        AuraTracker.activeSound = null;
        // The Minecraft instance is one static object shared by all tests, so point it at this
        // test's player and undo any hidden HUD or camera change left from before.
        mc.player = player;
        mc.options.hideGui = false;
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // With every roll at 0.99 the stumble does not fire during the climbing tests; the stumble
        // test lowers the roll to 0.
        player.setRandom(always(0.99f));
    }

    /**
     * The player moves first and the end-of-tick event is posted after it, so handlers see this
     * tick's position and effects; tick(n) is exactly n game ticks.
     */
    void tick(int times) {
        for (int i = 0; i < times; i++) {
            player.tick();
            post(new ClientTickEvent.Post());
        }
    }

    /**
     * Stands the player on a slab at (155, 64, 150), on the ground and moving 0.2 along Z; in this
     * state the tests see aura grow by 1.2 each tick.
     */
    void climb() {
        set(Blocks.COBBLED_DEEPSLATE_SLAB, 155, 64, 150);
        player.setPos(155.5, 64.5, 150.5);
        player.setDeltaMovement(0, 0, 0.2);
        player.setOnGround(true);
    }

    void give(MobEffect effect, int amplifier) {
        // Uses a 1000-tick duration with the ambient and visible flags off, which outlasts every
        // tick count used here.
        player.addEffect(new MobEffectInstance(effect, 1000, amplifier, false, false));
    }

    GuiGraphics hud() {
        // Gui.render runs every registered layer into a 320 by 240 target, and the returned object
        // holds the fills and strings they recorded.
        GuiGraphics graphics = new GuiGraphics(320, 240);
        mc.gui.render(graphics, DeltaTracker.ONE);
        return graphics;
    }

    @Test
    void climbingBuildsAuraToTheMaxAndTheGroundDrainsItBelow30() {
        climb();
        // At 1.2 a tick, 83 ticks give 99.6, which is short of the maximum; the 84th tick would
        // give 100.8, and the assertion below expects exactly 100.
        tick(83);
        assertFalse(AuraTracker.wasMaxAura);
        tick(1);
        assertEquals(100f, AuraTracker.aura);
        assertTrue(AuraTracker.wasMaxAura);
        // Reaching the maximum switches to third person, starts MEME_PHONK as
        // AuraTracker.activeSound and spawns happy villager particles.
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertTrue(mc.getSoundManager().isActive(AuraTracker.activeSound));
        assertEquals(ModSounds.MEME_PHONK.get().getLocation(), AuraTracker.activeSound.getLocation());
        assertTrue(clientLevel.particles.contains(ParticleTypes.HAPPY_VILLAGER));

        // Keeps the instance that was playing, so that after the drop the check still refers to
        // that sound.
        var phonk = AuraTracker.activeSound;
        // Standing still ends the gain. The max flag then holds for 87 ticks and clears on the
        // 88th, which brings back first person and stops the sound.
        player.setDeltaMovement(0, 0, 0);
        tick(87);
        assertTrue(AuraTracker.wasMaxAura);
        tick(1);
        assertFalse(AuraTracker.wasMaxAura);
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        assertFalse(mc.getSoundManager().isActive(phonk));
    }

    @Test
    void rageStageFollowsTheSpeedAmplifier() {
        // Each pair is an amplifier and its expected stage. The stage is amplifier plus one up to
        // 5 (0 gives 1, 2 gives 3, 4 gives 5), stays 5 at amplifier 7 and becomes 6 at 9. Without
        // the effect the stage is 0.
        int[][] amplifierToStage = {{0, 1}, {2, 3}, {4, 5}, {7, 5}, {9, 6}};
        for (int[] pair : amplifierToStage) {
            give(MobEffects.MOVEMENT_SPEED, pair[0]);
            tick(1);
            assertEquals(pair[1], AuraTracker.rageStage);
        }
        player.removeEffect(MobEffects.MOVEMENT_SPEED);
        tick(1);
        assertEquals(0, AuraTracker.rageStage);
    }

    @Test
    void stumbleKnocksThePlayerOffExceptAtInfiniteRage() {
        climb();
        // With every roll at 0 the stumble fires, and it first does so on the 13th climbing tick.
        player.setRandom(always(0f));
        tick(12);
        assertFalse(AuraTracker.isFalling);
        tick(1);
        assertTrue(AuraTracker.isFalling);
        // The stumble zeroes aura, switches to third person, throws the player with velocity (1.0,
        // 0.45, -1.5), shows an overlay message and plays the hurt sound exactly once.
        assertEquals(0f, AuraTracker.aura);
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertEquals(List.of(1.0, 0.45, -1.5), List.of(player.getDeltaMovement().x, player.getDeltaMovement().y, player.getDeltaMovement().z));
        assertEquals("You stumbled!", mc.gui.overlayMessage.getString());
        assertEquals(List.of(SoundEvents.PLAYER_HURT), clientLevel.sounds);

        // Nothing lands the player here, so the fall flag is cleared by hand before the second
        // climb.
        AuraTracker.isFalling = false;
        // Amplifier 9 is rage stage 6. There, 84 climbing ticks with rolls still at 0 reach full
        // aura without a stumble.
        give(MobEffects.MOVEMENT_SPEED, 9);
        climb();
        tick(84);
        assertFalse(AuraTracker.isFalling);
        assertEquals(100f, AuraTracker.aura);
    }

    @Test
    void fallStateClearsTheInputsUntilLanding() {
        // A fall distance of 2 puts the player in the fall state after one tick, which also
        // switches to third person.
        player.fallDistance = 2;
        tick(1);
        assertTrue(AuraTracker.isFalling);
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());

        // These inputs are set after the fall began, and one tick later the handler has zeroed the
        // forward impulse and cleared the up and jump keys.
        player.input.forwardImpulse = 1;
        player.input.up = true;
        player.input.jumping = true;
        tick(1);
        assertEquals(0f, player.input.forwardImpulse);
        assertFalse(player.input.up || player.input.jumping);

        // After landing the fall state lasts 18 more ground ticks and ends on the 19th, which
        // restores first person.
        player.setOnGround(true);
        tick(18);
        assertTrue(AuraTracker.isFalling);
        tick(1);
        assertFalse(AuraTracker.isFalling);
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
    }

    @Test
    void darknessAndTheTopResetAura() {
        AuraTracker.aura = 50;
        // Darkness alone resets aura to 0; without it, standing at Y 432 does the same.
        give(MobEffects.DARKNESS, 0);
        tick(1);
        assertEquals(0f, AuraTracker.aura);

        player.removeEffect(MobEffects.DARKNESS);
        AuraTracker.aura = 50;
        player.setPos(150, 432, 150);
        tick(1);
        assertEquals(0f, AuraTracker.aura);
    }

    @Test
    void rageStageFiveTurnsTheParticlesRed() {
        give(MobEffects.MOVEMENT_SPEED, 4);
        climb();
        tick(84);
        // Amplifier 4 is rage stage 5. At that stage the first particle is red dust of scale 1.2,
        // and no happy villager particle appears.
        assertEquals(new DustParticleOptions(new Vector3f(1, 0, 0), 1.2f), clientLevel.particles.get(0));
        assertFalse(clientLevel.particles.contains(ParticleTypes.HAPPY_VILLAGER));
    }

    @Test
    void cameraTiltsAndRollsWhileFallingAndTurnsAtMaxAura() {
        AuraTracker.isFalling = true;
        player.tickCount = 4;
        // While falling with tickCount 4, yaw 10, pitch 20 and roll 0 become 10, 65 and -2, so
        // pitch gains 45 and roll becomes -2.
        var angles = post(new ViewportEvent.ComputeCameraAngles(10, 20, 0));
        assertEquals(List.of(10f, 65f, -2f), List.of(angles.getYaw(), angles.getPitch(), angles.getRoll()));

        AuraTracker.isFalling = false;
        AuraTracker.wasMaxAura = true;
        // At max aura yaw gains 90 (10 to 100), pitch is kept and roll becomes 12.
        angles = post(new ViewportEvent.ComputeCameraAngles(10, 20, 0));
        assertEquals(List.of(100f, 20f, 12f), List.of(angles.getYaw(), angles.getPitch(), angles.getRoll()));
    }

    @Test
    void fallingPlayerIsTumbledOnABalancedPoseStack() {
        AuraTracker.isFalling = true;
        PlayerRenderer renderer = new PlayerRenderer();
        PoseStack poseStack = new PoseStack();
        // PlayerRenderer records the pose as it stands after RenderPlayerEvent.Pre. A non-identity
        // pose shows that the handler transformed the stack, and clear() shows that every push was
        // popped again by Post.
        renderer.render(player, 0, 1, poseStack, null, 0);
        assertEquals(1, renderer.drawn.size());
        assertNotEquals(new Matrix4f(), renderer.drawn.get(0).pose());
        assertTrue(poseStack.clear());
    }

    @Test
    void maxAuraDrawsOneEnlargedCopyFacingTheCamera() {
        AuraTracker.wasMaxAura = true;
        // With the camera at yaw 90, the copy's yaw, head and body rotations are all 270, that is
        // 90 plus 180. Its pose has translation (-2.4, -1.2) and a Y scale of 2.2.
        mc.gameRenderer.getMainCamera().yRot = 90;
        player.yHeadRot = 10;
        player.yBodyRot = 5;
        PlayerRenderer renderer = new PlayerRenderer();
        PoseStack poseStack = new PoseStack();
        renderer.render(player, 0, 1, poseStack, null, 0);

        // One render call yields two drawn models, so the handlers draw the copy during that call.
        assertEquals(2, renderer.drawn.size());
        PlayerRenderer.Drawn ghost = renderer.drawn.get(1);
        assertEquals(List.of(270f, 270f, 270f), List.of(ghost.yaw(), ghost.headRot(), ghost.bodyRot()));
        assertEquals(-2.4f, ghost.pose().m30(), 1e-4);
        assertEquals(-1.2f, ghost.pose().m31(), 1e-4);
        assertEquals(2.2f, ghost.pose().m11(), 1e-4);
        // The copy's rotations are not left on the player: its own head and body rotations are
        // back to 10 and 5.
        assertEquals(List.of(10f, 5f), List.of(player.yHeadRot, player.yBodyRot));
        assertTrue(poseStack.clear());

        // Another player nearby is drawn once, with no copy of its own.
        PlayerRenderer other = new PlayerRenderer();
        other.render(new LocalPlayer(clientLevel, "Emilia"), 0, 1, poseStack, null, 0);
        assertEquals(1, other.drawn.size());
    }

    @Test
    void hudDrawsTheAuraAndRageBars() {
        // 57.9 reads as 57%, so the percentage is truncated; rage stage 3 reads as 60%. The second
        // fill spans X 110 to 167, which is 57 pixels, and the fourth ends at X 170.
        AuraTracker.aura = 57.9f;
        AuraTracker.rageStage = 3;
        GuiGraphics graphics = hud();
        assertEquals(List.of("Aura: 57%", "Rage: 60%"), graphics.strings);
        assertEquals(List.of(110, 168, 167, 174, 0xFF2E8B57), List.of(graphics.fills.get(1)[0], graphics.fills.get(1)[1], graphics.fills.get(1)[2], graphics.fills.get(1)[3], graphics.fills.get(1)[4]));
        assertEquals(170, graphics.fills.get(3)[2]);
    }

    @Test
    void hudReadsInfinityAtStageSixAndHidesWithTheGuiOrWithoutAPlayer() {
        // With aura at 0 only the Rage line is recorded. Fill index 1 ends at X 210, with a colour
        // that differs from the aura fill in the test above.
        AuraTracker.rageStage = 6;
        GuiGraphics graphics = hud();
        assertEquals(List.of("Rage: ∞"), graphics.strings);
        assertEquals(0xFF8B0000, graphics.fills.get(1)[4]);
        assertEquals(210, graphics.fills.get(1)[2]);

        // A hidden GUI and a missing player each leave the HUD with no fills at all.
        mc.options.hideGui = true;
        assertTrue(hud().fills.isEmpty());
        mc.options.hideGui = false;
        mc.player = null;
        assertTrue(hud().fills.isEmpty());
    }
}
