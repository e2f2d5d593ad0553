/*
 * Shows one region's level caps as a six-row chest screen. The constructor copies the caps from
 * RegionManager and renders the first page. A click on a cap slot does nothing; a click on the
 * bottom row moves the page and re-renders, or hands off to the region's admin screen or to a chat
 * prompt. The copied caps and the page number are the only state, and render rebuilds every slot
 * from them, so any change to either must be followed by render. Add Cap and Set Caps close the
 * screen first, and the prompt's callback opens a new menu, which reads the caps again.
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
 * Paged view of one region's caps in stored order, with add and set controls in the bottom row;
 * the caps themselves are edited only through chat prompts.
 */
public class RegionCapsMenu extends ChestMenu {
    /**
     * ROWS must match the GENERIC_9x6 type passed to super, or the container size and the client's
     * grid disagree.
     */
    private static final int ROWS = 6;
    private static final int SLOT_COUNT = ROWS * 9;
    /**
     * Slots 0 to 44 (the first five rows) hold caps; slots 45 to 53 form the control row, where
     * 46, 50 and 51 stay empty.
     */
    private static final int PAGE_SIZE = 45;
    private static final int SLOT_BACK = 45;
    private static final int SLOT_ADD = 47;
    private static final int SLOT_SET = 48;
    /**
     * The info book only shows the cap count; a click on it falls through every check in
     * handleMenuClick and does nothing.
     */
    private static final int SLOT_INFO = 49;
    private static final int SLOT_PREV = 52;
    private static final int SLOT_NEXT = 53;

    /**
     * This is the player given to open, not the Player passed to clicked; every action and
     * reopened screen goes to this player.
     */
    private final ServerPlayer player;
    private final SimpleContainer container;
    private final String regionId;
    /**
     * Starts empty so that getMaxPage and render still work when reloadCaps finds no region.
     */
    private List<Integer> caps = List.of();
    /**
     * Zero-based and kept between 0 and getMaxPage(); the only changes are the prev and next
     * clicks and the clamp in reloadCaps.
     */
    private int page;

    public static void open(ServerPlayer player, String regionId) {
        // The factory captures the player argument, so the menu always acts for the player who
        // opened it.
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new RegionCapsMenu(id, inventory, player, regionId),
                UiText.text("Caps: " + regionId, ChatFormatting.GOLD)
        ));
    }

    public RegionCapsMenu(int containerId, Inventory playerInventory, ServerPlayer player, String regionId) {
        // Each menu gets a new 54-slot container, so nothing carries over from an earlier screen.
        super(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(SLOT_COUNT), ROWS);
        this.player = player;
        this.regionId = regionId;
        this.container = (SimpleContainer) getContainer();
        // reloadCaps must run before render, because render reads caps and page.
        reloadCaps();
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
        // Cap items are display-only; caps change only through the Add Cap and Set Caps prompts.
        if (slotId < PAGE_SIZE) {
            return;
        }

        // Shift-clicks, swaps and drags on the control row are ignored; only a plain PICKUP click
        // acts.
        if (clickType != ClickType.PICKUP) {
            return;
        }

        if (slotId == SLOT_BACK) {
            // Back opens the region's admin screen, which replaces this menu.
            RegionAdminMenu.open(player, regionId);
            return;
        }

        // The menu is closed so the value can be typed in chat, and the callback reopens this
        // screen.
        if (slotId == SLOT_ADD) {
            player.closeContainer();
            RegionAdminFlow.promptForCapAdd(player, regionId, () -> open(player, regionId));
            return;
        }

        if (slotId == SLOT_SET) {
            player.closeContainer();
            RegionAdminFlow.promptForCapsSet(player, regionId, () -> open(player, regionId));
            return;
        }

        // The guards keep page in range: a click on a prev or next slot that has no arrow drawn
        // changes nothing.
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

    /**
     * When the region is missing, the player is sent back to the list and the caps stay empty for
     * the first render.
     */
    private void reloadCaps() {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null) {
            player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
            RegionListMenu.open(player);
            return;
        }
        // Copied so the shown order and indices stay fixed while the menu is open.
        caps = new ArrayList<>(region.getCaps());
        // Keeps the current page valid after the list is replaced, e.g. 40 caps with page 1 gives
        // page 0.
        if (page > getMaxPage()) {
            page = getMaxPage();
        }
    }

    /**
     * For example, 45 caps give max page 0, 46 give 1, and an empty list also gives 0.
     */
    private int getMaxPage() {
        if (caps.isEmpty()) {
            return 0;
        }
        return (caps.size() - 1) / PAGE_SIZE;
    }

    private void render() {
        // Every slot is cleared first so items from the previous page and arrows that no longer
        // apply disappear.
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            container.setItem(slot, ItemStack.EMPTY);
        }

        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            // For example, slot 0 on page 1 is cap index 45; slots past the last cap stay empty.
            int index = (page * PAGE_SIZE) + slot;
            if (index >= caps.size()) {
                continue;
            }
            container.setItem(slot, buildCapItem(index));
        }

        container.setItem(SLOT_BACK, buildControlItem(Items.ARROW, "Back", ChatFormatting.WHITE));
        container.setItem(SLOT_ADD, buildControlItem(Items.EMERALD, "Add Cap", ChatFormatting.GREEN));
        container.setItem(SLOT_SET, buildControlItem(Items.WRITABLE_BOOK, "Set Caps", ChatFormatting.YELLOW));
        container.setItem(SLOT_INFO, buildInfoItem());

        // Prev and next arrows are drawn only when they can move the page; otherwise their slots
        // stay empty.
        if (page > 0) {
            container.setItem(SLOT_PREV, buildControlItem(Items.ARROW, "Prev Page", ChatFormatting.WHITE));
        }
        if (page < getMaxPage()) {
            container.setItem(SLOT_NEXT, buildControlItem(Items.ARROW, "Next Page", ChatFormatting.WHITE));
        }

        // Sends the changed slots to the client so the new page appears without reopening the
        // menu.
        broadcastChanges();
    }

    private ItemStack buildCapItem(int index) {
        ItemStack stack = new ItemStack(Items.EXPERIENCE_BOTTLE);
        // render calls this only for an index below caps.size(), so the get stays in range.
        stack.set(DataComponents.CUSTOM_NAME, UiText.text("Cap: " + caps.get(index), ChatFormatting.GOLD));
        // The shown index is 1-based, e.g. the first of three caps is "Index 1/3".
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                UiText.text("Index " + (index + 1) + "/" + caps.size(), ChatFormatting.GRAY)
        )));
        return stack;
    }

    /**
     * Shows the total count of the copied caps, not the count on the current page.
     */
    private ItemStack buildInfoItem() {
        ItemStack stack = new ItemStack(Items.BOOK);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text("Caps: " + caps.size(), ChatFormatting.YELLOW));
        return stack;
    }

    private ItemStack buildControlItem(Item item, String label, ChatFormatting color) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(label, color));
        return stack;
    }
}
