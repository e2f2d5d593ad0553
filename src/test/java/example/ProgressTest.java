/*
 * Exercises the /regions progress commands and RegionProgressApi on the shared config, with Ash an
 * operator and Bob a plain player. It covers the replies for each step, refusals, the permission
 * gate, saving across a restart and the completion rules.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.cobbleregions.api.RegionProgressApi;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProgressTest extends Harness {
    @BeforeEach
    void boot() throws Exception {
        start("fabric", REGIONS.formatted(false));
        run("join Ash op", "join Bob");
    }

    @Test
    void progressCommandsReportEachStep() {
        // An unset player starts at kanto's first cap, 20 (index 1/3). Setting 35 gives 2/3,
        // advancing gives 50 at 3/3, and a second advance is refused. Being at the last cap
        // already counts as completed, and after a reset, complete jumps straight to 50.
        String out = run("Ash: /regions progress get Bob kanto", "Ash: /regions progress set Bob kanto 35",
                "Ash: /regions progress advance Bob kanto", "Ash: /regions progress advance Bob kanto",
                "Ash: /regions progress complete Bob kanto", "Ash: /regions progress reset Bob kanto",
                "Ash: /regions progress complete Bob kanto", "Ash: /regions progress get Bob sinnoh");
        assertLines(out, "[Ash] Progress for Bob in kanto: cap 20 (index 1/3)",
                "[Ash] Set progress for Bob in kanto to cap 35 (index 2/3)",
                "[Ash] Advanced progress for Bob in kanto to cap 50 (index 3/3)",
                "[Ash] Progress for Bob in kanto is already at max cap 50.",
                "[Ash] Progress for Bob in kanto is already completed at cap 50.",
                "[Ash] Progress reset for Bob in kanto.",
                "[Ash] Completed progress for Bob in kanto (cap 50)",
                "[Ash] Region sinnoh has no caps configured (unlimited).");
    }

    @Test
    void progressCommandsRefuseWhatTheRegionCannotTake() {
        // Set takes a cap value, not an index, so 99 is refused because it is not in [20, 35, 50].
        String out = run("Ash: /regions progress get Bob hoenn", "Ash: /regions progress advance Bob sinnoh",
                "Ash: /regions progress set Bob kanto 99");
        assertLines(out, "[Ash] Unknown region: hoenn", "[Ash] Region sinnoh has no caps configured.",
                "[Ash] Cap 99 not found for region kanto.");
    }

    @Test
    void playersBelowLevelTwoCannotUseRegions() {
        // This compares the whole output. To a non-operator the command is simply unknown, and
        // nothing else is printed.
        String out = run("Bob: /regions", "Bob: /regions progress get Bob kanto");
        assertEquals("[Bob] Unknown command\n[Bob] Unknown command\n", out);
    }

    @Test
    void savedProgressIsReadBackByTheNextServer() throws Exception {
        run("Ash: /regions progress set Bob kanto 50");
        // The world folder survives the restart, so the new host reads Bob's saved progress.
        // Players must join again.
        host.stop();
        restart("fabric");
        assertLines(run("join Ash op", "join Bob", "Ash: /regions progress get Bob kanto"), "cap 50 (index 3/3)");
    }

    @Test
    void apiRefusesAnIndexOutOfRangeAndTellsCompletion() {
        ServerPlayer bob = host.player("Bob");
        // setCapIndex is zero-based, so kanto's three caps take indices 0 to 2. Index 3 is refused
        // and the stored index stays 0. A region without caps counts as completed, and an unknown
        // region does not.
        assertEquals(RegionProgressApi.Status.CAP_INDEX_OUT_OF_RANGE, RegionProgressApi.setCapIndex(bob, "kanto", 3).getStatus());
        assertEquals(0, RegionProgressApi.getProgress(bob, "kanto").getCapIndex());
        assertFalse(RegionProgressApi.isRegionCompleted(bob, "kanto"));
        assertTrue(RegionProgressApi.setCapIndex(bob, "kanto", 2).isSuccess());
        assertTrue(RegionProgressApi.isRegionCompleted(bob, "kanto"));
        assertTrue(RegionProgressApi.isRegionCompleted(bob, "sinnoh"));
        assertFalse(RegionProgressApi.isRegionCompleted(bob, "hoenn"));
    }
}
