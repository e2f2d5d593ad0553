// Stand-in for Minecraft's PlayerChatMessage: a chat line as the player typed it.
package net.minecraft.network.chat;

/**
 * Holds only the text; Minecraft's record also carries the signature, signed body and filter mask.
 */
public record PlayerChatMessage(String signedContent) {
}
