// Stand-in for Minecraft's Items: the items the menus show.
package net.minecraft.world.item;

public final class Items {
    public static final Item PAPER = new Item("minecraft:paper");
    public static final Item ARROW = new Item("minecraft:arrow");
    public static final Item EXPERIENCE_BOTTLE = new Item("minecraft:experience_bottle");
    public static final Item PLAYER_HEAD = new Item("minecraft:player_head");
    public static final Item COMPASS = new Item("minecraft:compass");
    public static final Item NAME_TAG = new Item("minecraft:name_tag");
    public static final Item BOOK = new Item("minecraft:book");
    public static final Item WRITABLE_BOOK = new Item("minecraft:writable_book");
    public static final Item MAP = new Item("minecraft:map");
    public static final Item EMERALD = new Item("minecraft:emerald");

    private Items() {
    }
}
