// Stand-in for Cobblemon's LevelUpEvent: a Pokémon's level is about to rise; handlers may change the new level.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class LevelUpEvent {
    private final Pokemon pokemon;
    private int newLevel;

    public LevelUpEvent(Pokemon pokemon, int newLevel) {
        this.pokemon = pokemon;
        this.newLevel = newLevel;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public int getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(int newLevel) {
        this.newLevel = newLevel;
    }
}
