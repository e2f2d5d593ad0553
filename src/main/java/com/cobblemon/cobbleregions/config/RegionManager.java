/*
 * Keeps the region configuration in memory, reads and writes it as a pretty-printed JSON file in
 * the platform config directory, and answers lookups by region id and by dimension. Every public
 * method is synchronized on the class, so the config object and both lookup maps are read and
 * changed under one lock. Changes that add, remove or rename regions or move dimensions edit the
 * region list, call rebuildIndexes to re-clean entries and refill both maps, and then call save;
 * the other setters edit one entry and save. Region ids match case-insensitively through a
 * trimmed, lower-cased key, while each entry keeps the casing it was given. The maps start empty,
 * so lookups find nothing until loadOrCreate has run.
 */
package com.cobblemon.cobbleregions.config;

import com.cobblemon.cobbleregions.CobbleRegions;
import com.cobblemon.cobbleregions.platform.PlatformFunctions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class RegionManager {
    /**
     * Pretty printing keeps the written file readable for hand edits; the same instance is used
     * for both reading and writing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "cobbleregions.json";
    /**
     * Fallback templates used when the config leaves a message null or blank; the braced names are
     * left in the text as-is, since nothing in this class replaces them.
     */
    private static final String DEFAULT_BATTLE_OVER_CAP_SEND_OUT_MESSAGE =
            "<red>Over-cap Pokemon cannot be sent out in battle: {pokemon_list}</red>";
    private static final String DEFAULT_BATTLE_INSUFFICIENT_CAP_POKEMON_MESSAGE =
            "<red>Battle canceled: you need at least {required} non-fainted Pokemon within your current cap.</red>";
    private static final String DEFAULT_BATTLE_INSUFFICIENT_CAP_POKEMON_REASON =
            "<red>Not enough cap-legal Pokemon are available to start this battle.</red>";

    /**
     * Replaced wholesale by each load; both maps below hold references into its region list, so
     * they must be rebuilt whenever it is replaced or its ids or dimensions change.
     */
    private static CobbleRegionsConfig config = new CobbleRegionsConfig();
    /**
     * Key is the trimmed, lower-cased region id and value is the first config entry with that key,
     * so "Kanto" and "kanto" share the key "kanto".
     */
    private static final Map<String, RegionDefinition> REGIONS_BY_ID = new HashMap<>();
    /**
     * Maps a normalized dimension string to a region key, not to a display id; resolveRegionId
     * turns a key back into the stored casing.
     */
    private static final Map<String, String> REGION_BY_DIMENSION = new HashMap<>();
    /**
     * Set when the existing file could not be read or parsed; save refuses to write while it is
     * set.
     */
    private static boolean loadFailed;

    private RegionManager() {
    }

    /**
     * Reads the config file, or falls back to defaults when it is missing or unreadable. Only a
     * missing file is written back, so a malformed file is left on disk for the user to fix rather
     * than being overwritten with defaults; until a reload reads it, edits are not saved over it.
     */
    public static synchronized void loadOrCreate() {
        Path configPath = getConfigPath();
        // Reset first so that a reload after the user fixes the file can save again.
        loadFailed = false;
        // Only absence triggers a write; an existing file that Gson reads as null, such as an
        // empty one, falls back to defaults below without being rewritten.
        boolean shouldWrite = !Files.exists(configPath);
        CobbleRegionsConfig loaded = null;

        if (!shouldWrite) {
            try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
                loaded = GSON.fromJson(reader, CobbleRegionsConfig.class);
            } catch (JsonSyntaxException | IOException ex) {
                CobbleRegions.LOGGER.warn("Failed to read cobbleregions config, using defaults.", ex);
                loadFailed = true;
            }
        }

        config = (loaded != null) ? loaded : new CobbleRegionsConfig();

        // A file without a regions array leaves the list null; later code iterates over it and
        // adds to it, so it must exist.
        if (config.regions == null) {
            config.regions = new ArrayList<>();
        }

        // Rebuilding before the save means a newly written file already holds cleaned ids, caps
        // and dimensions.
        rebuildIndexes();

        if (shouldWrite) {
            save();
        }
    }

    /**
     * Behaves exactly like loadOrCreate: a missing file is recreated and a broken one is left
     * untouched.
     */
    public static synchronized void reload() {
        loadOrCreate();
    }

    public static synchronized void save() {
        // Every mutator below ends in save, so while loadFailed is set they still change memory
        // and report success, but nothing reaches disk.
        if (loadFailed) {
            CobbleRegions.LOGGER.error("Not saving cobbleregions config over the file that failed to load; fix it and reload.");
            return;
        }
        Path configPath = getConfigPath();
        try {
            // Creates the config directory on first run; it does nothing when the directory
            // exists.
            Files.createDirectories(configPath.getParent());
            // TRUNCATE_EXISTING drops leftover bytes when the new JSON is shorter than the old
            // file.
            try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException ex) {
            CobbleRegions.LOGGER.error("Failed to save cobbleregions config.", ex);
        }
    }

    public static synchronized List<RegionDefinition> getRegions() {
        // A read-only view over the live list: later edits show through it, but after a reload it
        // still points at the list from the previous load.
        return Collections.unmodifiableList(config.regions);
    }

    public static synchronized boolean isBattleDisallowOverCapSendOutEnabled() {
        return config.battleDisallowOverCapSendOut;
    }

    public static synchronized String getBattleOverCapSendOutMessageTemplate() {
        return nonBlankOrDefault(config.battleOverCapSendOutMessage, DEFAULT_BATTLE_OVER_CAP_SEND_OUT_MESSAGE);
    }

    public static synchronized String getBattleInsufficientCapPokemonMessageTemplate() {
        return nonBlankOrDefault(config.battleInsufficientCapPokemonMessage, DEFAULT_BATTLE_INSUFFICIENT_CAP_POKEMON_MESSAGE);
    }

    public static synchronized String getBattleInsufficientCapPokemonReasonTemplate() {
        return nonBlankOrDefault(config.battleInsufficientCapPokemonReason, DEFAULT_BATTLE_INSUFFICIENT_CAP_POKEMON_REASON);
    }

    public static synchronized RegionDefinition getRegion(String id) {
        // Case and surrounding spaces are ignored, so " Kanto " and "KANTO" find the same entry; a
        // null or blank id returns null.
        String key = normalizeRegionKey(id);
        return key != null ? REGIONS_BY_ID.get(key) : null;
    }

    /**
     * Resolves the stored prerequisite through the same case-insensitive lookup; returns null when
     * there is none or it no longer names a region.
     */
    public static synchronized RegionDefinition getPrerequisiteRegion(RegionDefinition region) {
        if (region == null || region.prerequisite == null || region.prerequisite.isBlank()) {
            return null;
        }
        return getRegion(region.prerequisite);
    }

    public static synchronized RegionDefinition getRegionForDimension(ResourceLocation dimension) {
        if (dimension == null) {
            return null;
        }
        // ResourceLocation prints as namespace:path, which is lower-cased here to match the keys
        // rebuildIndexes stored.
        String regionId = REGION_BY_DIMENSION.get(normalizeDimension(dimension.toString()));
        return regionId != null ? REGIONS_BY_ID.get(regionId) : null;
    }

    public static synchronized boolean addRegion(String id) {
        // The stored id keeps the caller's casing after trimming; the duplicate check uses the
        // lower-cased key, so "Kanto" is refused when "kanto" exists.
        String sanitized = sanitizeRegionId(id);
        String key = normalizeRegionKey(sanitized);
        if (key == null || REGIONS_BY_ID.containsKey(key)) {
            return false;
        }
        RegionDefinition region = new RegionDefinition(sanitized);
        config.regions.add(region);
        // Rebuilding fills in empty lists for the new entry and indexes it before the file is
        // written.
        rebuildIndexes();
        save();
        return true;
    }

    public static synchronized boolean removeRegion(String id) {
        String key = normalizeRegionKey(id);
        if (key == null) {
            return false;
        }

        // Removes every entry with the key, including case-insensitive duplicates that
        // rebuildIndexes left unindexed.
        boolean removed = config.regions.removeIf(candidate ->
                key.equals(normalizeRegionKey(candidate.id))
        );
        if (removed) {
            // Clears prerequisites that pointed at the removed region, so the next rebuild does
            // not warn about an unknown prerequisite.
            for (RegionDefinition region : config.regions) {
                if (region == null) {
                    continue;
                }
                if (key.equals(normalizeRegionKey(region.prerequisite))) {
                    region.prerequisite = "";
                }
            }
            rebuildIndexes();
            save();
        }
        return removed;
    }

    public static synchronized boolean renameRegion(String id, String newId) {
        String oldKey = normalizeRegionKey(id);
        String newSanitized = sanitizeRegionId(newId);
        String newKey = normalizeRegionKey(newSanitized);
        if (oldKey == null || newKey == null) {
            return false;
        }
        RegionDefinition region = REGIONS_BY_ID.get(oldKey);
        if (region == null) {
            return false;
        }
        // Same key means only casing changed, for example "kanto" to "Kanto"; no clash check is
        // needed, and an identical id returns false without saving.
        if (oldKey.equals(newKey)) {
            if (region.id.equals(newSanitized)) {
                return false;
            }
            region.id = newSanitized;
            // Prerequisites hold the display id, so every reference to the old key is rewritten to
            // the new spelling.
            for (RegionDefinition other : config.regions) {
                if (other == null || other == region) {
                    continue;
                }
                if (oldKey.equals(normalizeRegionKey(other.prerequisite))) {
                    other.prerequisite = newSanitized;
                }
            }
            rebuildIndexes();
            save();
            return true;
        }
        // A different key is refused if any indexed region already owns it; otherwise the id and
        // references are updated as in the same-key case.
        if (REGIONS_BY_ID.containsKey(newKey)) {
            return false;
        }
        region.id = newSanitized;
        for (RegionDefinition other : config.regions) {
            if (other == null || other == region) {
                continue;
            }
            if (oldKey.equals(normalizeRegionKey(other.prerequisite))) {
                other.prerequisite = newSanitized;
            }
        }
        // Rebuilding re-keys both maps under the new key, so dimensions follow the renamed region.
        rebuildIndexes();
        save();
        return true;
    }

    public static synchronized boolean setCaps(String id, List<Integer> caps) {
        RegionDefinition region = getRegion(id);
        if (region == null) {
            return false;
        }

        // No rebuild happens here, so the null, positive and duplicate checks in sanitizeCaps run
        // only at the next rebuild; messages are pruned now to the new cap values.
        region.setCaps(caps);
        if (region.capMessages != null && !region.capMessages.isEmpty()) {
            Set<String> allowed = new HashSet<>();
            for (int cap : caps) {
                allowed.add(Integer.toString(cap));
            }
            // Message keys are decimal strings of cap values matched exactly, so with caps [10,
            // 20] a message keyed "15" is dropped, and "010" would not match cap 10.
            region.capMessages.keySet().removeIf(key -> !allowed.contains(key));
        }
        save();
        return true;
    }

    public static synchronized boolean setCapMessage(String id, int cap, String message) {
        RegionDefinition region = getRegion(id);
        if (region == null) {
            return false;
        }

        region.setCapMessage(cap, message);
        save();
        return true;
    }

    public static synchronized boolean clearCapMessage(String id, int cap) {
        RegionDefinition region = getRegion(id);
        if (region == null) {
            return false;
        }

        // Saves only when a message was actually removed, and returns whether it was.
        boolean removed = region.clearCapMessage(cap);
        if (removed) {
            save();
        }
        return removed;
    }

    public static synchronized boolean setPrerequisite(String id, String prerequisiteId) {
        RegionDefinition region = getRegion(id);
        if (region == null) {
            return false;
        }

        // A null or blank prerequisite means clear it, which succeeds for any known region.
        String sanitized = sanitizeRegionId(prerequisiteId);
        if (sanitized == null) {
            region.prerequisite = "";
            save();
            return true;
        }

        RegionDefinition prerequisite = getRegion(sanitized);
        if (prerequisite == null) {
            return false;
        }

        String regionKey = normalizeRegionKey(region.id);
        String prerequisiteKey = normalizeRegionKey(prerequisite.id);
        // A region cannot require itself; the check uses keys, so "Kanto" requiring "kanto" is
        // refused too.
        if (regionKey != null && regionKey.equals(prerequisiteKey)) {
            return false;
        }

        // Stores the target's stored casing rather than the caller's text.
        region.prerequisite = prerequisite.id;
        save();
        return true;
    }

    public static synchronized boolean setPrerequisiteMessage(String id, String message) {
        RegionDefinition region = getRegion(id);
        if (region == null) {
            return false;
        }

        // Blank becomes empty; other text is stored untrimmed here and trimmed at the next
        // rebuildIndexes.
        if (message == null || message.isBlank()) {
            region.prerequisiteMessage = "";
        } else {
            region.prerequisiteMessage = message;
        }

        save();
        return true;
    }

    // Returns the id of another region that already owns the dimension (nothing is changed then),
    // this region's id if the dimension was already assigned to it, or null on a fresh assignment.
    public static synchronized String assignDimension(String id, String dimensionId) {
        RegionDefinition region = getRegion(id);
        // An unknown region or a null dimension also returns null, the same value as a fresh
        // assignment.
        if (region == null || dimensionId == null) {
            return null;
        }
        String normalizedDimension = normalizeDimension(dimensionId);
        String regionKey = normalizeRegionKey(region.id);

        // The index names the current owner, so no scan of every region's list is needed.
        String previousRegionKey = REGION_BY_DIMENSION.get(normalizedDimension);
        if (previousRegionKey != null && !previousRegionKey.equals(regionKey)) {
            return resolveRegionId(previousRegionKey);
        }

        // After each rebuild the list holds normalized strings, so checking the normalized value
        // keeps it free of duplicates.
        if (!region.dimensions.contains(normalizedDimension)) {
            region.dimensions.add(normalizedDimension);
        }

        rebuildIndexes();
        save();
        // A repeat assignment still rebuilds and saves; only the return value tells it apart from
        // a fresh one.
        return previousRegionKey == null ? null : region.id;
    }

    public static synchronized boolean removeDimension(String id, String dimensionId) {
        RegionDefinition region = getRegion(id);
        if (region == null || dimensionId == null) {
            return false;
        }
        String normalizedDimension = normalizeDimension(dimensionId);
        // Compares normalized forms, so "Minecraft:Overworld " removes a stored
        // "minecraft:overworld".
        boolean removed = region.dimensions.removeIf(dim -> normalizeDimension(dim).equals(normalizedDimension));
        if (removed) {
            rebuildIndexes();
            save();
        }
        return removed;
    }

    /**
     * Unassigns a dimension from whichever region owns it, found through the index, and returns
     * that region's stored id, or null when none had it.
     */
    public static synchronized String clearDimension(String dimensionId) {
        if (dimensionId == null) {
            return null;
        }
        String normalizedDimension = normalizeDimension(dimensionId);
        String regionKey = REGION_BY_DIMENSION.get(normalizedDimension);
        if (regionKey == null) {
            return null;
        }
        RegionDefinition region = REGIONS_BY_ID.get(regionKey);
        if (region != null) {
            region.dimensions.removeIf(dim -> normalizeDimension(dim).equals(normalizedDimension));
        }
        rebuildIndexes();
        save();
        return resolveRegionId(regionKey);
    }

    /**
     * Normalizes entries and refills both maps in two passes; prerequisites are resolved in the
     * second because a region may require one listed after it, which is not indexed until the
     * first pass ends.
     */
    private static void rebuildIndexes() {
        REGIONS_BY_ID.clear();
        REGION_BY_DIMENSION.clear();

        for (RegionDefinition region : config.regions) {
            // Entries with a null or blank id stay in the list but are never indexed or cleaned.
            if (region == null || region.id == null || region.id.isBlank()) {
                continue;
            }
            String sanitizedId = sanitizeRegionId(region.id);
            if (sanitizedId == null) {
                continue;
            }
            region.id = sanitizedId;
            String regionKey = normalizeRegionKey(region.id);
            // The prerequisite may become null here; the second pass turns that into an empty
            // string.
            region.prerequisite = sanitizeRegionId(region.prerequisite);
            region.prerequisiteMessage = (region.prerequisiteMessage == null) ? "" : region.prerequisiteMessage.trim();
            if (region.dimensions == null) {
                region.dimensions = new ArrayList<>();
            }
            if (region.caps == null) {
                region.caps = new ArrayList<>();
            }
            if (region.capMessages == null) {
                region.capMessages = new HashMap<>();
            }

            // Later case-insensitive duplicates are skipped: they stay in the list with caps,
            // messages and dimensions uncleaned, and their dimensions are not indexed.
            if (REGIONS_BY_ID.containsKey(regionKey)) {
                CobbleRegions.LOGGER.warn("Duplicate region id '{}' found in config. Keeping the first entry.", region.id);
                continue;
            }
            region.caps = sanitizeCaps(region.id, region.caps);
            // Order is only checked, never fixed; [20, 10] is kept as it is with a warning.
            if (!region.caps.isEmpty() && !isStrictlyIncreasing(region.caps)) {
                CobbleRegions.LOGGER.warn("Region '{}' caps are not strictly increasing: {}", region.id, region.caps);
            }
            // Runs after sanitizeCaps so that messages keyed to discarded caps are removed too.
            cleanupCapMessages(region);
            REGIONS_BY_ID.put(regionKey, region);

            Set<String> cleaned = new HashSet<>();
            List<String> normalizedDims = new ArrayList<>();
            // Builds a replacement list holding only normalized, deduplicated dimensions this
            // region owns; one already claimed by an earlier region is dropped from this region's
            // list.
            for (String dim : region.dimensions) {
                if (dim == null || dim.isBlank()) {
                    continue;
                }
                String normalizedDim = normalizeDimension(dim);
                if (!cleaned.add(normalizedDim)) {
                    CobbleRegions.LOGGER.warn("Region '{}' has duplicate dimension '{}' in config; ignoring.", region.id, normalizedDim);
                    continue;
                }
                String existing = REGION_BY_DIMENSION.get(normalizedDim);
                if (existing != null && !existing.equals(regionKey)) {
                    CobbleRegions.LOGGER.warn(
                            "Dimension '{}' is assigned to multiple regions ('{}' and '{}'). Keeping the first assignment.",
                            normalizedDim,
                            resolveRegionId(existing),
                            region.id
                    );
                    continue;
                }
                REGION_BY_DIMENSION.put(normalizedDim, regionKey);
                normalizedDims.add(normalizedDim);
            }
            region.dimensions = normalizedDims;
        }

        // Duplicate entries also pass the key check below, since the first entry put their key in
        // the map, so their prerequisites are resolved as well.
        for (RegionDefinition region : config.regions) {
            if (region == null || region.id == null || region.id.isBlank()) {
                continue;
            }
            String regionKey = normalizeRegionKey(region.id);
            if (regionKey == null || !REGIONS_BY_ID.containsKey(regionKey)) {
                continue;
            }
            if (region.prerequisite == null || region.prerequisite.isBlank()) {
                region.prerequisite = "";
                continue;
            }
            String prerequisiteKey = normalizeRegionKey(region.prerequisite);
            if (prerequisiteKey == null) {
                region.prerequisite = "";
                continue;
            }
            if (prerequisiteKey.equals(regionKey)) {
                CobbleRegions.LOGGER.warn("Region '{}' has itself as a prerequisite; clearing prerequisite.", region.id);
                region.prerequisite = "";
                continue;
            }
            RegionDefinition prerequisite = REGIONS_BY_ID.get(prerequisiteKey);
            if (prerequisite == null) {
                CobbleRegions.LOGGER.warn("Region '{}' has unknown prerequisite '{}'; clearing prerequisite.", region.id, region.prerequisite);
                region.prerequisite = "";
                continue;
            }
            // Rewrites the reference to the target's stored casing, so "KANTO" becomes "Kanto".
            region.prerequisite = prerequisite.id;
        }
    }

    /**
     * Trims and turns null or empty into null; callers treat null as no id.
     */
    private static String sanitizeRegionId(String id) {
        if (id == null) {
            return null;
        }
        String trimmed = id.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    private static String normalizeRegionKey(String id) {
        String sanitized = sanitizeRegionId(id);
        return sanitized == null ? null : sanitized.toLowerCase(Locale.ROOT);
    }

    /**
     * Turns an index key back into the stored display id, falling back to the key itself when no
     * region is indexed under it.
     */
    private static String resolveRegionId(String key) {
        if (key == null) {
            return null;
        }
        RegionDefinition region = REGIONS_BY_ID.get(key);
        return region != null ? region.id : key;
    }

    /**
     * Null becomes an empty string rather than null, so map lookups and equals calls on the result
     * do not throw.
     */
    private static String normalizeDimension(String id) {
        if (id == null) {
            return "";
        }
        return id.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Whitespace-only text counts as blank and takes the fallback.
     */
    private static String nonBlankOrDefault(String value, String fallback) {
        return (value == null || value.isBlank()) ? fallback : value;
    }

    /**
     * Drops null, zero and negative values and later repeats, keeping first occurrences in their
     * original order; [10, 0, 20, 10, null] becomes [10, 20] with three warnings.
     */
    private static List<Integer> sanitizeCaps(String regionId, List<Integer> caps) {
        if (caps == null || caps.isEmpty()) {
            return new ArrayList<>();
        }

        List<Integer> sanitized = new ArrayList<>(caps.size());
        Set<Integer> seen = new HashSet<>();
        for (Integer cap : caps) {
            if (cap == null || cap <= 0) {
                CobbleRegions.LOGGER.warn("Region '{}' has invalid cap value '{}'; caps must be positive integers.", regionId, cap);
                continue;
            }
            if (!seen.add(cap)) {
                CobbleRegions.LOGGER.warn("Region '{}' has duplicate cap value '{}'; ignoring duplicate.", regionId, cap);
                continue;
            }
            sanitized.add(cap);
        }
        return sanitized;
    }

    /**
     * Keeps only messages whose key is the decimal form of a current cap; with caps [10, 20], keys
     * "10" and "15" leave only "10".
     */
    private static void cleanupCapMessages(RegionDefinition region) {
        if (region.capMessages == null || region.capMessages.isEmpty()) {
            return;
        }
        if (region.caps.isEmpty()) {
            CobbleRegions.LOGGER.warn("Region '{}' has cap messages configured but no caps. Clearing messages.", region.id);
            region.capMessages.clear();
            return;
        }

        Set<String> allowed = new HashSet<>();
        for (int cap : region.caps) {
            allowed.add(Integer.toString(cap));
        }
        int before = region.capMessages.size();
        region.capMessages.keySet().removeIf(key -> !allowed.contains(key));
        int removed = before - region.capMessages.size();
        if (removed > 0) {
            CobbleRegions.LOGGER.warn("Region '{}' had {} cap message(s) without matching caps; removing them.", region.id, removed);
        }
    }

    /**
     * Lists of zero or one value count as increasing; equal neighbours fail, so [5, 5] gives
     * false.
     */
    private static boolean isStrictlyIncreasing(List<Integer> values) {
        if (values.size() < 2) {
            return true;
        }
        int previous = values.get(0);
        for (int i = 1; i < values.size(); i++) {
            int current = values.get(i);
            if (current <= previous) {
                return false;
            }
            previous = current;
        }
        return true;
    }

    /**
     * Resolved on every call, so load and save use the directory the platform reports at that
     * moment.
     */
    private static Path getConfigPath() {
        return PlatformFunctions.getConfigDir().resolve(CONFIG_FILE_NAME);
    }
}
