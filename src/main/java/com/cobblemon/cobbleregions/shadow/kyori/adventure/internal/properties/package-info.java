/**
 * Marks the properties package as internal API, not meant for outside callers.
 */
@ApiStatus.Internal
package com.cobblemon.cobbleregions.shadow.kyori.adventure.internal.properties;

import org.jetbrains.annotations.ApiStatus;
