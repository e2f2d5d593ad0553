// Stand-in for Cobblemon's PokemonBattle: format, sides and the players taking part.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleFormat;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PokemonBattle {
    private final BattleFormat format;
    private final List<BattleActor> actors;
    private final List<ServerPlayer> players;

    public PokemonBattle(BattleFormat format, List<BattleActor> actors, List<ServerPlayer> players) {
        this.format = format;
        this.actors = actors;
        this.players = players;
    }

    public BattleFormat getFormat() {
        return format;
    }

    public Iterable<BattleActor> getActors() {
        return actors;
    }

    public Iterable<ServerPlayer> getPlayers() {
        return players;
    }
}
