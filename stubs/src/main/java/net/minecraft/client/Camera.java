// Stand-in for Minecraft's Camera: its yaw.
package net.minecraft.client;

public class Camera {
    public float yRot;

    public float getYRot() {
        return yRot;
    }
}
