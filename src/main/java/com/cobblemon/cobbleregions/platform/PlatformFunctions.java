package com.cobblemon.cobbleregions.platform;

import com.cobblemon.cobbleregions.platform.fabric.PlatformFunctionsImpl;

import dev.architectury.injectables.annotations.ExpectPlatform;

import java.nio.file.Path;

public final class PlatformFunctions {

    private PlatformFunctions() {
    }

    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static Path getConfigDir() {
        return PlatformFunctionsImpl.getConfigDir();
    }
}
