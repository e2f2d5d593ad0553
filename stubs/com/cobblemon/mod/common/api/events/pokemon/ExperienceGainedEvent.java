// Stand-in for Cobblemon's ExperienceGainedEvent: Pre may change the experience before it is added.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class ExperienceGainedEvent {
    private ExperienceGainedEvent() {
    }

    public static class Pre {
        private final Pokemon pokemon;
        private int experience;

        public Pre(Pokemon pokemon, int experience) {
            this.pokemon = pokemon;
            this.experience = experience;
        }

        public Pokemon getPokemon() {
            return pokemon;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }
    }
}
