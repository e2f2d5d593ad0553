// Stand-in for Cobblemon's BattleType: how many Pokémon each side has out at once.
package com.cobblemon.mod.common.battles;

public enum BattleType {
    SINGLES(1),
    DOUBLES(2);

    private final int slotsPerActor;

    BattleType(int slotsPerActor) {
        this.slotsPerActor = slotsPerActor;
    }

    public int getSlotsPerActor() {
        return slotsPerActor;
    }
}
