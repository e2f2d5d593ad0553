/*
 * Resolves the loader's config directory by asking which platform is running: a "neoforge" target
 * uses the NeoForge implementation, and any other target falls back to the Fabric one.
 */
package com.cobblemon.cobbleregions.platform;

import architectury_inject_CobbleRegions_common_f963e1a290974eb897d83799eac7096f_4db0bc0f3805bcc8010d54b98ce853d2ae64e54b60a163ebc3bf60287d1533c2common101devjar.PlatformMethods;
import com.cobblemon.cobbleregions.platform.fabric.PlatformFunctionsImpl;

import dev.architectury.injectables.annotations.ExpectPlatform;

import java.nio.file.Path;

public final class PlatformFunctions {

    private PlatformFunctions() {
    }

    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static Path getConfigDir() {
        if ("neoforge".equals(PlatformMethods.getCurrentTarget())) {
            return com.cobblemon.cobbleregions.platform.neoforge.PlatformFunctionsImpl.getConfigDir();
        }
        return PlatformFunctionsImpl.getConfigDir();
    }
}
