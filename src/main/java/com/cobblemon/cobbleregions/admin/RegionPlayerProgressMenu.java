package com.cobblemon.cobbleregions.admin;

import com.cobblemon.cobbleregions.config.RegionDefinition;
import com.cobblemon.cobbleregions.config.RegionManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * Chest-style admin screen for one player's progress in one region: the target's head shows the
 * current cap, and the bottom row holds Back and Set Cap. There is no paged area.
 */
public class RegionPlayerProgressMenu extends ChestMenu {
    private static final int ROWS = 6;
    /**
     * Only slots 45, 47 and 49 are filled; every other slot stays empty.
     */
    private static final int SLOT_COUNT = ROWS * 9;
    private static final int SLOT_BACK = 45;
    private static final int SLOT_SET_CAP = 47;
    private static final int SLOT_INFO = 49;

    private final ServerPlayer player;
    /**
     * The player whose progress is shown, while player is the admin who acts on it.
     */
    private final ServerPlayer target;
    private final SimpleContainer container;
    private final String regionId;

    public static void open(ServerPlayer admin, ServerPlayer target, String regionId) {
        // The factory captures the admin passed here rather than the menu lambda's player, so
        // every action runs against the admin who opened the screen.
        admin.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new RegionPlayerProgressMenu(id, inventory, admin, target, regionId),
                UiText.text("Progress: " + target.getGameProfile().getName() + " (" + regionId + ")", ChatFormatting.GOLD)
        ));
    }

    public RegionPlayerProgressMenu(int containerId, Inventory playerInventory, ServerPlayer player, ServerPlayer target, String regionId) {
        super(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(SLOT_COUNT), ROWS);
        this.player = player;
        this.target = target;
        this.regionId = regionId;
        this.container = (SimpleContainer) getContainer();
        // No region check is made here. A missing region renders as "Caps: unlimited" instead of
        // redirecting.
        render();
    }

    /**
     * All clicks are handled here and never passed to the superclass, so the display items cannot
     * be moved.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks outside the menu's own slots are ignored
        if (slotId < 0 || slotId >= SLOT_COUNT) {
            return;
        }
        // The mouse button is dropped, so any PICKUP click on a button triggers it.
        handleMenuClick(slotId, clickType);
    }

    /**
     * Returning EMPTY disables shift-click transfers out of the menu.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    private void handleMenuClick(int slotId, ClickType clickType) {
        // Buttons respond only to PICKUP clicks.
        if (clickType != ClickType.PICKUP) {
            return;
        }

        // Back returns to the region's progress menu, not to the region list.
        if (slotId == SLOT_BACK) {
            RegionProgressMenu.open(player, regionId);
            return;
        }

        if (slotId == SLOT_SET_CAP) {
            // The menu is closed so the cap can be typed in chat, and the callback reopens this
            // screen with the updated progress.
            player.closeContainer();
            RegionAdminFlow.promptForProgressSet(player, target, regionId, () -> open(player, target, regionId));
        }
    }

    private void render() {
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            container.setItem(slot, ItemStack.EMPTY);
        }

        container.setItem(SLOT_BACK, buildControlItem(Items.ARROW, "Back", ChatFormatting.WHITE));
        container.setItem(SLOT_SET_CAP, buildControlItem(Items.EXPERIENCE_BOTTLE, "Set Cap", ChatFormatting.GREEN));
        container.setItem(SLOT_INFO, buildInfoItem());

        broadcastChanges();
    }

    private ItemStack buildInfoItem() {
        // The region is looked up on every render, so the caps and progress shown follow the
        // current config.
        RegionDefinition region = RegionManager.getRegion(regionId);
        String caps = region == null || region.getCaps().isEmpty() ? "Caps: unlimited" : "Caps: " + region.getCaps();
        ItemStack stack = new ItemStack(Items.PLAYER_HEAD);
        // The profile gives the head the target's skin.
        stack.set(DataComponents.PROFILE, new ResolvableProfile(target.getGameProfile()));
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(target.getGameProfile().getName(), ChatFormatting.AQUA));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                UiText.text(RegionProgressMenu.getProgressLine(target, regionId), ChatFormatting.YELLOW),
                UiText.text(caps, ChatFormatting.GRAY)
        )));
        return stack;
    }

    private ItemStack buildControlItem(Item item, String label, ChatFormatting color) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(label, color));
        return stack;
    }
}
