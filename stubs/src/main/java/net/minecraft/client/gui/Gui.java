// Stand-in for Minecraft's Gui: the HUD, with its overlay message and the layers registered for it.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Gui {
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    public Component overlayMessage;

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        layers.values().forEach(layer -> layer.render(guiGraphics, deltaTracker));
    }
}
