// Stand-in for Cobblemon's BattleFormat: singles or doubles.
package com.cobblemon.mod.common.battles;

public final class BattleFormat {
    public static final BattleFormat GEN_9_SINGLES = new BattleFormat(BattleType.SINGLES);
    public static final BattleFormat GEN_9_DOUBLES = new BattleFormat(BattleType.DOUBLES);

    private final BattleType battleType;

    private BattleFormat(BattleType battleType) {
        this.battleType = battleType;
    }

    public BattleType getBattleType() {
        return battleType;
    }
}
