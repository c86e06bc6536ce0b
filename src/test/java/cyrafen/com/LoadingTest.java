/*
 * Loads the mod and checks three things. Its three sounds are registered under the
 * subaruauramonster namespace, the aura_bar layer is added to the Gui, and the client tick handler
 * is on the event bus. For the last, one ClientTickEvent.Post with the player moving on a slab
 * raises aura from 0 to 1.2.
 */
package cyrafen.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ClientTickEvent;

class LoadingTest extends ModTestBase {
    @Test
    void bindsTheSoundsAndJoinsTheClientHandlersAndHudLayer() {
        assertEquals(ResourceLocation.fromNamespaceAndPath("subaruauramonster", "meme_phonk"), ModSounds.MEME_PHONK.get().getLocation());
        assertEquals(ResourceLocation.fromNamespaceAndPath("subaruauramonster", "witch_call"), ModSounds.WITCH_CALL.get().getLocation());
        assertEquals(ResourceLocation.fromNamespaceAndPath("subaruauramonster", "meili_laugh"), ModSounds.MEILI_LAUGH.get().getLocation());
        assertTrue(mc.gui.layers.containsKey(ResourceLocation.fromNamespaceAndPath("subaruauramonster", "aura_bar")));

        set(Blocks.COBBLED_DEEPSLATE_SLAB, 155, 64, 150);
        mc.player = new LocalPlayer(new ClientLevel(level), "Subaru");
        mc.player.setPos(155.5, 64.5, 150.5);
        mc.player.setDeltaMovement(0, 0, 0.2);
        mc.player.setOnGround(true);
        AuraTracker.aura = 0;
        // No player.tick() comes first here, so the 1.2 comes from the posted event alone.
        post(new ClientTickEvent.Post());
        assertEquals(1.2f, AuraTracker.aura, 1e-4);
    }
}
