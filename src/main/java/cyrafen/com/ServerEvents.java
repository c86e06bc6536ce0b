/*
 * Runs the server side of a tower climbing challenge centred on the fixed column X 150, Z 150. On
 * login it builds the tower from stacked structure templates. On every player tick it tracks a
 * checkpoint and a climb timer, gives speed and a coloured glow that depend on deaths, runs a
 * timed dialogue near the top, and rescues players before a hard landing. All per-player state
 * sits in the static UUID-keyed maps below, which the tick handler, the death handler and
 * triggerReturnByDeath share. State is wiped when the player leaves the 60-block zone, and partly
 * wiped when the climb timer runs out.
 */
package cyrafen.com;

import java.util.HashMap;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = Subaruauramonster.MODID, bus = EventBusSubscriber.Bus.GAME)
public class ServerEvents {
    // Хранилища данных по UUID игроков
    public static final HashMap<UUID, BlockPos> CHECKPOINTS = new HashMap<>();
    /**
     * Countdown in ticks. It is set to 120 (6 seconds at 20 ticks per second) on every slab tick
     * and decremented while the player stands at or near checkpoint height; at zero the checkpoint
     * is dropped.
     */
    public static final HashMap<UUID, Integer> CLIMB_TICKS = new HashMap<>();
    /**
     * Range 0 to 6, because triggerReturnByDeath caps it with Math.min. It drives both the speed
     * amplifier and the glow team colour.
     */
    public static final HashMap<UUID, Integer> DEATH_COUNTS = new HashMap<>();
    /**
     * Latch that stops the dialogue from restarting each tick above the trigger height.
     * triggerReturnByDeath does not clear it, so after a return the dialogue does not replay until
     * the checkpoint is removed.
     */
    public static final HashMap<UUID, Boolean> REACHED_END = new HashMap<>();
    /**
     * Ticks left until the current DIALOGUE_STAGE fires. It is absent once stage 5 is reached.
     */
    public static final HashMap<UUID, Integer> DIALOGUE_TICKS = new HashMap<>();
    /**
     * Stages 1 to 4 are dialogue lines with movement locked. Stage 5 is the state after the push,
     * in which only the repeating scream runs.
     */
    public static final HashMap<UUID, Integer> DIALOGUE_STAGE = new HashMap<>();
    /**
     * Ticks until the next scream: 20 for the first one, then 35 between repeats.
     */
    public static final HashMap<UUID, Integer> SCREAM_TICKS = new HashMap<>();

    public static final int TOWER_X = 150;
    public static final int TOWER_Z = 150;
    /**
     * Compared against horizontal distance only, so height on the tower never takes a player out
     * of the zone.
     */
    public static final double ZONE_RADIUS = 60.0;

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = player.serverLevel();
            // WORLD_SURFACE gives the first Y above the highest non-air block in the column.
            // Math.max then keeps the base from starting below Y 64, for example in a deep hole.
            int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, TOWER_X, TOWER_Z);
            int finalY = Math.max(64, surfaceY);
            BlockPos targetPos = new BlockPos(TOWER_X, finalY, TOWER_Z);

            BlockState currentState = level.getBlockState(targetPos.below());
            // Deepslate bricks right under this spot (the top of the column) are taken as an
            // already built tower, so later logins skip placing it.
            if (currentState.getBlock() != Blocks.DEEPSLATE_BRICKS) {
                spawnWatchtower(level, targetPos);
            }
        }
    }

    /**
     * Places up to nine templates, watchtower_part1 to watchtower_part9, stacked 48 blocks apart
     * from startPos. For example, part 3 goes at startY + 96. A missing template is only logged
     * and leaves a 48-block gap in the stack.
     */
    private static void spawnWatchtower(ServerLevel level, BlockPos startPos) {
        StructureTemplateManager manager = level.getStructureManager();
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setMirror(Mirror.NONE)
                .setRotation(Rotation.NONE)
                .setIgnoreEntities(false);

        int sliceHeight = 48;
        int maxParts = 9;

        System.out.println("[Aura Mod] Начинаем постройку Башни Плеяд на нормальной высоте Y = " + startPos.getY() + "...");

        for (int i = 1; i <= maxParts; i++) {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(Subaruauramonster.MODID, "watchtower_part" + i);
            Optional<StructureTemplate> templateOpt = manager.get(loc);

            if (templateOpt.isPresent()) {
                BlockPos partPos = startPos.above((i - 1) * sliceHeight);
                // Position and pivot are the same, and the settings apply no rotation or mirror.
                // Flag 2 sends the block changes to clients.
                templateOpt.get().placeInWorld(level, partPos, partPos, settings, level.getRandom(), 2);
                System.out.println("[Aura Mod] Часть " + i + " (высота " + partPos.getY() + ") успешно установлена!");
            } else {
                System.out.println("[Aura Mod] ОШИБКА: Не найден файл watchtower_part" + i + ".nbt");
            }
        }
    }

    /**
     * Sections run in a fixed order each tick: zone reset, checkpoint and timer, effects and
     * dialogue trigger, dialogue timeline, scream, then fall interception. A reset earlier in the
     * tick is therefore seen by every later section.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Only the server copy of the player reaches the shared maps, which is also what makes the
        // ServerPlayer cast below hold.
        if (player.level().isClientSide) return;

        UUID uuid = player.getUUID();
        ServerPlayer serverPlayer = (ServerPlayer) player;

        double dx = player.getX() - TOWER_X;
        double dz = player.getZ() - TOWER_Z;
        // Horizontal distance from the tower axis. For example, a player at (190, 180) is 50
        // blocks away and stays inside the zone.
        double distanceToTower = Math.sqrt(dx * dx + dz * dz);

        // Сброс при выходе из зоны вокруг башни
        if (distanceToTower > ZONE_RADIUS) {
            // Leaving the zone wipes everything, including deaths, speed and glow. It only runs
            // when a checkpoint or a death count exists, so it happens once per exit.
            if (CHECKPOINTS.containsKey(uuid) || DEATH_COUNTS.containsKey(uuid)) {
                CHECKPOINTS.remove(uuid);
                CLIMB_TICKS.remove(uuid);
                DEATH_COUNTS.remove(uuid);
                REACHED_END.remove(uuid);
                DIALOGUE_TICKS.remove(uuid);
                DIALOGUE_STAGE.remove(uuid);
                SCREAM_TICKS.remove(uuid);
                player.removeEffect(MobEffects.MOVEMENT_SPEED);
                removeAuraGlow(serverPlayer);
            }
            return;
        }

        // Логика чекпоинтов
        BlockPos pos = player.blockPosition();
        BlockState stateAtFeet = player.level().getBlockState(pos);
        BlockState stateBelow = player.level().getBlockState(pos.below());

        // Both positions are checked because a player standing on a bottom slab has a Y half a
        // block into the slab's cell. blockPosition is then the slab itself, while a player on a
        // full block above finds the slab one below.
        boolean onSlab = stateAtFeet.is(Blocks.COBBLED_DEEPSLATE_SLAB) || stateBelow.is(Blocks.COBBLED_DEEPSLATE_SLAB);
        boolean onGround = player.onGround();

        // Only the first slab touched sets the checkpoint; later slabs just refresh the timer. The
        // checkpoint stays at the lowest slab reached until it is cleared.
        if (onSlab) {
            if (!CHECKPOINTS.containsKey(uuid)) {
                CHECKPOINTS.put(uuid, pos.immutable());
                player.sendSystemMessage(Component.translatable("subaruauramonster.chat.checkpoint_saved", pos.getY()));
            }
            CLIMB_TICKS.put(uuid, 120); // Сбрасываем до 6 сек.
        } else if (onGround && CHECKPOINTS.containsKey(uuid)) {
            BlockPos checkpoint = CHECKPOINTS.get(uuid);
            // The timer only runs while grounded no more than 2 blocks above the checkpoint. With
            // a checkpoint at Y 70, standing at 72 counts down and standing at 73 pauses it.
            if (player.getY() <= checkpoint.getY() + 2) {
                if (CLIMB_TICKS.containsKey(uuid)) {
                    int ticks = CLIMB_TICKS.get(uuid) - 1;
                    if (ticks <= 0) {
                        // A timeout keeps DEATH_COUNTS, so deaths carry over to the next
                        // checkpoint. Only leaving the zone clears them.
                        CHECKPOINTS.remove(uuid);
                        CLIMB_TICKS.remove(uuid);
                        REACHED_END.remove(uuid);
                        DIALOGUE_TICKS.remove(uuid);
                        DIALOGUE_STAGE.remove(uuid);
                        SCREAM_TICKS.remove(uuid);
                        removeAuraGlow(serverPlayer);
                        player.sendSystemMessage(Component.translatable("subaruauramonster.chat.checkpoint_removed"));
                    } else {
                        CLIMB_TICKS.put(uuid, ticks);
                    }
                }
            }
        }

        // Эффекты скорости и свечения, пока активен чекпоинт
        if (CHECKPOINTS.containsKey(uuid)) {
            // The effects are reapplied every tick with a 40-tick duration, so they renew
            // continuously and only lapse once the checkpoint is gone.
            int deaths = DEATH_COUNTS.getOrDefault(uuid, 0);
            if (deaths > 0) {
                // For example, 3 deaths give amplifier 2 (Speed III). Since the count is capped at
                // 6, the jump to 9 applies only at exactly 6.
                int amplifier = deaths - 1; // 1 смерть = Скорость I (0), 6 смертей = Скорость X (9)
                if (deaths >= 6) amplifier = 9;
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, amplifier, false, false, true));
            }

            applyAuraGlow(serverPlayer);

            // Триггер диалога при достижении вершины
            BlockPos checkpoint = CHECKPOINTS.get(uuid);
            // The dialogue starts once the player is 370 blocks above the checkpoint, not at a
            // fixed world height.
            if (player.getY() >= checkpoint.getY() + 370) {
                if (!REACHED_END.getOrDefault(uuid, false)) {
                    REACHED_END.put(uuid, true);
                    startWatchtowerDialogue(serverPlayer);
                }
            }
        } else {
            removeAuraGlow(serverPlayer);
        }

        // Таймлайн RPG-диалога
        if (DIALOGUE_STAGE.containsKey(uuid)) {
            int stage = DIALOGUE_STAGE.get(uuid);

            // Связываем движения только на диалоговых стадиях (1, 2, 3, 4)
            if (stage <= 4) {
                // Horizontal velocity is zeroed every tick while Y is kept, so the player can
                // still fall. hurtMarked makes the server push the new velocity to the client, and
                // the renewed slowness at amplifier 255 stops walking input.
                player.setDeltaMovement(0, player.getDeltaMovement().y, 0);
                player.hurtMarked = true;
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15, 255, false, false, false));
            }

            if (DIALOGUE_TICKS.containsKey(uuid)) {
                // Trace from the start value of 20: stage 1 fires after about 20 ticks, stage 2
                // after 80 more, stage 3 after 240 more, and stage 4 after 80 more. That makes the
                // cumulative times 20, 100, 340 and 420 ticks.
                int dticks = DIALOGUE_TICKS.get(uuid) - 1;
                if (dticks <= 0) {
                    executeDialogueStage(serverPlayer, stage);
                    if (stage < 4) {
                        DIALOGUE_STAGE.put(uuid, stage + 1);
                        int nextDelay = 80;
                        if (stage == 2) nextDelay = 240;
                        DIALOGUE_TICKS.put(uuid, nextDelay);
                    } else if (stage == 4) {
                        pushPlayerByMeili(serverPlayer);
                        DIALOGUE_STAGE.put(uuid, 5);
                        SCREAM_TICKS.put(uuid, 20);
                        DIALOGUE_TICKS.remove(uuid);
                    }
                } else {
                    DIALOGUE_TICKS.put(uuid, dticks);
                }
            }
        }

        // Таймлайн крика
        if (DIALOGUE_STAGE.containsKey(uuid) && DIALOGUE_STAGE.get(uuid) == 5) {
            if (SCREAM_TICKS.containsKey(uuid)) {
                int sticks = SCREAM_TICKS.get(uuid) - 1;
                if (sticks <= 0) {
                    player.sendSystemMessage(Component.translatable("subaruauramonster.dialogue.scream", player.getDisplayName().getString()));
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 1.0F, 0.8F);
                    SCREAM_TICKS.put(uuid, 35);
                } else {
                    SCREAM_TICKS.put(uuid, sticks);
                }
            }
        }

        // ЭКСТРЕННЫЙ ПЕРЕХВАТ ПАДЕНИЯ
        if (CHECKPOINTS.containsKey(uuid)) {
            // Counts as a dangerous fall only if the player is airborne, moving down faster than
            // 0.4 blocks per tick, has fallen at least 5 blocks, and is not flying.
            boolean isFallingDown = !serverPlayer.onGround() && serverPlayer.getDeltaMovement().y < -0.4 && serverPlayer.fallDistance >= 5.0F && !serverPlayer.getAbilities().flying;

            if (isFallingDown) {
                BlockPos feetPos = serverPlayer.blockPosition();
                boolean aboutToImpact = false;

                // Looks up to 5 blocks below the feet for a solid landing. Air and any block
                // holding a fluid are skipped, so water below does not trigger the return.
                for (int i = 1; i <= 5; i++) {
                    BlockState blockUnder = serverPlayer.level().getBlockState(feetPos.below(i));
                    if (!blockUnder.isAir() && blockUnder.getFluidState().isEmpty()) {
                        aboutToImpact = true;
                        break;
                    }
                }

                if (aboutToImpact) {
                    // Fires before impact, so onPlayerDeath only catches lethal falls that this
                    // scan misses.
                    triggerReturnByDeath(serverPlayer, CHECKPOINTS.get(uuid));
                }
            }
        }
    }

    private static void startWatchtowerDialogue(ServerPlayer player) {
        UUID uuid = player.getUUID();
        DIALOGUE_STAGE.put(uuid, 1);
        DIALOGUE_TICKS.put(uuid, 20);
    }

    /**
     * Stages outside 1 to 4 match no case and do nothing.
     */
    private static void executeDialogueStage(ServerPlayer player, int stage) {
        String name = player.getDisplayName().getString();
        switch (stage) {
            case 1 -> player.sendSystemMessage(Component.translatable("subaruauramonster.dialogue.stage1", name));
            case 2 -> player.sendSystemMessage(Component.translatable("subaruauramonster.dialogue.stage2", name));
            case 3 -> {
                player.sendSystemMessage(Component.translatable("subaruauramonster.dialogue.stage3"));
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0F, 1.0F);
                player.sendSystemMessage(Component.translatable("subaruauramonster.dialogue.advancement", name));
            }
            case 4 -> {
                player.sendSystemMessage(Component.translatable("subaruauramonster.dialogue.stage4"));
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.MEILI_LAUGH.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Pushes toward the tower axis at 1.5 blocks per tick horizontally, plus 0.2 upward. For
     * example, from (160, 150): dx = -10, dz = 0, length 10, so the push is (-1.5, 0.2, 0).
     */
    private static void pushPlayerByMeili(ServerPlayer player) {
        double dx = TOWER_X - player.getX();
        double dz = TOWER_Z - player.getZ();
        double length = Math.sqrt(dx * dx + dz * dz);
        double pushX = (dx / length) * 1.5;
        double pushZ = (dz / length) * 1.5;
        player.setDeltaMovement(pushX, 0.2, pushZ);
        player.hurtMarked = true;
    }

    /**
     * Called every tick while a checkpoint exists. The player is moved between two scoreboard
     * teams: red at 5 or more deaths, green below that. The glowing outline takes the team colour,
     * and each team is created with its colour on first use. The contains checks avoid repeated
     * team changes each tick.
     */
    private static void applyAuraGlow(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false, false));
        Scoreboard scoreboard = player.level().getScoreboard();
        UUID uuid = player.getUUID();
        int deaths = DEATH_COUNTS.getOrDefault(uuid, 0);

        if (deaths >= 5) {
            PlayerTeam greenTeam = scoreboard.getPlayerTeam("aura_green_glow");
            if (greenTeam != null && greenTeam.getPlayers().contains(player.getScoreboardName())) {
                scoreboard.removePlayerFromTeam(player.getScoreboardName(), greenTeam);
            }
            String redTeamName = "aura_red_glow";
            PlayerTeam redTeam = scoreboard.getPlayerTeam(redTeamName);
            if (redTeam == null) {
                redTeam = scoreboard.addPlayerTeam(redTeamName);
                redTeam.setColor(ChatFormatting.RED);
            }
            if (!redTeam.getPlayers().contains(player.getScoreboardName())) {
                scoreboard.addPlayerToTeam(player.getScoreboardName(), redTeam);
            }
        } else {
            PlayerTeam redTeam = scoreboard.getPlayerTeam("aura_red_glow");
            if (redTeam != null && redTeam.getPlayers().contains(player.getScoreboardName())) {
                scoreboard.removePlayerFromTeam(player.getScoreboardName(), redTeam);
            }
            String greenTeamName = "aura_green_glow";
            PlayerTeam greenTeam = scoreboard.getPlayerTeam(greenTeamName);
            if (greenTeam == null) {
                greenTeam = scoreboard.addPlayerTeam(greenTeamName);
                greenTeam.setColor(ChatFormatting.GREEN);
            }
            if (!greenTeam.getPlayers().contains(player.getScoreboardName())) {
                scoreboard.addPlayerToTeam(player.getScoreboardName(), greenTeam);
            }
        }
    }

    /**
     * Safe to call every tick without a checkpoint: teams that do not exist or do not hold the
     * player are left alone.
     */
    private static void removeAuraGlow(ServerPlayer player) {
        player.removeEffect(MobEffects.GLOWING);
        Scoreboard scoreboard = player.level().getScoreboard();
        PlayerTeam greenTeam = scoreboard.getPlayerTeam("aura_green_glow");
        if (greenTeam != null && greenTeam.getPlayers().contains(player.getScoreboardName())) {
            scoreboard.removePlayerFromTeam(player.getScoreboardName(), greenTeam);
        }
        PlayerTeam redTeam = scoreboard.getPlayerTeam("aura_red_glow");
        if (redTeam != null && redTeam.getPlayers().contains(player.getScoreboardName())) {
            scoreboard.removePlayerFromTeam(player.getScoreboardName(), redTeam);
        }
    }

    /**
     * The death is cancelled only with an active checkpoint and a fall of at least 5 blocks. Any
     * other death goes ahead normally.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.getUUID();
            if (CHECKPOINTS.containsKey(uuid) && player.fallDistance >= 5.0F) {
                event.setCanceled(true);
                triggerReturnByDeath(player, CHECKPOINTS.get(uuid));
            }
        }
    }

    private static void triggerReturnByDeath(ServerPlayer player, BlockPos checkpoint) {
        UUID uuid = player.getUUID();
        int currentDeaths = DEATH_COUNTS.getOrDefault(uuid, 0);
        // For example, a player with 6 deaths stays at 6, so the speed amplifier and the red glow
        // stop changing.
        DEATH_COUNTS.put(uuid, Math.min(6, currentDeaths + 1));

        player.setHealth(player.getMaxHealth());
        player.getFoodData().setFoodLevel(20);
        player.clearFire();
        // Resetting fallDistance keeps the tick interception and the death handler from firing
        // again straight after the return.
        player.fallDistance = 0.0F;
        // This also strips the speed and glow. The tick handler re-adds both on the next tick,
        // because the checkpoint remains.
        player.removeAllEffects();

        // Очистка таймлайнов диалогов при смерти
        DIALOGUE_STAGE.remove(uuid);
        DIALOGUE_TICKS.remove(uuid);
        SCREAM_TICKS.remove(uuid);

        // Velocity is cleared and synced so the player does not keep falling momentum after the
        // teleport.
        player.setDeltaMovement(0, 0, 0);
        player.hurtMarked = true;

        // The 0.5 offsets centre the player on the checkpoint block.
        player.teleportTo(checkpoint.getX() + 0.5, checkpoint.getY(), checkpoint.getZ() + 0.5);

        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 85, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 65, 0, false, false));

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.WITCH_CALL.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

        // Fade-in, stay and fade-out, in ticks, are sent before the title and subtitle text they
        // apply to.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 45, 15));

        player.connection.send(new ClientboundSetTitleTextPacket(Component.translatable("subaruauramonster.title.rbd")));
        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.translatable("subaruauramonster.subtitle.rbd")));
    }
}
