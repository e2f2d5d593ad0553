// Stand-in for Cobblemon's CobblemonConfig: the global level limit.
package com.cobblemon.mod.common.config;

public class CobblemonConfig {
    /**
     * Fixed at 100 in this stub; Cobblemon reads it from its config file, where 100 is the
     * default.
     */
    private final int maxPokemonLevel = 100;

    public int getMaxPokemonLevel() {
        return maxPokemonLevel;
    }
}
