// Stand-in for Minecraft's MinecraftServer: its levels, players, commands and saving, with no game loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final Path worldPath;
    /**
     * An empty provider, whereas Minecraft's holds the game's registries.
     */
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    /** Adds a level; its saved data lives where Minecraft keeps it: world/data for the overworld. */
    public ServerLevel createLevel(ResourceKey<Level> key) {
        Path data = key.equals(Level.OVERWORLD) ? worldPath.resolve("data")
                : worldPath.resolve("dimensions").resolve(key.location().namespace()).resolve(key.location().path()).resolve("data");
        return levels.computeIfAbsent(key, k -> new ServerLevel(this, k, new DimensionDataStorage(data, registries)));
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    /**
     * Takes no flags and writes only each level's dirty saved data; Minecraft also saves chunks
     * and players.
     */
    public void saveEverything() {
        levels.values().forEach(level -> level.getDataStorage().save());
    }
}
