/*
 * Sets up the mod on Fabric by running shared initialization, registering the command tree through
 * Fabric's command callback, and hooking chat so that messages handled by a prompt are held back.
 */
package com.cobblemon.cobbleregions.fabric;

import com.cobblemon.cobbleregions.CobbleRegions;
import com.cobblemon.cobbleregions.chat.ChatPromptManager;
import com.cobblemon.cobbleregions.command.CobbleRegionsCommand;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;

public class CobbleRegionsFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        CobbleRegions.init();
        CommandRegistrationCallback.EVENT.register(CobbleRegionsCommand::registerCommands);

        // Messages consumed by an active chat prompt are not broadcast
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, player, params) -> {
            String raw = message.signedContent();
            // handleChat reports true when a waiting prompt took the typed text, so negating it
            // returns false and Fabric cancels the broadcast.
            return !ChatPromptManager.handleChat(player, raw);
        });
    }
}
