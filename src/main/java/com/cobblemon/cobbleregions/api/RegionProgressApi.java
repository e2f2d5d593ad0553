/*
 * Reads and changes a player's position in a region's ordered list of caps, stored per player and
 * region in the level's saved data. Each operation first resolves the region through RegionManager
 * and returns early for an unknown region or, except in reset, for a region with no caps;
 * otherwise it reads or writes the cap index. Apart from isRegionCompleted, which returns a
 * boolean, results come back as an immutable Result holding a Status plus the index, cap value and
 * last valid index, built by the private factory methods at the end. Every operation has a
 * ServerPlayer overload that passes the player's level and UUID to a level-plus-UUID form.
 */
package com.cobblemon.cobbleregions.api;

import com.cobblemon.cobbleregions.config.RegionDefinition;
import com.cobblemon.cobbleregions.config.RegionManager;
import com.cobblemon.cobbleregions.data.CobbleRegionsSavedData;
import com.cobblemon.cobbleregions.data.RegionProgress;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

public final class RegionProgressApi {
    private RegionProgressApi() {
    }

    /**
     * UNKNOWN_REGION, NO_CAPS, CAP_NOT_FOUND and CAP_INDEX_OUT_OF_RANGE are returned before any
     * saved data is written; ALREADY_MAX can follow a write in complete.
     */
    public enum Status {
        SUCCESS,
        UNKNOWN_REGION,
        NO_CAPS,
        CAP_NOT_FOUND,
        CAP_INDEX_OUT_OF_RANGE,
        ALREADY_MAX
    }

    /**
     * capIndex, capValue and maxIndex use -1 for "not applicable", e.g. all three are -1 for an
     * unknown region or a region without caps.
     */
    public static final class Result {
        private final Status status;
        private final String regionId;
        private final int capIndex;
        private final int capValue;
        private final int maxIndex;

        private Result(Status status, String regionId, int capIndex, int capValue, int maxIndex) {
            this.status = status;
            this.regionId = regionId;
            this.capIndex = capIndex;
            this.capValue = capValue;
            this.maxIndex = maxIndex;
        }

        public Status getStatus() {
            return status;
        }

        public boolean isSuccess() {
            return status == Status.SUCCESS;
        }

        public String getRegionId() {
            return regionId;
        }

        public int getCapIndex() {
            return capIndex;
        }

        public int getCapValue() {
            return capValue;
        }

        public int getMaxIndex() {
            return maxIndex;
        }

        /**
         * Cap count derived from the last index: maxIndex 2 means 3 caps, and -1 means none.
         */
        public int getCapCount() {
            return maxIndex >= 0 ? maxIndex + 1 : 0;
        }

        public boolean hasCaps() {
            return maxIndex >= 0;
        }
    }

    /**
     * Delegates with the player's own level and UUID, the same pattern as every other ServerPlayer
     * overload below.
     */
    public static Result getProgress(ServerPlayer player, String regionId) {
        return getProgress(player.serverLevel(), player.getUUID(), regionId);
    }

    public static Result getProgress(ServerLevel level, UUID playerId, String regionId) {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null) {
            return unknownRegion(regionId);
        }

        if (region.getCaps().isEmpty()) {
            return noCaps(region);
        }

        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(level);
        RegionProgress progress = data.getProgress(playerId, region.getId());
        int maxIndex = region.getCaps().size() - 1;
        // Clamping changes only the reported index and does not rewrite the stored value: a stored
        // 7 with three caps reports index 2.
        int capIndex = Mth.clamp(progress.getCapIndex(), 0, maxIndex);
        return success(region, capIndex);
    }

    public static Result setCapValue(ServerPlayer player, String regionId, int capValue) {
        return setCapValue(player.serverLevel(), player.getUUID(), regionId, capValue);
    }

    public static Result setCapValue(ServerLevel level, UUID playerId, String regionId, int capValue) {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null) {
            return unknownRegion(regionId);
        }

        if (region.getCaps().isEmpty()) {
            return noCaps(region);
        }

        // indexOf returns the first match, so with caps [20, 40, 40] a value of 40 stores index 1;
        // a value not in the list stores nothing.
        int capIndex = region.getCaps().indexOf(capValue);
        if (capIndex < 0) {
            return capNotFound(region);
        }

        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(level);
        // Progress is keyed by region.getId() rather than the string the caller passed, here and
        // in the other writes.
        data.setCapIndex(playerId, region.getId(), capIndex);
        return success(region, capIndex);
    }

    public static Result setCapIndex(ServerPlayer player, String regionId, int capIndex) {
        return setCapIndex(player.serverLevel(), player.getUUID(), regionId, capIndex);
    }

    public static Result setCapIndex(ServerLevel level, UUID playerId, String regionId, int capIndex) {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null) {
            return unknownRegion(regionId);
        }

        if (region.getCaps().isEmpty()) {
            return noCaps(region);
        }

        int maxIndex = region.getCaps().size() - 1;
        // With three caps only 0..2 are accepted; a rejected index is echoed back in the Result.
        if (capIndex < 0 || capIndex > maxIndex) {
            return capIndexOutOfRange(region, capIndex);
        }

        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(level);
        data.setCapIndex(playerId, region.getId(), capIndex);
        return success(region, capIndex);
    }

    public static Result advance(ServerPlayer player, String regionId) {
        return advance(player.serverLevel(), player.getUUID(), regionId);
    }

    public static Result advance(ServerLevel level, UUID playerId, String regionId) {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null) {
            return unknownRegion(regionId);
        }

        if (region.getCaps().isEmpty()) {
            return noCaps(region);
        }

        int maxIndex = region.getCaps().size() - 1;
        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(level);
        // maxIndex is passed to bound the step; the returned flag alone picks ALREADY_MAX over
        // SUCCESS, and the index is read again afterwards so the Result shows what was stored.
        boolean advanced = data.advanceCap(playerId, region.getId(), maxIndex);
        RegionProgress progress = data.getProgress(playerId, region.getId());
        int capIndex = Mth.clamp(progress.getCapIndex(), 0, maxIndex);
        if (!advanced) {
            return alreadyMax(region, capIndex);
        }

        return success(region, capIndex);
    }

    public static Result reset(ServerPlayer player, String regionId) {
        return reset(player.serverLevel(), player.getUUID(), regionId);
    }

    public static Result reset(ServerLevel level, UUID playerId, String regionId) {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null) {
            return unknownRegion(regionId);
        }

        // Unlike the other writers, reset runs even for a region without caps and then reports
        // SUCCESS with capValue and maxIndex of -1 instead of NO_CAPS.
        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(level);
        data.reset(playerId, region.getId());

        int capIndex = 0;
        if (region.getCaps().isEmpty()) {
            return new Result(Status.SUCCESS, region.getId(), capIndex, -1, -1);
        }

        return success(region, capIndex);
    }

    public static Result complete(ServerPlayer player, String regionId) {
        return complete(player.serverLevel(), player.getUUID(), regionId);
    }

    public static Result complete(ServerLevel level, UUID playerId, String regionId) {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null) {
            return unknownRegion(regionId);
        }

        if (region.getCaps().isEmpty()) {
            return noCaps(region);
        }

        int maxIndex = region.getCaps().size() - 1;
        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(level);
        RegionProgress progress = data.getProgress(playerId, region.getId());
        // Read before the write so the status reflects the old value; the write always happens, so
        // a stored index above the last is pulled back to it, e.g. stored 5 with three caps gives
        // ALREADY_MAX and stores 2.
        boolean alreadyMax = progress.getCapIndex() >= maxIndex;
        data.setCapIndex(playerId, region.getId(), maxIndex);

        if (alreadyMax) {
            return alreadyMax(region, maxIndex);
        }

        return success(region, maxIndex);
    }

    public static boolean isRegionCompleted(ServerPlayer player, String regionId) {
        return isRegionCompleted(player.serverLevel(), player.getUUID(), regionId);
    }

    public static boolean isRegionCompleted(ServerLevel level, UUID playerId, String regionId) {
        RegionDefinition region = RegionManager.getRegion(regionId);
        if (region == null || region.getCaps().isEmpty()) {
            // A known region without caps counts as completed
            return region != null;
        }

        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(level);
        RegionProgress progress = data.getProgress(playerId, region.getId());
        // Completed once the stored index reaches the last cap: with three caps, index 2 gives
        // true; an unknown region has already returned false above.
        return progress.getCapIndex() >= (region.getCaps().size() - 1);
    }

    /**
     * With caps, clamps the index into range before looking up its cap value, so the list is never
     * read out of bounds; without caps the index passes through and capValue is -1.
     */
    private static Result success(RegionDefinition region, int capIndex) {
        int maxIndex = getMaxIndex(region);
        int safeIndex = maxIndex >= 0 ? Mth.clamp(capIndex, 0, maxIndex) : capIndex;
        int capValue = maxIndex >= 0 ? region.getCaps().get(safeIndex) : -1;
        return new Result(Status.SUCCESS, region.getId(), safeIndex, capValue, maxIndex);
    }

    private static Result unknownRegion(String regionId) {
        return new Result(Status.UNKNOWN_REGION, regionId, -1, -1, -1);
    }

    private static Result noCaps(RegionDefinition region) {
        return new Result(Status.NO_CAPS, region.getId(), -1, -1, -1);
    }

    private static Result capNotFound(RegionDefinition region) {
        return new Result(Status.CAP_NOT_FOUND, region.getId(), -1, -1, getMaxIndex(region));
    }

    /**
     * Keeps the rejected index so callers can report what was asked for.
     */
    private static Result capIndexOutOfRange(RegionDefinition region, int capIndex) {
        return new Result(Status.CAP_INDEX_OUT_OF_RANGE, region.getId(), capIndex, -1, getMaxIndex(region));
    }

    /**
     * Same clamping and lookup as success; only the status differs.
     */
    private static Result alreadyMax(RegionDefinition region, int capIndex) {
        int maxIndex = getMaxIndex(region);
        int safeIndex = maxIndex >= 0 ? Mth.clamp(capIndex, 0, maxIndex) : capIndex;
        int capValue = maxIndex >= 0 ? region.getCaps().get(safeIndex) : -1;
        return new Result(Status.ALREADY_MAX, region.getId(), safeIndex, capValue, maxIndex);
    }

    /**
     * Gives -1 for a null region or an empty cap list, the same convention the Result fields use.
     */
    private static int getMaxIndex(RegionDefinition region) {
        if (region == null || region.getCaps().isEmpty()) {
            return -1;
        }
        return region.getCaps().size() - 1;
    }
}
