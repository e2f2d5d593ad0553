// Stand-in for Minecraft's AbstractContainerMenu: an open screen of slots that the player clicks.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.containerId = containerId;
    }

    /** Moving items between slots is left out: every menu of the mod handles its own clicks. */
    public abstract void clicked(int slotId, int button, ClickType clickType, Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Sends changed slots to the client; there is no client here, the host reads the slots. */
    public void broadcastChanges() {
    }
}
