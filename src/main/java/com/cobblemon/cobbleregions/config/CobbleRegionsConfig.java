/*
 * Holds the mod's settings as public mutable fields with defaults: whether over-cap Pokemon may be
 * sent out in battle, the tag-formatted texts for cap-related battle notices, and the list of
 * region definitions.
 */
package com.cobblemon.cobbleregions.config;

import java.util.ArrayList;
import java.util.List;

public class CobbleRegionsConfig {
    public boolean battleDisallowOverCapSendOut = false;
    public String battleOverCapSendOutMessage = "<red>Over-cap Pokemon cannot be sent out in battle: {pokemon_list}</red>";
    public String battleInsufficientCapPokemonMessage = "<red>Battle canceled: you need at least {required} non-fainted Pokemon within your current cap.</red>";
    public String battleInsufficientCapPokemonReason = "<red>Not enough cap-legal Pokemon are available to start this battle.</red>";
    public List<RegionDefinition> regions = new ArrayList<>();

    public CobbleRegionsConfig() {
    }
}
