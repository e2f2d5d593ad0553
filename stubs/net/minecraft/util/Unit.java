// Stand-in for Minecraft's Unit: a value that only marks presence.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
