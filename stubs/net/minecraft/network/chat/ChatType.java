// Stand-in for Minecraft's ChatType: Bound is the chat type bound to the sender's name.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {
    }

    public record Bound(Component name) {
    }
}
