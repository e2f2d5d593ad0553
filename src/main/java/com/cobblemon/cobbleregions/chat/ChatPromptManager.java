/*
 * Routes a player's next chat messages to a one-off handler: request stores one handler per player
 * UUID and replaces any earlier one, and handleChat passes each message to it until the handler
 * reports completion.
 */
package com.cobblemon.cobbleregions.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class ChatPromptManager {
    private static final Map<UUID, PromptHandler> PROMPTS = new HashMap<>();

    private ChatPromptManager() {
    }

    public static synchronized void request(ServerPlayer player, PromptHandler handler) {
        PROMPTS.put(player.getUUID(), handler);
    }

    public static synchronized boolean handleChat(ServerPlayer player, String message) {
        PromptHandler handler = PROMPTS.get(player.getUUID());
        if (handler == null) {
            return false;
        }

        boolean complete = handler.handle(player, message);
        if (complete) {
            PROMPTS.remove(player.getUUID());
        }
        // This returns true even when the handler is not finished yet, so the message counts as
        // handled.
        return true;
    }

    public interface PromptHandler {
        boolean handle(ServerPlayer player, String message);
    }
}
