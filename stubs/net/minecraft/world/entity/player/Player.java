// Stand-in for Minecraft's Player: the profile, inventory and open menu of a player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class Player {
    /** The open menu; null while none is open. */
    public AbstractContainerMenu containerMenu;
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();

    protected Player(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public UUID getUUID() {
        return gameProfile.getId();
    }

    public Inventory getInventory() {
        return inventory;
    }
}
