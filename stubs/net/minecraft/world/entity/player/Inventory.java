// Stand-in for Minecraft's Inventory: a player's own slots, which the mod's menus never touch.
package net.minecraft.world.entity.player;

public class Inventory {
}
