// Stand-in for Cobblemon's Pokemon: species, level, experience on the medium-fast curve, owner, health and persistent data.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public class Pokemon {
    private final String species;
    private final CompoundTag persistentData = new CompoundTag();
    private int level;
    private int experience;
    private int currentHealth;
    private ServerPlayer ownerPlayer;

    public Pokemon(String species, int level) {
        this.species = species;
        setLevel(level);
        // Starting health here is 10 + 2 × level, e.g. 30 at level 10; Cobblemon derives it from
        // the HP stat.
        currentHealth = 10 + 2 * level;
    }

    /** Medium-fast: level n starts at n cubed experience. */
    private static int experienceOf(int level) {
        return level * level * level;
    }

    private static int levelOf(int experience) {
        int level = 1;
        while (experienceOf(level + 1) <= experience) {
            level++;
        }
        return level;
    }

    public int getLevel() {
        return level;
    }

    /** Experience that does not belong to the new level moves to the level's start. */
    public void setLevel(int level) {
        this.level = level;
        if (levelOf(experience) != level) {
            experience = experienceOf(level);
        }
    }

    public int getExperience() {
        return experience;
    }

    public int getExperienceToLevel(int level) {
        return level <= this.level ? 0 : experienceOf(level) - experience;
    }

    /** Experience goes through EXPERIENCE_GAINED_EVENT_PRE, a level rise through LEVEL_UP_EVENT. */
    public void addExperience(int amount) {
        ExperienceGainedEvent.Pre pre = new ExperienceGainedEvent.Pre(this, amount);
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.post(pre);
        if (pre.getExperience() <= 0) {
            return;
        }
        experience += pre.getExperience();
        int newLevel = Math.min(levelOf(experience), Cobblemon.config.getMaxPokemonLevel());
        if (newLevel > level) {
            LevelUpEvent event = new LevelUpEvent(this, newLevel);
            CobblemonEvents.LEVEL_UP_EVENT.post(event);
            setLevel(event.getNewLevel());
        }
    }

    public int getCurrentHealth() {
        return currentHealth;
    }

    public void setCurrentHealth(int currentHealth) {
        this.currentHealth = currentHealth;
    }

    public ServerPlayer getOwnerPlayer() {
        return ownerPlayer;
    }

    public void setOwnerPlayer(ServerPlayer ownerPlayer) {
        this.ownerPlayer = ownerPlayer;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public MutableComponent getDisplayName(boolean showTitle) {
        // showTitle is ignored, and the raw species string is returned; Cobblemon gives a
        // translated species name.
        return Component.literal(species);
    }

    /** Tells the Pokémon's store to sync it to clients; there are no clients here. */
    public void onChange(Object packet) {
    }
}
