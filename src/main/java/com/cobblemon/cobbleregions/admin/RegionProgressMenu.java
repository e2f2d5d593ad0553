/*
 * Shows a server-side six-row chest screen that lists every online player, 45 to a page, each as a
 * head whose lore gives their current cap in one region. The constructor takes a sorted snapshot
 * of the player list, then render fills the container from that list and the current page. Clicks
 * on head slots open the per-player progress menu for that player, and clicks on bottom-row slots
 * go back, or move to the previous or next page and re-render the same snapshot. The slots only
 * display items: vanilla click handling and shift-moves are turned off.
 */
package com.cobblemon.cobbleregions.admin;

import com.cobblemon.cobbleregions.config.RegionDefinition;
import com.cobblemon.cobbleregions.config.RegionManager;
import com.cobblemon.cobbleregions.data.CobbleRegionsSavedData;
import com.cobblemon.cobbleregions.data.RegionProgress;

import java.util.ArrayList;
import java.util.Comparator;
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
import net.minecraft.world.item.component.ResolvableProfile;

public class RegionProgressMenu extends ChestMenu {
    private static final int ROWS = 6;
    private static final int SLOT_COUNT = ROWS * 9;
    /**
     * The first 45 slots (five rows) hold player heads; the sixth row, slots 45–53, holds
     * controls: back at 45, info at 49, previous at 52, next at 53.
     */
    private static final int PAGE_SIZE = 45;
    private static final int SLOT_BACK = 45;
    private static final int SLOT_INFO = 49;
    private static final int SLOT_PREV = 52;
    private static final int SLOT_NEXT = 53;

    private final ServerPlayer player;
    private final SimpleContainer container;
    private final String regionId;

    /**
     * Snapshot of online players taken in the constructor and sorted by name; paging indexes into
     * it, and nothing here reloads it while the menu stays open.
     */
    private List<ServerPlayer> players = List.of();
    /**
     * Zero-based page number; page p shows list positions p*45 through p*45+44.
     */
    private int page;

    public static void open(ServerPlayer player, String regionId) {
        // The factory ignores the player it is handed and builds the menu for the captured player;
        // the title names the region.
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new RegionProgressMenu(id, inventory, player, regionId),
                UiText.text("Player Progress: " + regionId, ChatFormatting.GOLD)
        ));
    }

    public RegionProgressMenu(int containerId, Inventory playerInventory, ServerPlayer player, String regionId) {
        super(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(SLOT_COUNT), ROWS);
        this.player = player;
        this.regionId = regionId;
        // getContainer returns the SimpleContainer passed to super, so the cast gives a typed
        // handle for setItem.
        this.container = (SimpleContainer) getContainer();
        // Players must be loaded before render, which reads the list and the max page. For an
        // unknown region, reloadPlayers reopens the region list and leaves the list empty, and
        // render still fills this menu.
        reloadPlayers();
        render();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Since super.clicked is never called, no vanilla slot behaviour runs and items can't be
        // taken or placed. Ids outside the 54 chest slots, such as player inventory slots or a
        // click outside the window, do nothing.
        if (slotId < 0 || slotId >= SLOT_COUNT) {
            return;
        }
        handleMenuClick(slotId, button, clickType);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY makes shift-click move nothing.
        return ItemStack.EMPTY;
    }

    private void handleMenuClick(int slotId, int button, ClickType clickType) {
        if (slotId < PAGE_SIZE) {
            handlePlayerClick(slotId, button, clickType);
            return;
        }

        // Control slots react only to PICKUP clicks, so shift, number-key and drag clicks are
        // ignored.
        if (clickType != ClickType.PICKUP) {
            return;
        }

        if (slotId == SLOT_BACK) {
            RegionAdminMenu.open(player, regionId);
            return;
        }

        // Prev and next use the same page bounds that render uses to show their arrows, so
        // clicking where no arrow is shown does nothing.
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

    private void handlePlayerClick(int slotId, int button, ClickType clickType) {
        if (clickType != ClickType.PICKUP) {
            return;
        }
        // Maps a slot to a list position, e.g. page 1 slot 3 gives 48; empty slots past the end of
        // the list do nothing.
        int index = page * PAGE_SIZE + slotId;
        if (index >= players.size()) {
            return;
        }
        ServerPlayer target = players.get(index);
        RegionPlayerProgressMenu.open(player, target, regionId);
    }

    private void reloadPlayers() {
        if (RegionManager.getRegion(regionId) == null) {
            player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
            RegionListMenu.open(player);
            return;
        }

        List<ServerPlayer> loaded = new ArrayList<>(player.serverLevel().getServer().getPlayerList().getPlayers());
        // Lowercasing gives case-insensitive alphabetical order; List.sort is stable, so equal
        // names keep the server's order.
        loaded.sort(Comparator.comparing(p -> p.getGameProfile().getName().toLowerCase()));
        players = loaded;
        // Keeps page no higher than the last valid page for the loaded list.
        if (page > getMaxPage()) {
            page = getMaxPage();
        }
    }

    private int getMaxPage() {
        if (players.isEmpty()) {
            return 0;
        }
        // Last zero-based page: 45 players give 44/45 = 0, and 46 give 45/45 = 1.
        return (players.size() - 1) / PAGE_SIZE;
    }

    private void render() {
        // Clearing every slot first makes heads and arrows from the previous page disappear when
        // they no longer apply.
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            container.setItem(slot, ItemStack.EMPTY);
        }

        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            int index = page * PAGE_SIZE + slot;
            if (index < players.size()) {
                container.setItem(slot, buildPlayerItem(players.get(index)));
            }
        }

        container.setItem(SLOT_BACK, buildControlItem(Items.ARROW, "Back", ChatFormatting.WHITE));
        container.setItem(SLOT_INFO, buildInfoItem());

        if (page > 0) {
            container.setItem(SLOT_PREV, buildControlItem(Items.ARROW, "Prev Page", ChatFormatting.WHITE));
        }

        if (page < getMaxPage()) {
            container.setItem(SLOT_NEXT, buildControlItem(Items.ARROW, "Next Page", ChatFormatting.WHITE));
        }

        // Sends the changed slots to the client viewing the menu.
        broadcastChanges();
    }

    private ItemStack buildPlayerItem(ServerPlayer target) {
        ItemStack stack = new ItemStack(Items.PLAYER_HEAD);
        // Setting the profile makes the head show the target's skin.
        stack.set(DataComponents.PROFILE, new ResolvableProfile(target.getGameProfile()));
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(target.getGameProfile().getName(), ChatFormatting.AQUA));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                UiText.text(getProgressLine(target, regionId), ChatFormatting.YELLOW),
                UiText.text("Left-click: manage", ChatFormatting.GREEN)
        )));
        return stack;
    }

    /**
     * Static, so it builds the lore line without any menu state. A stored index past the end is
     * cut down to the last cap and shown 1-based, e.g. caps [20, 40, 60] with stored index 5 gives
     * "Cap: 60 (index 3/3)".
     */
    static String getProgressLine(ServerPlayer target, String regionId) {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null) {
            return "Region not found";
        }
        if (region.getCaps().isEmpty()) {
            return "Caps: unlimited";
        }
        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(target.serverLevel());
        RegionProgress progress = data.getProgress(target.getUUID(), regionId);
        int index = Math.min(progress.getCapIndex(), region.getCaps().size() - 1);
        int capValue = region.getCaps().get(index);
        return "Cap: " + capValue + " (index " + (index + 1) + "/" + region.getCaps().size() + ")";
    }

    private ItemStack buildInfoItem() {
        ItemStack stack = new ItemStack(Items.BOOK);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text("Players: " + players.size(), ChatFormatting.YELLOW));
        return stack;
    }

    private ItemStack buildControlItem(Item item, String label, ChatFormatting color) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(label, color));
        return stack;
    }
}
