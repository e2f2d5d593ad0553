package com.cobblemon.cobbleregions;

import com.cobblemon.cobbleregions.chat.MiniMessageParser;
import com.cobblemon.cobbleregions.config.RegionDefinition;
import com.cobblemon.cobbleregions.config.RegionManager;
import com.cobblemon.cobbleregions.data.CobbleRegionsSavedData;
import com.cobblemon.cobbleregions.data.RegionProgress;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

import org.slf4j.Logger;

/**
 * Common entry point for Cobbleregions.
 *
 * <p>This class wires up Cobblemon event handlers and implements
 * per-player per-origin region progression, level enforcement
 * and experience capping. Each Pokémon remembers the region in which
 * it was originally obtained (origin region). The maximum level of
 * that Pokémon is constrained by the minimum of the current region's
 * cap for its current player and its origin region's cap for the player.</p>
 */
public final class CobbleRegions {
    public static final String MOD_ID = "cobbleregions";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Key stored in each Pokémon's persistent data to identify its origin region,
     * prefixed with our mod id.
     */
    private static final String ORIGIN_REGION_KEY = MOD_ID + ":origin_region";

    private static boolean initialized = false;

    private CobbleRegions() {
    }

    /**
     * Initialise Cobbleregions. This hooks into Cobblemon events and loads the region configuration.
     */
    public static void init() {
        // Repeated calls return early, so handlers are never subscribed twice and the
        // configuration is loaded only once.
        if (initialized) {
            return;
        }
        initialized = true;
        // Load region configuration from disk or create defaults if missing.
        RegionManager.loadOrCreate();
        // The configuration is loaded before the handlers are registered, so handlers always see
        // the loaded regions.
        registerEventHandlers();
    }

    private static void registerEventHandlers() {
        // Assign origin region on capture or hatch
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, CobbleRegions::handlePokemonCaptured);
        CobblemonEvents.HATCH_EGG_POST.subscribe(Priority.NORMAL, CobbleRegions::handleEggHatched);
        CobblemonEvents.POKEMON_GAINED.subscribe(Priority.NORMAL, CobbleRegions::handlePokemonGained);

        // Experience gain context cap
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.subscribe(Priority.HIGHEST, CobbleRegions::handleExperienceGain);

        // Level up equivalent cap
        CobblemonEvents.LEVEL_UP_EVENT.subscribe(Priority.HIGHEST, CobbleRegions::handleLevelUp);

        // Validate lead-up sendout legality before a battle starts.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGHEST, CobbleRegions::handleBattleStartedPre);
    }

    private static void handlePokemonCaptured(PokemonCapturedEvent event) {
        assignOriginRegion(event.getPlayer(), event.getPokemon());
    }

    private static void handleEggHatched(HatchEggEvent.Post event) {
        assignOriginRegion(event.getPlayer(), event.getPokemon());
    }

    private static void handlePokemonGained(PokemonGainedEvent event) {
        Pokemon pokemon = event.getPokemon();
        assignOriginRegion(pokemon.getOwnerPlayer(), pokemon);
    }

    private static void handleExperienceGain(ExperienceGainedEvent.Pre event) {
        // The event exposes the Pokémon that is gaining experience via getPokemon().
        // The experience amount is read and changed through getExperience() and
        // setExperience(). Modify it when the effective level would exceed our cap.
        Pokemon pokemon = event.getPokemon();
        ServerPlayer owner = pokemon.getOwnerPlayer();
        if (owner == null) {
            return; // Only handle player Pokémon
        }
        CapContext capContext = getEffectiveCapContext(owner, pokemon);
        // Only the exact MAX_VALUE sentinel means uncapped. Any real cap, including 0, goes
        // through the checks below.
        if (capContext.cap == Integer.MAX_VALUE) {
            return; // No cap configured
        }
        // A cap of 0 or below comes from an unmet prerequisite, so all experience is blocked and
        // the player gets the prerequisite message instead of a cap message.
        if (capContext.cap <= 0) {
            event.setExperience(0);
            sendPrerequisiteMessage(owner, capContext.region, pokemon);
            return;
        }
        // The configured cap is never allowed above Cobblemon's global max level.
        int boundedCap = Math.min(capContext.cap, Cobblemon.config.getMaxPokemonLevel());
        // If the Pokémon is already at or above the cap, prevent any experience.
        if (pokemon.getLevel() >= boundedCap) {
            event.setExperience(0);
            sendCapMessage(owner, capContext.region, boundedCap, pokemon);
            return;
        }
        // Determine how much experience is needed to reach the capped level. If the
        // experience awarded will exceed this threshold, trim it down.
        int xpToCap = pokemon.getExperienceToLevel(boundedCap);
        // A non-positive requirement means the Pokémon is effectively at the cap already, so it is
        // treated like being at the cap.
        if (xpToCap <= 0) {
            event.setExperience(0);
            sendCapMessage(owner, capContext.region, boundedCap, pokemon);
            return;
        }
        // event.getExperience() returns the amount of experience being awarded.
        // If it exceeds the remaining experience to cap, reduce it.
        if (event.getExperience() > xpToCap) {
            event.setExperience(xpToCap);
            sendCapMessage(owner, capContext.region, boundedCap, pokemon);
        }
    }

    private static void handleLevelUp(LevelUpEvent event) {
        Pokemon pokemon = event.getPokemon();
        ServerPlayer owner = pokemon.getOwnerPlayer();
        if (owner == null) return;
        CapContext capContext = getEffectiveCapContext(owner, pokemon);
        if (capContext.cap == Integer.MAX_VALUE) return;
        if (capContext.cap <= 0) {
            // Revert to current level
            event.setNewLevel(pokemon.getLevel());
            return;
        }
        int boundedCap = Math.min(capContext.cap, Cobblemon.config.getMaxPokemonLevel());
        // Only prevent level ups that exceed the cap.
        if (event.getNewLevel() > boundedCap) {
            // Revert new level to cap level. We do not cancel the event entirely.
            event.setNewLevel(boundedCap);
        }
    }

    private static void handleBattleStartedPre(BattleStartedEvent.Pre event) {
        if (!RegionManager.isBattleDisallowOverCapSendOutEnabled()) {
            return;
        }

        // Each player actor must keep at least this many living, in-cap Pokémon to fill its battle
        // slots.
        int requiredAlive = event.getBattle().getFormat().getBattleType().getSlotsPerActor();

        boolean shouldCancel = false;
        for (BattleActor actor : event.getBattle().getActors()) {
            // Only player actors are checked. NPC and wild teams are never filtered.
            if (actor.getType() != ActorType.PLAYER) {
                continue;
            }

            ServerPlayer player = findPlayerForActor(event, actor);
            if (player == null) {
                continue;
            }

            List<String> removedPokemon = new ArrayList<>();
            Iterator<BattlePokemon> iterator = actor.getPokemonList().iterator();
            while (iterator.hasNext()) {
                BattlePokemon battlePokemon = iterator.next();
                Pokemon pokemon = battlePokemon.getEffectedPokemon();
                CapContext capContext = getEffectiveCapContext(player, pokemon);
                if (isPokemonAboveCap(pokemon, capContext)) {
                    removedPokemon.add(pokemon.getDisplayName(false).getString());
                    // Over-cap Pokémon are removed from this battle's team list before the battle
                    // starts.
                    iterator.remove();
                }
            }

            if (!removedPokemon.isEmpty()) {
                sendBattleEnforcementMessage(player, RegionManager.getBattleOverCapSendOutMessageTemplate(), requiredAlive, removedPokemon);
            }

            // The alive count is taken after removal, so fainted Pokémon do not count toward
            // filling the slots.
            long aliveCount = actor.getPokemonList().stream().filter(pokemon -> pokemon.getHealth() > 0).count();
            if (aliveCount < requiredAlive) {
                // All actors are still processed so that every affected player receives their
                // messages before the single cancel.
                shouldCancel = true;
                sendBattleEnforcementMessage(player, RegionManager.getBattleInsufficientCapPokemonMessageTemplate(), requiredAlive, List.of());
            }
        }

        if (shouldCancel) {
            // The cancel reason is formatted for the first participant only. The template is used
            // for its placeholders, not per viewer.
            ServerPlayer firstPlayer = null;
            for (ServerPlayer participant : event.getBattle().getPlayers()) {
                firstPlayer = participant;
                break;
            }
            MutableComponent reason = formatMutableBattleMessage(firstPlayer, RegionManager.getBattleInsufficientCapPokemonReasonTemplate(), requiredAlive, List.of());
            if (reason == null) {
                // This is the fallback text used when the reason template is blank or missing.
                reason = Component.literal("Not enough cap-legal Pokemon are available to start this battle.");
            }
            event.setReason(reason);
            event.cancel();
        }
    }

    /**
     * Assigns the origin region of a Pokémon based on the player's current
     * region if not already set.
     *
     * @param player the player who owns the Pokémon
     * @param pokemon the Pokémon to assign
     */
    private static void assignOriginRegion(ServerPlayer player, Pokemon pokemon) {
        // The owner may be null on the POKEMON_GAINED path, because getOwnerPlayer has no owning
        // player online to return.
        if (player == null || pokemon == null) {
            return;
        }
        // If already assigned, do nothing.
        if (getOriginRegionId(pokemon) != null) {
            return;
        }
        RegionDefinition currentRegion = RegionManager.getRegionForDimension(player.level().dimension().location());
        // A Pokémon obtained outside any configured dimension stays without an origin until a
        // later cap check assigns one.
        if (currentRegion == null) {
            return;
        }
        setOriginRegion(pokemon, currentRegion.getId());
    }

    /**
     * Determines the effective cap for a Pokémon as the lower of the player's cap in
     * the current region (which is 0 while its prerequisite region is incomplete) and
     * the player's cap in the Pokémon's origin region. A missing origin region is set
     * to the current region.
     *
     * @param player the player
     * @param pokemon the Pokémon
     * @return the effective cap and the region that imposes it
     */
    private static CapContext getEffectiveCapContext(ServerPlayer player, Pokemon pokemon) {
        RegionDefinition currentRegion = RegionManager.getRegionForDimension(player.level().dimension().location());
        String originRegionId = getOriginRegionId(pokemon);
        // This has a side effect: a Pokémon with no origin seen in a configured dimension gets
        // that dimension's region stored permanently.
        if (originRegionId == null && currentRegion != null) {
            originRegionId = currentRegion.getId();
            setOriginRegion(pokemon, originRegionId);
        }
        // An origin id that no longer resolves to a region yields null, which counts as unlimited
        // for the origin side.
        RegionDefinition originRegion = originRegionId != null ? RegionManager.getRegion(originRegionId) : null;

        int currentCap = getCapForRegion(player, currentRegion, true);
        // The prerequisite gate applies only to the current region, never to the origin region.
        int originCap = getCapForRegion(player, originRegion, false);
        int effectiveCap = Math.min(currentCap, originCap);
        RegionDefinition limitingRegion = null;
        // When both caps are equal, the current region is preferred as the limiting region, so
        // messages name where the player stands. For example, current 30 and origin 30 give the
        // current region.
        if (effectiveCap == currentCap && currentRegion != null) {
            limitingRegion = currentRegion;
        } else if (effectiveCap == originCap && originRegion != null) {
            limitingRegion = originRegion;
        }
        // Both caps are unlimited or both regions are null here. The fallback keeps a region for
        // messages when one exists.
        if (limitingRegion == null) {
            limitingRegion = currentRegion != null ? currentRegion : originRegion;
        }
        return new CapContext(effectiveCap, limitingRegion);
    }

    private static int getCapForRegion(ServerPlayer player, RegionDefinition region) {
        return getCapForRegion(player, region, false);
    }

    private static int getCapForRegion(ServerPlayer player, RegionDefinition region, boolean applyPrerequisite) {
        if (region == null) {
            // A missing region imposes no limit, so taking the minimum with the other region's cap
            // leaves that cap in force.
            return Integer.MAX_VALUE;
        }
        if (applyPrerequisite) {
            RegionDefinition prerequisite = RegionManager.getPrerequisiteRegion(region);
            // While the prerequisite region is incomplete, the current region's cap is forced to
            // 0, which the handlers read as "no progress allowed" rather than as a level.
            if (prerequisite != null && !isRegionCompleted(player, prerequisite)) {
                return 0;
            }
        }
        // A region with no caps configured also means no limit.
        if (region.getCaps().isEmpty()) {
            return Integer.MAX_VALUE;
        }
        ServerLevel level = player.serverLevel();
        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(level);
        RegionProgress progress = data.getProgress(player.getUUID(), region.getId());
        // The stored progress index is clamped into the list, so a negative index reads the first
        // cap and one past the end reads the last. For example, caps [20, 35, 50] with index 7
        // give 50.
        int cappedIndex = Mth.clamp(progress.getCapIndex(), 0, region.getCaps().size() - 1);
        return region.getCaps().get(cappedIndex);
    }

    private static boolean isRegionCompleted(ServerPlayer player, RegionDefinition region) {
        if (region == null || region.getCaps().isEmpty()) {
            return true;
        }
        CobbleRegionsSavedData data = CobbleRegionsSavedData.get(player.serverLevel());
        RegionProgress progress = data.getProgress(player.getUUID(), region.getId());
        int maxIndex = region.getCaps().size() - 1;
        // The region counts as complete once progress reaches the last cap index. A region with no
        // caps counts as complete from the start.
        return progress.getCapIndex() >= maxIndex;
    }

    private static ServerPlayer findPlayerForActor(BattleStartedEvent.Pre event, BattleActor actor) {
        for (ServerPlayer participant : event.getBattle().getPlayers()) {
            if (participant.getUUID().equals(actor.getUuid())) {
                return participant;
            }
        }
        return null;
    }

    private static boolean isPokemonAboveCap(Pokemon pokemon, CapContext capContext) {
        if (capContext.cap == Integer.MAX_VALUE) {
            return false;
        }
        // An unmet prerequisite makes the bounded cap 0, so any Pokémon above level 0 is treated
        // as over the cap in battle.
        int boundedCap = capContext.cap <= 0 ? 0 : Math.min(capContext.cap, Cobblemon.config.getMaxPokemonLevel());
        return pokemon.getLevel() > boundedCap;
    }

    private static void sendBattleEnforcementMessage(ServerPlayer player, String template, int required, List<String> removedPokemon) {
        Component formatted = formatBattleMessage(player, template, required, removedPokemon);
        if (formatted != null) {
            player.sendSystemMessage(formatted);
        }
    }

    private static Component formatBattleMessage(ServerPlayer player, String template, int required, List<String> removedPokemon) {
        if (player == null || template == null || template.isBlank()) {
            return null;
        }
        // An empty removal list fills {pokemon_list} with an empty string.
        String removed = removedPokemon == null || removedPokemon.isEmpty() ? "" : String.join(", ", removedPokemon);
        String message = template
            .replace("{required}", Integer.toString(required))
            .replace("{pokemon_list}", removed);
        return MiniMessageParser.parse(player, message);
    }

    private static MutableComponent formatMutableBattleMessage(ServerPlayer player, String template, int required, List<String> removedPokemon) {
        Component formatted = formatBattleMessage(player, template, required, removedPokemon);
        if (formatted == null) {
            return null;
        }
        if (formatted instanceof MutableComponent) {
            return (MutableComponent) formatted;
        }
        // The parser may return a non-mutable component. It is wrapped because the event's reason
        // needs a MutableComponent.
        return Component.empty().append(formatted);
    }

    private static void sendCapMessage(ServerPlayer player, RegionDefinition region, int cap, Pokemon pokemon) {
        if (player == null || region == null || pokemon == null) {
            return;
        }
        String template = region.getCapMessage(cap);
        if (template == null || template.isBlank()) {
            return;
        }
        String message = template
            .replace("{cap}", Integer.toString(cap))
            .replace("{region}", region.getId())
            .replace("{pokemon}", pokemon.getDisplayName(false).getString());
        Component formatted = MiniMessageParser.parse(player, message);
        if (formatted != null) {
            player.sendSystemMessage(formatted);
        }
    }

    private static void sendPrerequisiteMessage(ServerPlayer player, RegionDefinition region, Pokemon pokemon) {
        if (player == null || region == null || pokemon == null) {
            return;
        }
        String template = region.getPrerequisiteMessage();
        if (template == null || template.isBlank()) {
            return;
        }
        RegionDefinition prerequisite = RegionManager.getPrerequisiteRegion(region);
        // With no prerequisite region, {prerequisite} is replaced with an empty string.
        String prerequisiteId = prerequisite != null ? prerequisite.getId() : "";
        String message = template
            .replace("{region}", region.getId())
            .replace("{prerequisite}", prerequisiteId)
            .replace("{pokemon}", pokemon.getDisplayName(false).getString());
        Component formatted = MiniMessageParser.parse(player, message);
        if (formatted != null) {
            player.sendSystemMessage(formatted);
        }
    }

    // Persistent data helpers

    /**
     * Retrieves the origin region ID from a Pokémon's persistent data.
     *
     * @param pokemon the Pokémon
     * @return the region id or null if unset
     */
    public static String getOriginRegionId(Pokemon pokemon) {
        CompoundTag data = pokemon.getPersistentData();
        // The type check means a value of another tag type under this key is reported as unset.
        if (data.contains(ORIGIN_REGION_KEY, Tag.TAG_STRING)) {
            return data.getString(ORIGIN_REGION_KEY);
        }
        return null;
    }

    /**
     * Stores the origin region for a Pokémon in its persistent data and notifies the change.
     *
     * @param pokemon the Pokémon
     * @param regionId the region id
     */
    public static void setOriginRegion(Pokemon pokemon, String regionId) {
        // A null or blank id is ignored, so an empty origin is never written.
        if (regionId == null || regionId.isBlank()) {
            return;
        }
        CompoundTag data = pokemon.getPersistentData();
        data.putString(ORIGIN_REGION_KEY, regionId);
        // notify Cobblemon that persistent data changed
        pokemon.onChange(null);
    }

    /**
     * Holds the effective cap and the region that imposed it.
     */
    private static final class CapContext {
        private final int cap;
        private final RegionDefinition region;

        private CapContext(int cap, RegionDefinition region) {
            this.cap = cap;
            this.region = region;
        }
    }
}
