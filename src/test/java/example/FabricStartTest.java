/*
 * Boots the host as the fabric loader and runs the shared start check.
 */
package example;

import org.junit.jupiter.api.Test;

class FabricStartTest extends Harness {
    @Test
    void entrypointFromFabricModJsonStartsTheMod() throws Exception {
        assertLoaderStarts("fabric");
    }
}
