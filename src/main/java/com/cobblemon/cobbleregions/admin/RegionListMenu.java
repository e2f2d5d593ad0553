/*
 * Lists regions from RegionManager in a six-row chest screen, 45 per page, and routes each click.
 * Left-clicking a region opens its admin screen and right-clicking deletes it. The bottom-row
 * buttons create a region, reload the config or change the page. The menu keeps its own copy of
 * the region list and a page number, and every path that changes either re-renders, so slot
 * positions and list indices stay aligned. Create closes the screen for a chat prompt whose
 * callback opens a new list.
 */
package com.cobblemon.cobbleregions.admin;

import com.cobblemon.cobbleregions.config.RegionDefinition;
import com.cobblemon.cobbleregions.config.RegionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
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

/**
 * Paged list of every configured region in config order, the screen opened by /regions; the bottom
 * row holds the create, reload and page controls.
 */
public class RegionListMenu extends ChestMenu {
    private static final int ROWS = 6;
    private static final int SLOT_COUNT = ROWS * 9;
    /**
     * Slots 0 to 44 show regions; slots 45 to 53 form the control row, where 45, 46, 48 and 51
     * stay empty.
     */
    private static final int PAGE_SIZE = 45;
    private static final int SLOT_CREATE = 47;
    /**
     * The info book only shows the region count; a click on it reaches no branch and does nothing.
     */
    private static final int SLOT_INFO = 49;
    private static final int SLOT_RELOAD = 50;
    private static final int SLOT_PREV = 52;
    private static final int SLOT_NEXT = 53;

    /**
     * This is the player given to open, and every message, prompt and screen goes to this player.
     */
    private final ServerPlayer player;
    private final SimpleContainer container;
    /**
     * Starts empty until reloadRegions fills it in the constructor.
     */
    private List<RegionDefinition> regions = List.of();
    /**
     * Zero-based; changed only by prev, next and the clamp in reloadRegions.
     */
    private int page;

    public static void open(ServerPlayer player) {
        // The factory captures the opening ServerPlayer rather than the menu lambda's player.
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new RegionListMenu(id, inventory, player),
                UiText.text("Regions", ChatFormatting.GOLD)
        ));
    }

    public RegionListMenu(int containerId, Inventory playerInventory, ServerPlayer player) {
        super(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(SLOT_COUNT), ROWS);
        this.player = player;
        this.container = (SimpleContainer) getContainer();
        // The list is loaded before render, because render reads regions and page.
        reloadRegions();
        render();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks outside the menu's own slots are ignored
        if (slotId < 0 || slotId >= SLOT_COUNT) {
            return;
        }
        handleMenuClick(slotId, button, clickType);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returns EMPTY so a quick move never transfers a stack into or out of this menu.
        return ItemStack.EMPTY;
    }

    private void handleMenuClick(int slotId, int button, ClickType clickType) {
        // Region slots are sent to their own handler because it also reads the button, which tells
        // edit from delete.
        if (slotId < PAGE_SIZE) {
            handleRegionClick(slotId, button, clickType);
            return;
        }

        // Shift-clicks, swaps and drags on the control row are ignored; only a plain PICKUP click
        // acts.
        if (clickType != ClickType.PICKUP) {
            return;
        }

        if (slotId == SLOT_CREATE) {
            // The menu is closed so the id can be typed in chat. Cancelling reopens the list; a
            // successful create opens the new region's menu instead.
            player.closeContainer();
            RegionAdminFlow.promptForNewRegion(player, () -> open(player));
            return;
        }

        if (slotId == SLOT_RELOAD) {
            // The order matters: the manager reloads first, then the list is copied again and the
            // page clamped, then slots are redrawn, and the confirmation is sent last.
            RegionManager.reload();
            reloadRegions();
            render();
            player.sendSystemMessage(Component.literal("CobbleRegions config reloaded."));
            return;
        }

        // The guards keep page in range; a click on an empty prev or next slot changes nothing.
        if (slotId == SLOT_PREV && page > 0) {
            page--;
            render();
            return;
        }

        if (slotId == SLOT_NEXT && page < getMaxPage()) {
            page++;
            render();
        }
    }

    private void handleRegionClick(int slotId, int button, ClickType clickType) {
        if (clickType != ClickType.PICKUP) {
            return;
        }

        // The slot maps to a list index by page; slots past the end of the list are ignored.
        int index = (page * PAGE_SIZE) + slotId;
        // For example, slot 3 on page 1 is index 48, so with 47 regions that slot is empty and the
        // click is ignored.
        if (index >= regions.size()) {
            return;
        }

        String regionId = regions.get(index).getId();
        // Button 1 is a right-click, which deletes the region.
        if (button == 1) {
            // Either way the list is copied again and redrawn. If the last page becomes empty, the
            // page is clamped back, e.g. removing the 46th of 46 regions moves from page 1 to page
            // 0.
            if (RegionManager.removeRegion(regionId)) {
                player.sendSystemMessage(Component.literal("Region removed: " + regionId));
            } else {
                player.sendSystemMessage(Component.literal("Failed to remove region: " + regionId));
            }
            reloadRegions();
            render();
            return;
        }

        // Any button other than 1, such as a left click (button 0), opens the region's admin
        // screen in place of this list.
        RegionAdminMenu.open(player, regionId);
    }

    /**
     * getRegions() is a live view of the config, so it is copied to keep slot positions fixed
     * until the next reload. The page is clamped in case regions were removed.
     */
    private void reloadRegions() {
        regions = new ArrayList<>(RegionManager.getRegions());
        if (page > getMaxPage()) {
            page = getMaxPage();
        }
    }

    /**
     * Pages are zero-based; for example, 45 regions give max page 0 and 46 give max page 1.
     */
    private int getMaxPage() {
        if (regions.isEmpty()) {
            return 0;
        }
        return (regions.size() - 1) / PAGE_SIZE;
    }

    private void render() {
        // Every slot is cleared first so regions from the previous page and arrows that no longer
        // apply disappear.
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            container.setItem(slot, ItemStack.EMPTY);
        }

        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            // For example, slot 0 on page 1 shows region index 45.
            int index = (page * PAGE_SIZE) + slot;
            if (index >= regions.size()) {
                continue;
            }
            container.setItem(slot, buildRegionItem(regions.get(index)));
        }

        // Create, info and reload are drawn on every page, whatever the page number.
        container.setItem(SLOT_CREATE, buildControlItem(Items.EMERALD, "Create Region", ChatFormatting.GREEN));
        container.setItem(SLOT_INFO, buildInfoItem());
        container.setItem(SLOT_RELOAD, buildControlItem(Items.COMPASS, "Reload Config", ChatFormatting.AQUA));

        if (page > 0) {
            container.setItem(SLOT_PREV, buildControlItem(Items.ARROW, "Prev Page", ChatFormatting.WHITE));
        }
        if (page < getMaxPage()) {
            container.setItem(SLOT_NEXT, buildControlItem(Items.ARROW, "Next Page", ChatFormatting.WHITE));
        }

        // Sends the changed slots to the client so the update shows without reopening the menu.
        broadcastChanges();
    }

    private ItemStack buildRegionItem(RegionDefinition region) {
        // An empty cap list is shown as unlimited; otherwise the caps are printed in stored order.
        String caps = region.getCaps().isEmpty() ? "Caps: unlimited" : "Caps: " + region.getCaps();
        String prerequisiteLabel = "Prerequisite: none";
        ChatFormatting prerequisiteColor = ChatFormatting.DARK_GRAY;
        // A null or blank prerequisite counts as none and is shown in dark gray; a set one is
        // shown in yellow.
        if (region.getPrerequisite() != null && !region.getPrerequisite().isBlank()) {
            prerequisiteLabel = "Prerequisite: " + region.getPrerequisite();
            prerequisiteColor = ChatFormatting.YELLOW;
        }
        ItemStack stack = new ItemStack(Items.MAP);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(region.getId(), ChatFormatting.GOLD));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                UiText.text(caps, ChatFormatting.YELLOW),
                UiText.text("Dimensions: " + region.getDimensions().size(), ChatFormatting.YELLOW),
                UiText.text(prerequisiteLabel, prerequisiteColor),
                UiText.text("Left-click: edit", ChatFormatting.GREEN),
                UiText.text("Right-click: delete", ChatFormatting.RED)
        )));
        return stack;
    }

    private ItemStack buildInfoItem() {
        ItemStack stack = new ItemStack(Items.BOOK);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text("Regions: " + regions.size(), ChatFormatting.YELLOW));
        return stack;
    }

    private ItemStack buildControlItem(Item item, String label, ChatFormatting color) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(label, color));
        return stack;
    }
}
