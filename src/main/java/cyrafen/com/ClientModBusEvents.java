/*
 * Registers a HUD layer, drawn above all others, with two horizontally centred bars driven by
 * AuraTracker: an aura bar 72 pixels above the bottom edge and a rage bar 18 pixels below it.
 * Nothing is drawn while there is no player or the GUI is hidden, and each bar appears only when
 * its own condition holds.
 */
package cyrafen.com;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

public class ClientModBusEvents {

    /**
     * The lambda reads AuraTracker every time the layer renders, so the bars follow the tick
     * handler's latest values.
     */
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath(Subaruauramonster.MODID, "aura_bar"),
                (guiGraphics, deltaTracker) -> {
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.player == null || mc.options.hideGui) return;

                    int width = guiGraphics.guiWidth();
                    int height = guiGraphics.guiHeight();
                    int barWidth = 100;
                    int barHeight = 6;
                    // Centres the 100-pixel bar: on a 427-pixel-wide screen it starts at x = 163.
                    int x = (width - barWidth) / 2;

                    if (AuraTracker.aura > 0) {
                        int yAura = height - 72;
                        // A black rectangle one pixel larger on every side forms the border behind
                        // the fill.
                        guiGraphics.fill(x - 1, yAura - 1, x + barWidth + 1, yAura + barHeight + 1, 0xFF000000);

                        int fillColor = AuraTracker.aura >= 100f ? 0xFF00FF00 : 0xFF2E8B57;
                        // The cast truncates, so aura 37.5 gives a 37-pixel fill and aura 99.6 is
                        // labelled 99.
                        int activeWidth = (int) (barWidth * (AuraTracker.aura / 100f));

                        guiGraphics.fill(x, yAura, x + activeWidth, yAura + barHeight, fillColor);

                        Component label;
                        int textColor;
                        if (AuraTracker.wasMaxAura) {
                            label = Component.translatable("subaruauramonster.gui.aura_max");
                            textColor = 0xFF00FF00;
                        } else {
                            label = Component.translatable("subaruauramonster.gui.aura_percentage", (int) AuraTracker.aura);
                            textColor = 0xFFFFFFFF;
                        }
                        guiGraphics.drawCenteredString(mc.font, label, width / 2, yAura - 10, textColor);
                    }

                    // At max aura with stage 0, the rage bar still shows, with an empty fill and
                    // 0%.
                    if (AuraTracker.wasMaxAura || AuraTracker.rageStage > 0) {
                        int yRage = height - 54;
                        guiGraphics.fill(x - 1, yRage - 1, x + barWidth + 1, yRage + barHeight + 1, 0xFF000000);

                        int colorRage = 0xFFFF0000;
                        int fillWidthRage;
                        Component labelRage;

                        if (AuraTracker.rageStage >= 6) {
                            fillWidthRage = barWidth;
                            labelRage = Component.translatable("subaruauramonster.gui.rage_infinity");
                            colorRage = 0xFF8B0000;
                        } else {
                            // Each stage adds 20%: stage 3 gives 60% and a 60-pixel fill, and
                            // stage 5 fills the whole bar.
                            int ragePercent = AuraTracker.rageStage * 20;
                            fillWidthRage = (int) (barWidth * (ragePercent / 100f));
                            labelRage = Component.translatable("subaruauramonster.gui.rage_percentage", ragePercent);
                        }

                        guiGraphics.fill(x, yRage, x + fillWidthRage, yRage + barHeight, colorRage);
                        guiGraphics.drawCenteredString(mc.font, labelRage, width / 2, yRage - 10, colorRage);
                    }
                }
        );
    }
}
