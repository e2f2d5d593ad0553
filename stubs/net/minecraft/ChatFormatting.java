// Stand-in for Minecraft's ChatFormatting: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    WHITE,
    GRAY,
    DARK_GRAY,
    GOLD,
    YELLOW,
    AQUA,
    GREEN,
    RED
}
