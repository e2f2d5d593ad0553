// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:overworld.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** "path" alone takes the minecraft namespace. */
    public static ResourceLocation parse(String id) {
        // No character check here, unlike Minecraft, which throws on an invalid id; a leading
        // colon here gives an empty namespace, not minecraft.
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
