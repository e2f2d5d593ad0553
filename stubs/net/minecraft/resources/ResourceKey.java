// Stand-in for Minecraft's ResourceKey: the key of a registry entry, such as a dimension.
package net.minecraft.resources;

/**
 * No registry name here, so keys of different registries with one location are equal, unlike
 * Minecraft.
 */
public record ResourceKey<T>(ResourceLocation location) {
}
