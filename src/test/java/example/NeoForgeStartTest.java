/*
 * Boots the host as the neoforge loader and runs the shared start check.
 */
package example;

import org.junit.jupiter.api.Test;

class NeoForgeStartTest extends Harness {
    @Test
    void modClassStartsTheModOnTheEventBus() throws Exception {
        assertLoaderStarts("neoforge");
    }
}
