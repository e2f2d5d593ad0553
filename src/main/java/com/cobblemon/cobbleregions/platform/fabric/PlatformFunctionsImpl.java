/*
 * Returns the config directory reported by the Fabric loader; the private constructor keeps the
 * class static-only.
 */
package com.cobblemon.cobbleregions.platform.fabric;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class PlatformFunctionsImpl {
    private PlatformFunctionsImpl() {}

    public static Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
