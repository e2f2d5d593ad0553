// Stand-in for Cobblemon's PokemonGainedEvent: a Pokémon joined a player's storage.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PokemonGainedEvent {
    private final Pokemon pokemon;

    public PokemonGainedEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
