package com.cobblemon.cobbleregions.shadow.kyori.adventure.identity;

import org.jetbrains.annotations.NotNull;

/**
 * Something has a (changeable) identity.
 *
 * @see Identity
 */
public interface Identified {
  /**
   * Get an identity.
   *
   * @return an identity
   */
  @NotNull Identity identity();
}
