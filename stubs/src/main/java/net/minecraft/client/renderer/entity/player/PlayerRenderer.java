// Stand-in for Minecraft's PlayerRenderer: posts Pre, records the model it would draw, then posts Post.
package net.minecraft.client.renderer.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public class PlayerRenderer {
    /** One drawn model: its yaw, head and body rotations, and the pose it was drawn with. */
    public record Drawn(float yaw, float headRot, float bodyRot, Matrix4f pose) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void render(AbstractClientPlayer player, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffers, packedLight));
        drawn.add(new Drawn(yaw, player.yHeadRot, player.yBodyRot, new Matrix4f(poseStack.last().pose())));
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffers, packedLight));
    }
}
