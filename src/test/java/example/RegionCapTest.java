/*
 * Checks how caps act on Pokémon: the origin region recorded when one is gained, experience
 * trimmed or blocked, level-ups held, prerequisites, and the battle send-out flag, which this
 * config turns on.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RegionCapTest extends Harness {
    @BeforeEach
    void boot() throws Exception {
        start("fabric", REGIONS.formatted(true));
        run("join Ash op");
    }

    /**
     * Posts the event and returns the level left after handlers run, since they may lower it.
     */
    private int levelUpTo(int slot, int newLevel) {
        LevelUpEvent event = new LevelUpEvent(host.partyOf("Ash").get(slot), newLevel);
        CobblemonEvents.LEVEL_UP_EVENT.post(event);
        return event.getNewLevel();
    }

    @Test
    void originRegionIsSetWhereThePokemonIsGainedAndNeverOverwritten() {
        // After the grant in the nether, Pikachu keeps origin kanto at 125 xp. The void belongs to
        // no region, so Eevee gets no origin.
        String out = run("capture Ash Pikachu 5", "tp Ash minecraft:the_nether", "hatch Ash Togepi", "xp Ash 0 10",
                "tp Ash minecraft:void", "capture Ash Eevee 5", "party Ash");
        assertLines(out, "0: Pikachu level 5, 125 xp, origin kanto", "1: Togepi level 1, 0 xp, origin johto",
                "2: Eevee level 5, 125 xp, origin none");
        // A Pokémon without an origin takes the region it is next checked in.
        assertLines(run("tp Ash minecraft:overworld", "xp Ash 2 10", "party Ash"), "2: Eevee level 5, 135 xp, origin kanto");
    }

    @Test
    void experienceIsTrimmedToTheCapThenBlocked() {
        // The first 100 xp stays below cap 20, so no message appears. The large grant is cut to
        // 8000 xp, which is level 20 on a curve where level 5 is 125. After that, any further
        // grant is dropped whole.
        String out = run("capture Ash Pikachu 5", "xp Ash 0 100", "party Ash");
        assertFalse(out.contains("held at"));
        out = run("xp Ash 0 100000", "party Ash");
        assertLines(out, "[Ash] Pikachu is held at 20 in kanto", "0: Pikachu level 20, 8000 xp");
        out = run("xp Ash 0 50", "party Ash");
        assertLines(out, "[Ash] Pikachu is held at 20 in kanto", "0: Pikachu level 20, 8000 xp");
    }

    @Test
    void theOriginRegionsLowerCapWins() {
        // Pikachu's origin, kanto, caps at 20, while the current region, orange, caps at 60. The
        // lower value, 20, applies.
        String out = run("capture Ash Pikachu 15", "tp Ash minecraft:the_end", "xp Ash 0 100000", "party Ash");
        assertLines(out, "[Ash] Pikachu is held at 20 in kanto", "0: Pikachu level 20, 8000 xp");
    }

    @Test
    void levelUpPastTheCapIsHeldAtTheCap() {
        run("capture Ash Pikachu 15");
        // A rise to 30 is held at cap 20. A rise to 18 stays below the cap and is left as it is.
        assertEquals(20, levelUpTo(0, 30));
        assertEquals(18, levelUpTo(0, 18));
    }

    @Test
    void prerequisiteBlocksExperienceUntilItsRegionIsCompleted() {
        String out = run("tp Ash minecraft:the_nether", "capture Ash Totodile 5", "xp Ash 0 1000", "party Ash");
        // The message fills in {prerequisite}, {region} and {pokemon}. The level-up to 9 is also
        // held at 5.
        assertLines(out, "[Ash] Complete kanto before johto, Totodile", "0: Totodile level 5, 125 xp");
        assertEquals(5, levelUpTo(0, 9));
        out = run("Ash: /regions progress complete Ash kanto", "xp Ash 0 1000", "party Ash");
        // Once kanto is completed, the same grant goes through: 125 + 1000 = 1125 xp, which is
        // level 10 and under johto's cap of 40.
        assertLines(out, "0: Totodile level 10, 1125 xp");
        assertFalse(out.contains("Complete kanto"));
    }

    @Test
    void battlesKeepOverCapPokemonWhileTheFlagIsOff() throws Exception {
        writeConfig(REGIONS.formatted(false));
        // Slot 50 of the list reloads the rewritten config and turns the flag off. So the level 30
        // Pikachu, above kanto's cap of 20, still battles.
        run("Ash: /regions", "click Ash 50");
        assertLines(run("capture Ash Pikachu 30", "battle Ash"), "battle Ash: Pikachu level 30", "battle wild: Rattata level 5");
    }

    @Test
    void battlesDropOverCapPokemonAndCancelWithTooFewLeft() {
        String out = run("capture Ash Pikachu 30", "capture Ash Eevee 10", "battle Ash");
        assertLines(out, "[Ash] Over-cap Pokemon cannot be sent out in battle: Pikachu", "battle Ash: Eevee level 10");
        // Doubles needs two unfainted Pokémon within the cap, and only Eevee qualifies. So the
        // player is told, and the battle is cancelled with a reason.
        out = run("battle Ash doubles");
        assertLines(out, "[Ash] Battle canceled: you need at least 2 non-fainted Pokemon within your current cap.",
                "battle cancelled: Not enough cap-legal Pokemon are available to start this battle.");
        // A fainted Pokémon does not fill a slot.
        assertLines(run("faint Ash 1", "battle Ash"), "battle cancelled:");
    }
}
