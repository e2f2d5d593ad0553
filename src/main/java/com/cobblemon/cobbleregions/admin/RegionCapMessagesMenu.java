/*
 * Shows a six-row chest screen listing one region's level caps in ascending order, so an operator
 * can set or clear the message for each cap and the region's prerequisite message. Clicks go from
 * clicked to handleMenuClick: cap slots 0-44 go to handleCapClick, and the bottom row handles
 * back, the prerequisite message and paging. reloadCaps copies the caps, cap messages and
 * prerequisite message out of the region, and render draws only from those fields, so both run in
 * that order after each change. Setting a message closes the screen and hands off to
 * RegionAdminFlow, with a callback that reopens a new menu.
 */
package com.cobblemon.cobbleregions.admin;

import com.cobblemon.cobbleregions.config.RegionDefinition;
import com.cobblemon.cobbleregions.config.RegionManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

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

public class RegionCapMessagesMenu extends ChestMenu {
    private static final int ROWS = 6;
    private static final int SLOT_COUNT = ROWS * 9;
    private static final int PAGE_SIZE = 45;
    private static final int SLOT_BACK = 45;
    private static final int SLOT_PREREQUISITE_MESSAGE = 47;
    private static final int SLOT_INFO = 49;
    private static final int SLOT_PREV = 52;
    private static final int SLOT_NEXT = 53;

    private final ServerPlayer player;
    private final SimpleContainer container;
    private final String regionId;
    /**
     * Sorted copy of the region's caps, used by the page index and slot arithmetic.
     */
    private List<Integer> caps = List.of();
    /**
     * Keyed by the cap written as a decimal string, so cap 30 is looked up as "30".
     */
    private Map<String, String> capMessages = Map.of();
    /**
     * Render treats a null and a blank message alike, showing "(none)".
     */
    private String prerequisiteMessage = "";
    private int page;

    public static void open(ServerPlayer player, String regionId) {
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new RegionCapMessagesMenu(id, inventory, player, regionId),
                UiText.text("Cap Messages: " + regionId, ChatFormatting.GOLD)
        ));
    }

    public RegionCapMessagesMenu(int containerId, Inventory playerInventory, ServerPlayer player, String regionId) {
        // New 54-slot container, filled only by render.
        super(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(SLOT_COUNT), ROWS);
        this.player = player;
        this.regionId = regionId;
        this.container = (SimpleContainer) getContainer();
        // Must run before render, and if the region is missing it sends the player back to the
        // region list.
        reloadCaps();
        render();
    }

    /**
     * Skips the superclass handling, so display items cannot be taken and every in-range click
     * becomes a command.
     */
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
        return ItemStack.EMPTY;
    }

    private void handleMenuClick(int slotId, int button, ClickType clickType) {
        if (slotId < PAGE_SIZE) {
            handleCapClick(slotId, button, clickType);
            return;
        }

        if (clickType != ClickType.PICKUP) {
            return;
        }

        if (slotId == SLOT_BACK) {
            RegionAdminMenu.open(player, regionId);
            return;
        }

        if (slotId == SLOT_PREREQUISITE_MESSAGE) {
            if (button == 1) {
                // Right-click clears the message, and a false result is reported as a failure with
                // the view left unchanged.
                boolean cleared = RegionManager.setPrerequisiteMessage(regionId, null);
                if (cleared) {
                    player.sendSystemMessage(Component.literal("Prerequisite message cleared for " + regionId));
                    // Reloaded so the prerequisite item shows the cleared message.
                    reloadCaps();
                    render();
                } else {
                    player.sendSystemMessage(Component.literal("Failed to clear prerequisite message for " + regionId));
                }
                return;
            }
            // Closed so the player can type the message, and the callback builds a new menu that
            // reads the stored value again.
            player.closeContainer();
            RegionAdminFlow.promptForPrerequisiteMessage(player, regionId, () -> open(player, regionId));
            return;
        }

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

    private void handleCapClick(int slotId, int button, ClickType clickType) {
        if (clickType != ClickType.PICKUP) {
            return;
        }

        // Page 2, slot 0 maps to index 90, and slots past the last cap do nothing.
        int index = (page * PAGE_SIZE) + slotId;
        if (index >= caps.size()) {
            return;
        }

        int capValue = caps.get(index);
        if (button == 1) {
            // A false result is reported as the cap having no message, and nothing is redrawn.
            boolean cleared = RegionManager.clearCapMessage(regionId, capValue);
            if (cleared) {
                player.sendSystemMessage(Component.literal("Cap message cleared for " + regionId + " " + capValue));
                reloadCaps();
                render();
            } else {
                player.sendSystemMessage(Component.literal("No message set for cap: " + capValue));
            }
            return;
        }

        player.closeContainer();
        // Any PICKUP click other than right-click starts the prompt for this cap's message.
        RegionAdminFlow.promptForCapMessage(player, regionId, capValue, () -> open(player, regionId));
    }

    private void reloadCaps() {
        RegionDefinition region = RegionManager.getRegion(regionId);
        // On a missing region the fields keep their earlier values, so in the constructor render
        // still runs on the empty defaults.
        if (region == null) {
            player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
            RegionListMenu.open(player);
            return;
        }
        // Copied before sorting, so the region's own list keeps its order.
        List<Integer> loaded = new ArrayList<>(region.getCaps());
        loaded.sort(Comparator.naturalOrder());
        caps = loaded;
        // Keeps a reference to the region's map rather than a copy, so buildCapItem reads the map
        // as it is at render time.
        capMessages = region.capMessages;
        prerequisiteMessage = region.getPrerequisiteMessage();
        // Clamps the page when the cap list has shrunk, so the current page stays within range.
        if (page > getMaxPage()) {
            page = getMaxPage();
        }
    }

    private int getMaxPage() {
        if (caps.isEmpty()) {
            return 0;
        }
        // With 90 caps, 89/45 = 1 (two pages), and with 91 caps the last page index is 2.
        return (caps.size() - 1) / PAGE_SIZE;
    }

    private void render() {
        // Cleared first so stale cap items and paging arrows from an earlier page are removed.
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            container.setItem(slot, ItemStack.EMPTY);
        }

        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            int index = (page * PAGE_SIZE) + slot;
            if (index >= caps.size()) {
                continue;
            }
            int capValue = caps.get(index);
            container.setItem(slot, buildCapItem(capValue));
        }

        container.setItem(SLOT_BACK, buildControlItem(Items.ARROW, "Back", ChatFormatting.WHITE));
        container.setItem(SLOT_PREREQUISITE_MESSAGE, buildPrerequisiteMessageItem());
        container.setItem(SLOT_INFO, buildInfoItem());

        if (page > 0) {
            container.setItem(SLOT_PREV, buildControlItem(Items.ARROW, "Prev Page", ChatFormatting.WHITE));
        }
        if (page < getMaxPage()) {
            container.setItem(SLOT_NEXT, buildControlItem(Items.ARROW, "Next Page", ChatFormatting.WHITE));
        }

        broadcastChanges();
    }

    private ItemStack buildCapItem(int capValue) {
        ItemStack stack = new ItemStack(Items.PAPER);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text("Cap: " + capValue, ChatFormatting.GOLD));
        // If the map is null, every cap reads as having no message.
        String message = capMessages == null ? null : capMessages.get(Integer.toString(capValue));
        String messageLine = message == null || message.isBlank() ? "Message: (none)" : "Message: " + message;
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                UiText.text(messageLine, ChatFormatting.AQUA),
                UiText.text("Left-click: set message", ChatFormatting.GREEN),
                UiText.text("Right-click: clear message", ChatFormatting.RED)
        )));
        return stack;
    }

    private ItemStack buildPrerequisiteMessageItem() {
        ItemStack stack = new ItemStack(Items.WRITABLE_BOOK);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text("Prerequisite Message", ChatFormatting.GOLD));
        String messageLine = prerequisiteMessage == null || prerequisiteMessage.isBlank()
                ? "Message: (none)"
                : "Message: " + prerequisiteMessage;
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                UiText.text(messageLine, ChatFormatting.AQUA),
                UiText.text("Placeholders: {region}, {prerequisite}, {pokemon}", ChatFormatting.DARK_GRAY),
                UiText.text("Left-click: set message", ChatFormatting.GREEN),
                UiText.text("Right-click: clear message", ChatFormatting.RED)
        )));
        return stack;
    }

    private ItemStack buildInfoItem() {
        ItemStack stack = new ItemStack(Items.BOOK);
        // Counts all caps, not only those on the current page.
        stack.set(DataComponents.CUSTOM_NAME, UiText.text("Caps: " + caps.size(), ChatFormatting.YELLOW));
        return stack;
    }

    private ItemStack buildControlItem(Item item, String label, ChatFormatting color) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(label, color));
        return stack;
    }
}
