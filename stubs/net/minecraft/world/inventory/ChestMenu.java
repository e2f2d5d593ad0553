// Stand-in for Minecraft's ChestMenu: a menu over a container of chest rows.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    protected ChestMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, Container container, int rows) {
        super(menuType, containerId);
        // Rows are ignored here; Minecraft throws when the container holds fewer than rows times 9
        // slots.
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }
}
