/*
 * Drives the admin chest menus with scripted chat lines and slot clicks, then checks the slot
 * lines and replies they print. Tests chain run calls, so each slot number depends on the menu or
 * prompt the previous line left open. assertLines checks only that each line is present, not its
 * order.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminMenuTest extends Harness {
    @BeforeEach
    void boot() throws Exception {
        start("fabric", REGIONS.formatted(false));
        run("join Ash op", "join Bob");
    }

    @Test
    void listMenuCreatesOpensDeletesAndReloads() throws Exception {
        // Slot 47 of the list opens a create prompt. 'kan to' is refused for its space, but the
        // prompt stays open, so 'hoenn' then creates the region.
        String out = run("Ash: /regions", "click Ash 47", "Ash: cancel", "click Ash 47", "Ash: kan to", "Ash: hoenn");
        assertLines(out, "49: Regions: 4", "[Ash] Region admin prompt cancelled.",
                "[Ash] Invalid region id. Use letters, numbers, '_' or '-'.", "[Ash] Region created: hoenn", "menu Region: hoenn");
        // Replies typed into a prompt are never broadcast as chat.
        assertFalse(out.contains("<Ash>"));
        // Slot 45 returns to the list, where hoenn sits at slot 4, and right-clicking that slot
        // deletes it.
        out = run("click Ash 45", "click Ash 4 right", "click Ash 0");
        assertLines(out, "4: hoenn | Caps: unlimited / Dimensions: 0 / Prerequisite: none / Left-click: edit / Right-click: delete",
                "[Ash] Region removed: hoenn", "menu Region: kanto");
        // The file changes behind the running server. Slot 50 of the list reloads it, leaving only
        // unova.
        writeConfig("{\"regions\": [{\"id\": \"unova\", \"caps\": [15]}]}");
        assertLines(run("click Ash 45", "click Ash 50"), "0: unova | Caps: [15] / Dimensions: 0", "49: Regions: 1");
    }

    @Test
    void regionMenuAssignsDimensionsSetsPrerequisiteAndRenames() {
        // Ash gets cap 60 in johto first, so the rename below can show that stored progress
        // follows the new id.
        run("Ash: /regions progress set Ash johto 60", "Ash: /regions", "click Ash 1");
        // In the region menu, slot 1 is the_end. A left-click refuses a dimension owned by another
        // region, and a right-click clears its owner.
        String out = run("click Ash 1", "click Ash 1 right", "click Ash 1 right");
        assertLines(out, "[Ash] Dimension minecraft:the_end is already assigned to orange",
                "[Ash] Cleared assigned region for minecraft:the_end (was orange)",
                "[Ash] Dimension minecraft:the_end has no assigned region.");
        // Right-clicking slot 49 clears the prerequisite. A left-click prompts until a valid
        // region is given, refusing johto itself and the unknown hoenn.
        out = run("click Ash 1", "click Ash 49 right", "click Ash 49", "Ash: johto", "Ash: hoenn", "Ash: orange");
        assertLines(out, "0: [ ] minecraft:overworld | kanto", "1: [X] minecraft:the_end | johto",
                "[Ash] Dimension minecraft:the_end assigned to johto", "[Ash] Prerequisite cleared for johto",
                "[Ash] Region cannot require itself.", "[Ash] Unknown region: hoenn",
                "[Ash] Prerequisite set for johto: orange", "Prerequisite: orange");
        out = run("click Ash 51", "Ash: kanto", "Ash: ishu", "Ash: /regions progress get Ash ishu");
        assertLines(out, "[Ash] Region already exists: kanto", "[Ash] Region renamed: johto -> ishu", "menu Region: ishu",
                "[Ash] Progress for Ash in ishu: cap 60 (index 2/2)");
    }

    @Test
    void capsMenuAddsAndSetsCaps() {
        run("Ash: /regions", "click Ash 3", "click Ash 46");
        // A refused reply keeps the prompt open, while a success closes it. An added cap must
        // exceed the current maximum, so 15 fails once 20 is present.
        String out = run("click Ash 47", "Ash: abc", "Ash: 0", "Ash: 20", "click Ash 47", "Ash: 20", "Ash: 15", "Ash: 35");
        assertLines(out, "[Ash] Cap must be a number.", "[Ash] Cap must be greater than zero.", "[Ash] Cap added: 20",
                "[Ash] Cap already exists: 20", "[Ash] Cap must be greater than current max.", "[Ash] Cap added: 35",
                "1: Cap: 35 | Index 2/2");
        // Slot 48 replaces the whole list. Commas and spaces both separate values, so '14, 22 28'
        // gives three caps.
        out = run("click Ash 48", "Ash: 14,x", "Ash: 22,14", "Ash: 14, 22 28");
        assertLines(out, "[Ash] No caps provided.", "[Ash] Caps must be strictly increasing.",
                "[Ash] Caps set for sinnoh: [14, 22, 28]", "menu Caps: sinnoh", "2: Cap: 28 | Index 3/3");
    }

    @Test
    void capMessagesMenuSetsAndClearsMessages() {
        run("Ash: /regions", "click Ash 0", "click Ash 47");
        // Slots 0 to 2 are kanto's caps 20, 35 and 50. Only cap 20 has a message in the config, so
        // clearing cap 50 is refused.
        String out = run("click Ash 1", "Ash: <gold>Stop at {cap}</gold>", "click Ash 2 right", "click Ash 0 right",
                "click Ash 47", "Ash: Finish {prerequisite} first");
        assertLines(out, "[Ash] Cap message set for kanto 35", "1: Cap: 35 | Message: <gold>Stop at {cap}</gold>",
                "[Ash] No message set for cap: 50", "[Ash] Cap message cleared for kanto 20", "0: Cap: 20 | Message: (none)",
                "[Ash] Prerequisite message set for kanto", "47: Prerequisite Message | Message: Finish {prerequisite} first");
        assertLines(run("click Ash 47 right"), "[Ash] Prerequisite message cleared for kanto");
    }

    @Test
    void playerProgressMenuSetsACapByPrompt() {
        run("Ash: /regions", "click Ash 0", "click Ash 48");
        // The cap prompt takes only a value from kanto's list, so 30 is refused and 35 sets index
        // 2.
        String out = run("click Ash 1", "click Ash 47", "Ash: 30", "Ash: 35");
        assertLines(out, "menu Progress: Bob (kanto)", "49: Bob | Cap: 20 (index 1/3) / Caps: [20, 35, 50]",
                "[Ash] Cap not found: 30", "[Ash] Set cap for Bob to 35", "49: Bob | Cap: 35 (index 2/3)");
        assertLines(run("Ash: /regions progress get Bob kanto"), "cap 35 (index 2/3)");
    }
}
