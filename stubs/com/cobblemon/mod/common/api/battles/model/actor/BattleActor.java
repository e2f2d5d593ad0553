// Stand-in for Cobblemon's BattleActor: one side of a battle and its team.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;
import java.util.UUID;

public class BattleActor {
    private final ActorType type;
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;

    public BattleActor(ActorType type, UUID uuid, List<BattlePokemon> pokemonList) {
        this.type = type;
        this.uuid = uuid;
        this.pokemonList = pokemonList;
    }

    public ActorType getType() {
        return type;
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }
}
