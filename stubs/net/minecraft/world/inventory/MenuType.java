// Stand-in for Minecraft's MenuType: the kind of screen a menu shows.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>();

    private MenuType() {
    }
}
