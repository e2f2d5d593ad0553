/*
 * Tests RegionManager's cleanup of a loaded config, its handling of a broken file, dimension
 * ownership, renaming and cap edits, each on a freshly started server.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.cobbleregions.config.RegionManager;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RegionManagerTest extends Harness {
    private static final ResourceLocation VOID = ResourceLocation.parse("minecraft:void");

    @Test
    void handWrittenConfigIsCleanedOnLoad() throws Exception {
        // On load, ids are trimmed and caps keep only unique positive values. A dimension repeated
        // in another case counts once, and one already owned stays with the earlier region. A
        // prerequisite naming the region itself or an unknown id is dropped, while JOHTO resolves
        // to johto.
        start("fabric", """
                {"regions": [
                  {"id": " kanto ", "dimensions": ["minecraft:overworld", "MINECRAFT:OVERWORLD"], "caps": [20, 0, -5, 20, 35],
                   "prerequisite": "KANTO"},
                  {"id": "Kanto", "caps": [99]},
                  {"id": "johto", "dimensions": ["minecraft:overworld", "minecraft:the_nether"], "caps": [40], "prerequisite": "hoenn"},
                  {"id": "ishu", "prerequisite": "JOHTO"}]}""");
        assertLines(run("join Ash op", "Ash: /regions"),
                "0: kanto | Caps: [20, 35] / Dimensions: 1 / Prerequisite: none",
                "2: johto | Caps: [40] / Dimensions: 1 / Prerequisite: none",
                "3: ishu | Caps: unlimited / Dimensions: 0 / Prerequisite: johto");
        // Region lookups ignore case.
        assertEquals(List.of(20, 35), RegionManager.getRegion("KANTO").getCaps());
    }

    @Test
    void malformedConfigStaysOnDiskAndDefaultsAreUsed() throws Exception {
        start("fabric", "{\"regions\": [{\"id\": ");
        assertTrue(RegionManager.getRegions().isEmpty());
        assertTrue(RegionManager.addRegion("johto"));
        // The broken file is left untouched on disk, even after addRegion changes the regions in
        // memory.
        assertEquals("{\"regions\": [{\"id\": ", Files.readString(CONFIG));
    }

    @Test
    void dimensionsHaveOneOwner() throws Exception {
        start("fabric", REGIONS.formatted(false));
        // assignDimension returns the current owner when it refuses and null on success, so kanto
        // keeps the overworld.
        assertEquals("kanto", RegionManager.assignDimension("johto", "minecraft:overworld"));
        assertEquals("kanto", RegionManager.getRegionForDimension(ResourceLocation.parse("minecraft:overworld")).getId());
        assertNull(RegionManager.assignDimension("johto", "minecraft:void"));
        // Ids are trimmed and lowercased, so this names the void that johto already owns and
        // returns johto.
        assertEquals("johto", RegionManager.assignDimension("johto", " MINECRAFT:VOID "));
        assertEquals(List.of("minecraft:the_nether", "minecraft:void"), RegionManager.getRegion("johto").getDimensions());
        assertTrue(RegionManager.removeDimension("johto", "Minecraft:Void"));
        assertNull(RegionManager.getRegionForDimension(VOID));
        // A second removal finds nothing, and clearing an unowned dimension returns null.
        assertFalse(RegionManager.removeDimension("johto", "minecraft:void"));
        assertNull(RegionManager.clearDimension("minecraft:void"));
        assertTrue(RegionManager.removeRegion("kanto"));
        // Removing kanto frees its dimension and sets johto's prerequisite to an empty string.
        assertNull(RegionManager.getRegionForDimension(ResourceLocation.parse("minecraft:overworld")));
        assertEquals("", RegionManager.getRegion("johto").getPrerequisite());
    }

    @Test
    void caseOnlyRenameKeepsTheRegionAndRewritesPrerequisites() throws Exception {
        start("fabric", REGIONS.formatted(false));
        // A rename that differs only in case is allowed, is written into johto's prerequisite and
        // is saved. Renaming to the same id is refused.
        assertTrue(RegionManager.renameRegion("kanto", "Kanto"));
        assertEquals("Kanto", RegionManager.getRegion("KANTO").getId());
        assertEquals("Kanto", RegionManager.getRegion("johto").getPrerequisite());
        assertFalse(RegionManager.renameRegion("Kanto", "Kanto"));
        assertTrue(Files.readString(CONFIG).contains("\"prerequisite\": \"Kanto\""));
    }

    @Test
    void settingCapsDropsMessagesOfRemovedCaps() throws Exception {
        start("fabric", REGIONS.formatted(false));
        RegionManager.setCaps("kanto", List.of(35, 50));
        // Dropping cap 20 also drops its message, both in memory and in the saved file.
        assertNull(RegionManager.getRegion("kanto").getCapMessage(20));
        assertFalse(Files.readString(CONFIG).contains("held at"));
    }
}
