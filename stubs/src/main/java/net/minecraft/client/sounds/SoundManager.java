// Stand-in for Minecraft's SoundManager: plays only a sound that its mod's sounds.json defines, and keeps what plays.
package net.minecraft.client.sounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    public final List<SimpleSoundInstance> playing = new ArrayList<>();

    /**
     * Reads sounds.json on every play, logging unknown ids and throwing on unreadable JSON;
     * Minecraft instead loads it at resource reload.
     */
    public void play(SimpleSoundInstance sound) {
        ResourceLocation id = sound.getLocation();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/sounds.json")) {
            if (in != null && JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().has(id.getPath())) {
                playing.add(sound);
            } else {
                System.out.println("[SoundManager] Unable to play unknown sound " + id);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable sounds.json for " + id, e);
        }
    }

    public void stop(SimpleSoundInstance sound) {
        playing.remove(sound);
    }

    public boolean isActive(SimpleSoundInstance sound) {
        return playing.contains(sound);
    }
}
