// The start (stand-in for the game client with its integrated server): loads the mod for the client, logs a
// player in beside the tower and plays a short walk on a cobbled deepslate slab, printing what happens.
package standin;

import org.apache.logging.log4j.core.config.Configurator;

import cyrafen.com.AuraTracker;
import cyrafen.com.ClientEvents;
import cyrafen.com.ServerEvents;
import cyrafen.com.Subaruauramonster;
import cyrafen.com.SubaruauramonsterClient;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class Game {
    public static void main(String[] args) throws Exception {
        Configurator.setRootLevel(org.apache.logging.log4j.Level.INFO);
        Loader.load(Dist.CLIENT, Subaruauramonster.class, SubaruauramonsterClient.class, ServerEvents.class, ClientEvents.class);

        ServerLevel serverLevel = new ServerLevel();
        ClientLevel clientLevel = new ClientLevel(serverLevel);
        // A path of slabs at Y 64, five blocks east of the tower column, from z 140 to 160.
        for (int z = 140; z <= 160; z++) {
            serverLevel.setBlockAndUpdate(new BlockPos(155, 64, z), Blocks.COBBLED_DEEPSLATE_SLAB.defaultBlockState());
        }
        ServerPlayer serverPlayer = new ServerPlayer(serverLevel, "Subaru");
        Minecraft mc = Minecraft.getInstance();
        mc.player = new LocalPlayer(clientLevel, "Subaru");
        // A seed whose draws never trip the 0.3% stumble chance on this walk.
        mc.player.setRandom(RandomSource.create(2));

        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));

        for (int tick = 1; tick <= 90; tick++) {
            for (Player player : new Player[] {serverPlayer, mc.player}) {
                player.setPos(155.5, 64.5, 140.5 + tick * 0.2);
                player.setDeltaMovement(0, 0, 0.2);
                player.setOnGround(true);
                player.tick();
                // Only the Post event is sent, after tick(), whereas NeoForge also posts
                // PlayerTickEvent.Pre before each player's tick.
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
            // ClientTickEvent.Pre is never posted here, unlike NeoForge, which posts it before
            // each client tick as well as Post after.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            if (tick % 30 == 0) System.out.printf("tick %d: aura %.1f%n", tick, AuraTracker.aura);
        }

        serverPlayer.chat.forEach(line -> System.out.println("[chat] " + line.getString()));
        System.out.printf("aura %.1f, max %b, camera %s%n", AuraTracker.aura, AuraTracker.wasMaxAura, mc.options.getCameraType());
        // Posted once, after the walk, with all angles zero, whereas the game posts this event for
        // every rendered frame.
        var angles = new ViewportEvent.ComputeCameraAngles(0f, 0f, 0f);
        NeoForge.EVENT_BUS.post(angles);
        System.out.printf("camera angles: yaw %.0f, pitch %.0f, roll %.0f%n", angles.getYaw(), angles.getPitch(), angles.getRoll());
        System.out.println("sounds playing: " + mc.getSoundManager().playing + ", particles this walk: " + clientLevel.particles.size());
        GuiGraphics frame = new GuiGraphics(320, 240);
        mc.gui.render(frame, DeltaTracker.ONE);
        System.out.println("HUD: " + frame.strings + " in " + frame.fills.size() + " fills");
    }
}
