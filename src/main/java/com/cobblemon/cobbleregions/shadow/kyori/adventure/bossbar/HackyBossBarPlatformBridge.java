package com.cobblemon.cobbleregions.shadow.kyori.adventure.bossbar;

import com.cobblemon.cobbleregions.shadow.kyori.adventure.util.PlatformAPI;

import org.jetbrains.annotations.ApiStatus;

/**
 * This class is <em>internal api</em> and will be removed at some point in the future.
 * Don't depend upon it.
 *
 * @deprecated please ignore this class for now
 */
@Deprecated
@PlatformAPI
@ApiStatus.Internal
abstract class HackyBossBarPlatformBridge {
}
