// Stand-in for Minecraft's PlayerTeam: a colour and the names of its members.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashSet;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final Collection<String> players = new HashSet<>();
    private ChatFormatting color;

    public Collection<String> getPlayers() {
        return players;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting getColor() {
        return color;
    }
}
