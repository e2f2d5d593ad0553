/*
 * NeoForge side of the config-directory lookup, returning the loader's configured config folder
 * path.
 */
package com.cobblemon.cobbleregions.platform.neoforge;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class PlatformFunctionsImpl {

    private PlatformFunctionsImpl() {
    }

    public static Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }
}
