// Stand-in for Cobblemon's BattleStartedEvent: Pre may cancel a battle with a reason.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import net.minecraft.network.chat.MutableComponent;

public final class BattleStartedEvent {
    private BattleStartedEvent() {
    }

    public static class Pre {
        private final PokemonBattle battle;
        private MutableComponent reason;
        private boolean canceled;

        public Pre(PokemonBattle battle) {
            this.battle = battle;
        }

        public PokemonBattle getBattle() {
            return battle;
        }

        public MutableComponent getReason() {
            return reason;
        }

        public void setReason(MutableComponent reason) {
            this.reason = reason;
        }

        public void cancel() {
            canceled = true;
        }

        public boolean isCanceled() {
            return canceled;
        }
    }
}
