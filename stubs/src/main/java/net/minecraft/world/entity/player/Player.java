// Stand-in for Minecraft's Player: a named living entity that records the chat it is sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    public final List<Component> chat = new ArrayList<>();

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    public Component getDisplayName() {
        // Only the plain name; Minecraft adds team formatting.
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        // Stored in chat, not sent to a client.
        chat.add(message);
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public Abilities getAbilities() {
        return abilities;
    }
}
