// Stand-in for Minecraft's ClientLevel: the client's copy of a world, seeing the server level's blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level server) {
        super(true, server);
    }
}
