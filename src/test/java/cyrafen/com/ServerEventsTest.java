/*
 * Runs the mod's server handlers against a test ServerLevel and ServerPlayer. Tests place blocks
 * and stand the player somewhere. They then tick (player update, then PlayerTickEvent.Post), log
 * in, or post a LivingDeathEvent. Afterwards they check tower placement, checkpoints, death
 * counts, effects, glow teams, teleports, chat, sounds and title packets. ServerEvents.CHECKPOINTS
 * and DEATH_COUNTS are static and read by player UUID. Most tests start with saveCheckpoint(),
 * since a saved checkpoint is what turns falls and deaths into returns.
 */
package cyrafen.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

class ServerEventsTest extends ModTestBase {
    final ServerPlayer player = new ServerPlayer(level, "Subaru");

    /**
     * The player updates first and the tick event is posted after it, so handlers see this tick's
     * position.
     */
    void tick(int times) {
        for (int i = 0; i < times; i++) {
            player.tick();
            post(new PlayerTickEvent.Post(player));
        }
    }

    void stand(double x, double y, double z) {
        player.setPos(x, y, z);
        player.setOnGround(true);
    }

    /** Steps on a slab at Y 64 ten blocks east of the tower, saving it as the checkpoint. */
    void saveCheckpoint() {
        set(Blocks.COBBLED_DEEPSLATE_SLAB, 160, 64, 150);
        stand(160.5, 64.5, 150.5);
        tick(1);
    }

    /**
     * Returns true when a handler canceled the death, meaning the mod caught it.
     */
    boolean dies(float fallDistance) {
        player.fallDistance = fallDistance;
        return post(new LivingDeathEvent(player)).isCanceled();
    }

    /**
     * Throws when the player has no chat yet, since the index would be -1.
     */
    String lastChat() {
        return player.chat.get(player.chat.size() - 1).getString();
    }

    PlayerTeam team(String name) {
        return level.getScoreboard().getPlayerTeam(name);
    }

    @Test
    void loginPlacesTheNineTowerParts() {
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Part i sits 48 blocks above part i-1, starting at Y 64, so part 9 is at 64 + 384 = 448.
        assertEquals(9, level.placedParts.size());
        for (int i = 1; i <= 9; i++) {
            ResourceLocation part = ResourceLocation.fromNamespaceAndPath("subaruauramonster", "watchtower_part" + i);
            assertEquals(new BlockPos(150, 64 + 48 * (i - 1), 150), level.placedParts.get(part));
        }
    }

    @Test
    void towerRisesWithTheSurfaceAndIsSkippedOverDeepslateBricks() {
        set(Blocks.STONE, 150, 79, 150);
        // A stone block at Y 79 moves the base to Y 80, so part 9 lands at 80 + 384 = 464.
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(new BlockPos(150, 80 + 48 * 8, 150), level.placedParts.get(ResourceLocation.fromNamespaceAndPath("subaruauramonster", "watchtower_part9")));

        level.placedParts.clear();
        set(Blocks.DEEPSLATE_BRICKS, 150, 80, 150);
        // With deepslate bricks at the base position Y 80, login places no parts.
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertTrue(level.placedParts.isEmpty());
    }

    @Test
    void firstSlabSavesTheCheckpointAndTheGraceRunsOutOnTheGround() {
        saveCheckpoint();
        assertEquals("Checkpoint saved at Y 64.", lastChat());
        set(Blocks.COBBLED_DEEPSLATE_SLAB, 160, 70, 150);
        stand(160.5, 70.5, 150.5);
        tick(1);
        // A second slab at Y 70 does not replace the first checkpoint, which stays at Y 64.
        assertEquals(new BlockPos(160, 64, 150), ServerEvents.CHECKPOINTS.get(player.getUUID()));

        set(Blocks.STONE, 162, 63, 150);
        stand(162.5, 64, 150.5);
        // On plain ground the checkpoint survives 119 more ticks and is lost on the 120th, with a
        // chat notice.
        tick(119);
        assertTrue(ServerEvents.CHECKPOINTS.containsKey(player.getUUID()));
        tick(1);
        assertFalse(ServerEvents.CHECKPOINTS.containsKey(player.getUUID()));
        assertEquals("You stood still too long: checkpoint lost.", lastChat());
    }

    @Test
    void graceFreezesMoreThanTwoBlocksAboveTheCheckpoint() {
        saveCheckpoint();
        // Y 67 is 3 blocks above the checkpoint at 64, and even 200 ticks there keep it.
        stand(162.5, 67, 150.5);
        tick(200);
        assertTrue(ServerEvents.CHECKPOINTS.containsKey(player.getUUID()));
    }

    @Test
    void fatalFallReturnsToTheCheckpoint() {
        saveCheckpoint();
        player.setHealth(1);
        player.getFoodData().setFoodLevel(3);
        stand(160.5, 120, 150.5);

        // A fatal fall of 12 with a checkpoint is canceled. The player moves to the checkpoint
        // block's X and Z centre at Y 64, has health and food set to 20, and gets 85 ticks of
        // darkness and 65 of blindness. A witch-call sound plays, and titles with 10 ticks
        // fade-in, 45 stay and 15 fade-out are sent.
        assertTrue(dies(12));
        assertEquals(List.of(160.5, 64.0, 150.5), List.of(player.getX(), player.getY(), player.getZ()));
        assertEquals(20f, player.getHealth());
        assertEquals(20, player.getFoodData().getFoodLevel());
        assertEquals(85, player.getEffect(MobEffects.DARKNESS).getDuration());
        assertEquals(65, player.getEffect(MobEffects.BLINDNESS).getDuration());
        assertTrue(level.sounds.contains(ModSounds.WITCH_CALL.get()));
        assertEquals(new ClientboundSetTitlesAnimationPacket(10, 45, 15), player.connection.sent.get(0));
        assertEquals("Return by Death", ((ClientboundSetTitleTextPacket) player.connection.sent.get(1)).text().getString());
        assertEquals("Back to the checkpoint", ((ClientboundSetSubtitleTextPacket) player.connection.sent.get(2)).text().getString());
        assertEquals(1, ServerEvents.DEATH_COUNTS.get(player.getUUID()));
    }

    @Test
    void deathsOtherThanAFallDuringAClimbGoThrough() {
        // Without a checkpoint a fall of 20 kills, and with one a death at fall distance 0 kills
        // too.
        assertFalse(dies(20));
        saveCheckpoint();
        assertFalse(dies(0));
    }

    @Test
    void fastFallIsCaughtAboveGroundButNotAboveWater() {
        saveCheckpoint();
        // Each pass drops the player at 1 block a tick from Y 100 with fall distance 6, over a
        // block at Y 97. Only the stone pass returns the player to Y 64, so the count stays 1.
        for (Block below : new Block[] {Blocks.WATER, Blocks.STONE}) {
            set(below, 170, 97, 150);
            player.setPos(170.5, 100, 150.5);
            player.setOnGround(false);
            player.setDeltaMovement(0, -1, 0);
            player.fallDistance = 6;
            tick(1);
        }
        assertEquals(64.0, player.getY());
        assertEquals(1, ServerEvents.DEATH_COUNTS.get(player.getUUID()));
    }

    @Test
    void climbBuffsFollowTheDeathCount() {
        saveCheckpoint();
        dies(5);
        tick(1);
        assertEquals(0, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertTrue(player.hasEffect(MobEffects.GLOWING));
        assertEquals(ChatFormatting.GREEN, team("aura_green_glow").getColor());
        assertTrue(team("aura_green_glow").getPlayers().contains("Subaru"));

        // Seven deaths in all leave the count at 6. The player then has speed amplifier 9 and
        // belongs to the red glow team only.
        for (int i = 0; i < 6; i++) dies(5);
        tick(1);
        assertEquals(6, ServerEvents.DEATH_COUNTS.get(player.getUUID()));
        assertEquals(9, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(ChatFormatting.RED, team("aura_red_glow").getColor());
        assertEquals(List.of("Subaru"), List.copyOf(team("aura_red_glow").getPlayers()));
        assertFalse(team("aura_green_glow").getPlayers().contains("Subaru"));
    }

    @Test
    void leavingTheZoneClearsDeathsSpeedAndGlow() {
        saveCheckpoint();
        dies(5);
        tick(1);
        // X 211 is 61 blocks east of the tower at X 150, and one tick there clears the count,
        // speed, glow and team entry.
        stand(211, 64, 150.5);
        tick(1);
        assertNull(ServerEvents.DEATH_COUNTS.get(player.getUUID()));
        assertFalse(player.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertFalse(player.hasEffect(MobEffects.GLOWING));
        assertTrue(team("aura_green_glow").getPlayers().isEmpty());
    }

    @Test
    void summitDialoguePlaysOnItsTimeline() {
        saveCheckpoint();
        stand(160, 434, 150);
        List<Integer> chatTicks = new ArrayList<>();
        // Ticks are numbered from 1 here, so each entry in chatTicks is the tick on which a new
        // chat line first appeared.
        for (int t = 1; t <= 475; t++) {
            int before = player.chat.size();
            tick(1);
            if (player.chat.size() > before) chatTicks.add(t);
            if (t == 200) {
                // At tick 200 the player is held, with no X motion and slowness applied.
                assertEquals(0.0, player.getDeltaMovement().x);
                assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            }
        }
        // Chat index 0 is the checkpoint notice. Lines then follow at these ticks, so index 1
        // comes at tick 20 and index 4, the challenge line, at tick 420.
        assertEquals(List.of(20, 100, 340, 420, 439, 474), chatTicks);
        assertEquals("<Voice> So you made it to the top, Subaru.", player.chat.get(1).getString());
        assertEquals("Subaru has made the challenge [Top of the Tower]", player.chat.get(4).getString());
        assertEquals("<Subaru> AAAAAAAH!", lastChat());
        assertEquals(List.of(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, ModSounds.MEILI_LAUGH.get(), SoundEvents.PLAYER_HURT, SoundEvents.PLAYER_HURT), level.sounds);
        // The scene ends by pushing the player with velocity (-1.5, 0.2, 0.0).
        assertEquals(List.of(-1.5, 0.2, 0.0), List.of(player.getDeltaMovement().x, player.getDeltaMovement().y, player.getDeltaMovement().z));
    }

    @Test
    void summitDialogueStartsOnlyOncePerCheckpoint() {
        saveCheckpoint();
        stand(160, 434, 150);
        tick(20);
        dies(5);
        stand(160, 434, 150);
        tick(500);
        // After a death and a return to the summit, 500 more ticks still give only one opening
        // line.
        assertEquals(1, player.chat.stream().filter(line -> line.getString().contains("made it to the top")).count());
    }
}
