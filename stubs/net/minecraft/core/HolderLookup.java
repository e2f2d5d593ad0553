// Stand-in for Minecraft's HolderLookup: its Provider stands for the server's registries.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
