/*
 * Turns MiniMessage markup into a vanilla chat Component. It deserializes the text to an Adventure
 * component, serializes that to JSON, and reads the JSON back using the player's level registries.
 */
package com.cobblemon.cobbleregions.chat;

import com.cobblemon.cobbleregions.CobbleRegions;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class MiniMessageParser {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final GsonComponentSerializer GSON = GsonComponentSerializer.gson();

    private MiniMessageParser() {
    }

    public static Component parse(ServerPlayer player, String message) {
        // A null player, null text or blank text yields null rather than an empty component.
        if (player == null || message == null || message.isBlank()) {
            return null;
        }

        try {
            var parsed = MINI_MESSAGE.deserialize(message);
            String json = GSON.serialize(parsed);
            Component component = Component.Serializer.fromJson(json, player.serverLevel().registryAccess());
            // If parsing yields null, or any step throws, the raw text is sent back as a literal,
            // so the message still shows without formatting.
            return component != null ? component : Component.literal(message);
        } catch (Exception ex) {
            CobbleRegions.LOGGER.warn("Failed to parse MiniMessage '{}'.", message, ex);
            return Component.literal(message);
        }
    }
}
