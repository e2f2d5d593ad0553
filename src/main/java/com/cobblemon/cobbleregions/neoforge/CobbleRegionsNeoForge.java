/*
 * NeoForge entry point: constructing the mod runs the shared init, then subscribes this instance
 * to the game event bus so its two handlers receive command registration and server chat events.
 */
package com.cobblemon.cobbleregions.neoforge;

import com.cobblemon.cobbleregions.CobbleRegions;
import com.cobblemon.cobbleregions.chat.ChatPromptManager;
import com.cobblemon.cobbleregions.command.CobbleRegionsCommand;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

@Mod("cobbleregions")
public class CobbleRegionsNeoForge {
    public CobbleRegionsNeoForge() {
        CobbleRegions.init();
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onCommandRegistration(RegisterCommandsEvent event) {
        CobbleRegionsCommand.registerCommands(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection());
    }

    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        // A chat line the prompt manager consumes is cancelled, so it is not broadcast as normal
        // chat.
        if (ChatPromptManager.handleChat(event.getPlayer(), event.getRawText())) {
            event.setCanceled(true);
        }
    }
}
