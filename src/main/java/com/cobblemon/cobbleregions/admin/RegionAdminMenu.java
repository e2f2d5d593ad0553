/*
 * Builds a six-row chest screen where an operator assigns the server's dimensions to one region
 * and reaches that region's other admin screens. The top 45 slots show one page of dimension keys,
 * sorted by their string form, and the bottom row holds fixed controls. Each click goes from
 * clicked to handleMenuClick, which either edits RegionManager data or opens another menu. After
 * each change, render rebuilds the whole container from current region data, so the dimension list
 * and the page index are the only state kept between clicks. Rename and prerequisite edits close
 * the screen and pass control to RegionAdminFlow with callbacks that reopen a menu.
 */
package com.cobblemon.cobbleregions.admin;

import com.cobblemon.cobbleregions.config.RegionDefinition;
import com.cobblemon.cobbleregions.config.RegionManager;
import com.cobblemon.mod.common.CobblemonItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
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
import net.minecraft.world.level.Level;

public class RegionAdminMenu extends ChestMenu {
    private static final int ROWS = 6;
    private static final int SLOT_COUNT = ROWS * 9;
    /**
     * Slots 0-44 hold dimension entries, and slots 45-53 form the bottom control row, ending at
     * the last of the 54 slots.
     */
    private static final int PAGE_SIZE = 45;
    private static final int SLOT_BACK = 45;
    private static final int SLOT_CAPS = 46;

    private static final int SLOT_MESSAGES = 47;
    private static final int SLOT_PROGRESS = 48;

    private static final int SLOT_INFO = 49;
    private static final int SLOT_REFRESH = 50;

    private static final int SLOT_RENAME = 51;
    private static final int SLOT_PREV = 52;
    private static final int SLOT_NEXT = 53;

    private final ServerPlayer player;
    private final SimpleContainer container;
    private final String regionId;
    /**
     * Sorted snapshot of the server's level ids, replaced only by reloadDimensions, so dimensions
     * added later appear only after Refresh.
     */
    private List<ResourceLocation> dimensions = List.of();
    /**
     * Zero-based page index, kept within 0..getMaxPage() by the paging checks and by
     * reloadDimensions.
     */
    private int page;

    /**
     * The factory ignores the menu's own player argument and uses the captured ServerPlayer, so
     * the menu acts for the player it was opened for.
     */
    public static void open(ServerPlayer player, String regionId) {
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new RegionAdminMenu(id, inventory, player, regionId),
                UiText.text("Region: " + regionId, ChatFormatting.GOLD)
        ));
    }

    public RegionAdminMenu(int containerId, Inventory playerInventory, ServerPlayer player, String regionId) {
        // Backed by a new 54-slot container that no block or world object holds, filled only by
        // render.
        super(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(SLOT_COUNT), ROWS);
        this.player = player;
        this.regionId = regionId;
        // The cast holds because the super call was given a SimpleContainer, and render writes
        // slots through this field.
        this.container = (SimpleContainer) getContainer();
        // Dimensions must be loaded before render, which reads them to fill the page.
        reloadDimensions();
        render();
    }

    /**
     * Never calls the superclass, so vanilla pickup and swap handling does not run and the display
     * items stay in place, while every in-range click is treated as a command.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks outside the menu's own slots are ignored
        if (slotId < 0 || slotId >= SLOT_COUNT) {
            return;
        }
        handleMenuClick(slotId, button, clickType);
    }

    /**
     * Always reports that nothing moved.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    private void handleMenuClick(int slotId, int button, ClickType clickType) {
        // Dimension slots apply their own click-type filter, so this branch comes before the
        // PICKUP check below.
        if (slotId < PAGE_SIZE) {
            handleDimensionClick(slotId, button, clickType);
            return;
        }

        // Only plain left and right clicks (PICKUP) trigger controls, and shift, number-key, drag
        // and other click types are dropped.
        if (clickType != ClickType.PICKUP) {
            return;
        }

        if (slotId == SLOT_BACK) {
            RegionListMenu.open(player);
            return;
        }

        if (slotId == SLOT_CAPS) {
            RegionCapsMenu.open(player, regionId);
            return;
        }

        if (slotId == SLOT_MESSAGES) {
            RegionCapMessagesMenu.open(player, regionId);
            return;
        }

        if (slotId == SLOT_PROGRESS) {
            RegionProgressMenu.open(player, regionId);
            return;
        }

        if (slotId == SLOT_INFO) {
            RegionDefinition region = RegionManager.getRegion(regionId);
            if (region == null) {
                player.sendSystemMessage(Component.literal("Region no longer exists: " + regionId));
                RegionListMenu.open(player);
                return;
            }

            // Button 1 is right-click, and any other PICKUP button falls through to the prompt for
            // a new prerequisite.
            if (button == 1) {
                // Captured before clearing, so the message can say whether there was anything to
                // clear.
                String previous = region.getPrerequisite();
                boolean cleared = RegionManager.setPrerequisite(regionId, null);
                if (!cleared) {
                    player.sendSystemMessage(Component.literal("Failed to clear prerequisite for " + regionId));
                } else if (previous == null || previous.isBlank()) {
                    player.sendSystemMessage(Component.literal("No prerequisite set for " + regionId));
                } else {
                    player.sendSystemMessage(Component.literal("Prerequisite cleared for " + regionId));
                }
                render();
                return;
            }

            // Closed first so the player can answer the prompt, and the callback reopens this
            // region's menu afterwards.
            player.closeContainer();
            RegionAdminFlow.promptForPrerequisite(player, regionId, () -> open(player, regionId));
            return;
        }

        if (slotId == SLOT_REFRESH) {
            reloadDimensions();
            render();
            return;
        }

        if (slotId == SLOT_RENAME) {
            player.closeContainer();
            // The first callback reopens the menu under the new id given by the flow, and the
            // second reopens it under the old id.
            RegionAdminFlow.promptForRename(
                    player,
                    regionId,
                    newId -> open(player, newId),
                    () -> open(player, regionId)
            );
            return;
        }

        // Prev and Next do nothing on the first and last page, matching render, which leaves those
        // slots empty there.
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

    private void handleDimensionClick(int slotId, int button, ClickType clickType) {
        if (clickType != ClickType.PICKUP) {
            return;
        }

        // Checked on every dimension click because the region may have been removed since the menu
        // opened.
        if (RegionManager.getRegion(regionId) == null) {
            player.sendSystemMessage(Component.literal("Region no longer exists: " + regionId));
            RegionListMenu.open(player);
            return;
        }

        // Maps the slot to a list index: page 1, slot 3 gives 1*45+3 = 48. Slots past the end of
        // the list are ignored.
        int index = (page * PAGE_SIZE) + slotId;
        if (index >= dimensions.size()) {
            return;
        }

        ResourceLocation dimension = dimensions.get(index);
        // Right-click clears whichever region owns the dimension, even one other than this menu's
        // region.
        if (button == 1) {
            String cleared = RegionManager.clearDimension(dimension.toString());
            if (cleared == null) {
                player.sendSystemMessage(Component.literal("Dimension " + dimension + " has no assigned region."));
            } else {
                player.sendSystemMessage(Component.literal("Cleared assigned region for "
                        + dimension + " (was " + cleared + ")"));
            }
            render();
            return;
        }

        // The returned id is read as the earlier owner: null is reported as a new assignment, this
        // region's id as no change, and any other id as the dimension already belonging to that
        // region.
        String previous = RegionManager.assignDimension(regionId, dimension.toString());
        if (previous == null) {
            player.sendSystemMessage(Component.literal("Dimension " + dimension + " assigned to " + regionId));
        } else if (previous.equals(regionId)) {
            player.sendSystemMessage(Component.literal("Dimension " + dimension + " already assigned to " + regionId));
        } else {
            player.sendSystemMessage(Component.literal("Dimension " + dimension + " is already assigned to " + previous));
        }
        render();
    }

    private void reloadDimensions() {
        List<ResourceLocation> loaded = new ArrayList<>();
        // Collects the key of every level the server currently holds.
        for (ResourceKey<Level> key : player.serverLevel().getServer().levelKeys()) {
            loaded.add(key.location());
        }
        // Sorting by the full id string gives each dimension a stable slot across refreshes.
        loaded.sort(Comparator.comparing(ResourceLocation::toString));
        dimensions = loaded;
        // Clamps the page when the list has shrunk, so render and click indexing do not start past
        // the end.
        if (page > getMaxPage()) {
            page = getMaxPage();
        }
    }

    private int getMaxPage() {
        if (dimensions.isEmpty()) {
            return 0;
        }
        // Integer division on size-1 gives the last page: 45 entries give page 0, and 46 give page
        // 1.
        return (dimensions.size() - 1) / PAGE_SIZE;
    }

    private void render() {
        // Everything is cleared first, so items from a longer earlier page and paging arrows that
        // no longer apply do not remain.
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            container.setItem(slot, ItemStack.EMPTY);
        }

        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            int index = (page * PAGE_SIZE) + slot;
            if (index >= dimensions.size()) {
                continue;
            }
            ResourceLocation dimension = dimensions.get(index);
            container.setItem(slot, buildDimensionItem(dimension));
        }

        container.setItem(SLOT_BACK, buildControlItem(Items.ARROW, "Back", ChatFormatting.WHITE));
        container.setItem(SLOT_CAPS, buildControlItem(Items.EXPERIENCE_BOTTLE, "Caps", ChatFormatting.GOLD));
        container.setItem(SLOT_MESSAGES, buildControlItem(Items.PAPER, "Cap Messages", ChatFormatting.YELLOW));
        container.setItem(SLOT_PROGRESS, buildControlItem(Items.PLAYER_HEAD, "Player Progress", ChatFormatting.AQUA));
        container.setItem(SLOT_INFO, buildInfoItem());
        container.setItem(SLOT_REFRESH, buildControlItem(Items.COMPASS, "Refresh Dimensions", ChatFormatting.AQUA));
        container.setItem(SLOT_RENAME, buildControlItem(Items.NAME_TAG, "Rename Region", ChatFormatting.YELLOW));

        if (page > 0) {
            container.setItem(SLOT_PREV, buildControlItem(Items.ARROW, "Prev Page", ChatFormatting.WHITE));
        }
        if (page < getMaxPage()) {
            container.setItem(SLOT_NEXT, buildControlItem(Items.ARROW, "Next Page", ChatFormatting.WHITE));
        }

        // Sends the rebuilt slots to the client right away.
        broadcastChanges();
    }

    private ItemStack buildDimensionItem(ResourceLocation dimension) {
        // The owner is looked up on each render, so assignments made elsewhere show on the next
        // redraw.
        RegionDefinition region = RegionManager.getRegionForDimension(dimension);
        String assigned = region != null ? region.getId() : "unassigned";
        // Only dimensions owned by this region get the [X] mark and green; one owned by region
        // "other" shows as "[ ] minecraft:the_nether | other" in white.
        boolean isAssigned = region != null && regionId.equals(region.getId());
        StringBuilder name = new StringBuilder();
        name.append(isAssigned ? "[X] " : "[ ] ");
        name.append(dimension);
        name.append(" | ");
        name.append(assigned);

        ItemStack stack = new ItemStack(Items.PAPER);
        ChatFormatting color = isAssigned ? ChatFormatting.GREEN : ChatFormatting.WHITE;
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(name.toString(), color));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                UiText.text("Left-click: assign", ChatFormatting.GREEN),
                UiText.text("Right-click: Clear assigned region", ChatFormatting.RED)
        )));
        return stack;
    }

    private ItemStack buildInfoItem() {
        RegionDefinition region = RegionManager.getRegion(regionId);
        // A missing region and an empty caps list both show as unlimited.
        String caps = region == null || region.getCaps().isEmpty() ? "Caps: unlimited" : "Caps: " + region.getCaps();
        String dimensions = region == null ? "Dimensions: 0" : "Dimensions: " + region.getDimensions().size();
        String prerequisiteLabel = "Prerequisite: none";
        ChatFormatting prerequisiteColor = ChatFormatting.DARK_GRAY;
        if (region != null && region.getPrerequisite() != null && !region.getPrerequisite().isBlank()) {
            RegionDefinition prerequisite = RegionManager.getRegion(region.getPrerequisite());
            // Falls back to the raw stored prerequisite string when no region with that id is
            // found.
            String display = prerequisite != null ? prerequisite.getId() : region.getPrerequisite();
            prerequisiteLabel = "Prerequisite: " + display;
            prerequisiteColor = ChatFormatting.YELLOW;
        }
        ItemStack stack = new ItemStack(CobblemonItems.POKE_BALL);
        // Hides the item's extra default tooltip so only the lore lines below appear.
        stack.set(DataComponents.HIDE_ADDITIONAL_TOOLTIP, Unit.INSTANCE);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text("Region: " + regionId, ChatFormatting.GOLD));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                UiText.text(dimensions, ChatFormatting.YELLOW),
                UiText.text(caps, ChatFormatting.YELLOW),
                UiText.text(prerequisiteLabel, prerequisiteColor),
                UiText.text("Left-click: set prerequisite", ChatFormatting.GREEN),
                UiText.text("Right-click: clear prerequisite", ChatFormatting.RED)
        )));
        return stack;
    }

    private ItemStack buildControlItem(Item item, String label, ChatFormatting color) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, UiText.text(label, color));
        return stack;
    }
}
