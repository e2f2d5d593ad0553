// Stand-in for Minecraft's ServerPlayer: a connected player, its level, messages and open menu.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** Where messages to this player go; the host prints them. */
    public Consumer<Component> connection = message -> {
    };
    /** The title of the open menu, as the open-screen packet carries it. */
    public Component containerTitle;
    private ServerLevel level;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
        super(gameProfile);
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public void setServerLevel(ServerLevel level) {
        this.level = level;
    }

    public void sendSystemMessage(Component message) {
        connection.accept(message);
    }

    /** Closes the open menu, then opens the provider's menu under the next container id. */
    public void openMenu(MenuProvider provider) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        containerTitle = provider.getDisplayName();
    }

    public void closeContainer() {
        // Minecraft puts the player's own inventory menu back instead of null and tells the client
        // the screen closed.
        containerMenu = null;
        containerTitle = null;
    }
}
