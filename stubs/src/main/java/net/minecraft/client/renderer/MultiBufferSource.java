// Stand-in for Minecraft's MultiBufferSource: where a renderer draws; nothing is drawn here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
