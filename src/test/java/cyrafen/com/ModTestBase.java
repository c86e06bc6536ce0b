/*
 * Shared base for the tests: it loads the mod once, gives each test instance its own ServerLevel,
 * and offers helpers to place blocks and post events on the NeoForge bus.
 */
package cyrafen.com;

import org.junit.jupiter.api.BeforeAll;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import standin.Loader;

/** Loads the mod once through the stand-in loader, as the client with its integrated server does. */
abstract class ModTestBase {
    static final Minecraft mc = Minecraft.getInstance();
    private static boolean loaded;
    final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void loadMod() throws Exception {
        // @BeforeAll runs once for each test class, and the static flag keeps later classes from
        // loading the mod again.
        if (!loaded) {
            Loader.load(Dist.CLIENT, Subaruauramonster.class, SubaruauramonsterClient.class, ServerEvents.class, ClientEvents.class);
            loaded = true;
        }
    }

    void set(Block block, int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
    }

    static <E extends Event> E post(E event) {
        // Returns the event it was given, so tests can read what handlers set on it, such as a
        // canceled death or new camera angles.
        return NeoForge.EVENT_BUS.post(event);
    }
}
