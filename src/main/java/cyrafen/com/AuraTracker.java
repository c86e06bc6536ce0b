/*
 * Holds the climb state as static fields. The client tick handler updates them, and the camera,
 * render and HUD code reads them.
 */
package cyrafen.com;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class AuraTracker {
    public static float aura = 0f;
    public static boolean wasMaxAura = false;
    public static boolean isFalling = false;
    public static int fallCooldown = 0;
    public static int rageStage = 0;
    public static SimpleSoundInstance activeSound = null;
}
