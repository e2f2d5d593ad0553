/*
 * Keeps each player's cap index per region as Minecraft saved data, with one instance shared by
 * all dimensions because get always goes through the overworld's data storage. Every mutator first
 * calls getProgress, which creates missing player and region entries on demand, then calls
 * setDirty so the game writes the data at its next save. save flattens the nested maps into a
 * players list whose entries each carry a regions list, and load rebuilds the maps from that same
 * shape.
 */
package com.cobblemon.cobbleregions.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

public class CobbleRegionsSavedData extends SavedData {
    public static final String DATA_NAME = "cobbleregions";

    /**
     * The first function gives an empty instance when nothing is stored yet, the second reads
     * stored data, and LEVEL picks the data-fixer type applied on load.
     */
    public static final Factory<CobbleRegionsSavedData> FACTORY = new Factory<>(
        CobbleRegionsSavedData::new,
        CobbleRegionsSavedData::load,
        DataFixTypes.LEVEL
    );

    /**
     * Maps player UUID to region id to progress; entries are added lazily, and only renameRegion
     * takes keys out.
     */
    private final Map<UUID, Map<String, RegionProgress>> progressByPlayer = new HashMap<>();

    public static CobbleRegionsSavedData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().overworld();
        return overworld.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /**
     * Never returns null: the first lookup for a player or region inserts a zero-cap entry and
     * marks the data dirty, so even a read can create saved state.
     */
    public RegionProgress getProgress(UUID playerId, String regionId) {
        Map<String, RegionProgress> regions = progressByPlayer.computeIfAbsent(playerId, id -> {
            setDirty();
            return new HashMap<>();
        });
        return regions.computeIfAbsent(regionId, id -> {
            setDirty();
            return new RegionProgress();
        });
    }

    public void setCapIndex(UUID playerId, String regionId, int capIndex) {
        RegionProgress progress = getProgress(playerId, regionId);
        progress.setCapIndex(capIndex);
        setDirty();
    }

    /**
     * With capIndex 2 and maxIndex 3 it moves to 3 and returns true; the next call sees 3 >= 3 and
     * returns false without marking dirty.
     */
    public boolean advanceCap(UUID playerId, String regionId, int maxIndex) {
        RegionProgress progress = getProgress(playerId, regionId);
        if (progress.getCapIndex() >= maxIndex) {
            return false;
        }
        progress.setCapIndex(progress.getCapIndex() + 1);
        setDirty();
        return true;
    }

    public void reset(UUID playerId, String regionId) {
        RegionProgress progress = getProgress(playerId, regionId);
        progress.setCapIndex(0);
        setDirty();
    }

    public void renameRegion(String oldRegionId, String newRegionId) {
        if (oldRegionId == null || newRegionId == null || oldRegionId.equals(newRegionId)) {
            return;
        }
        boolean changed = false;
        for (Map<String, RegionProgress> regionMap : progressByPlayer.values()) {
            RegionProgress progress = regionMap.remove(oldRegionId);
            if (progress != null) {
                // If the player already has newRegionId, putIfAbsent keeps that entry and the
                // moved progress is discarded.
                regionMap.putIfAbsent(newRegionId, progress);
                changed = true;
            }
        }
        if (changed) {
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag playersTag = new ListTag();
        for (Map.Entry<UUID, Map<String, RegionProgress>> playerEntry : progressByPlayer.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putUUID("player", playerEntry.getKey());
            ListTag regionsTag = new ListTag();
            for (Map.Entry<String, RegionProgress> regionEntry : playerEntry.getValue().entrySet()) {
                CompoundTag regionTag = new CompoundTag();
                regionTag.putString("id", regionEntry.getKey());
                regionTag.putInt("capIndex", regionEntry.getValue().getCapIndex());
                regionsTag.add(regionTag);
            }
            playerTag.put("regions", regionsTag);
            playersTag.add(playerTag);
        }
        tag.put("players", playersTag);
        return tag;
    }

    public static CobbleRegionsSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        CobbleRegionsSavedData data = new CobbleRegionsSavedData();
        // A missing or differently typed list reads as empty.
        ListTag playersTag = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < playersTag.size(); i++) {
            CompoundTag playerTag = playersTag.getCompound(i);
            UUID playerId = playerTag.getUUID("player");
            ListTag regionsTag = playerTag.getList("regions", Tag.TAG_COMPOUND);
            Map<String, RegionProgress> regionMap = new HashMap<>();
            for (int j = 0; j < regionsTag.size(); j++) {
                CompoundTag regionTag = regionsTag.getCompound(j);
                String regionId = regionTag.getString("id");
                // A region tag without capIndex reads as 0, and a repeated region id keeps the
                // last value read.
                int capIndex = regionTag.getInt("capIndex");
                regionMap.put(regionId, new RegionProgress(capIndex));
            }
            data.progressByPlayer.put(playerId, regionMap);
        }
        return data;
    }
}
