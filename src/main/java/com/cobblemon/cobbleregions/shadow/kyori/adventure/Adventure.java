/*
 * Holds the Adventure namespace string; the private constructor blocks instantiation.
 */
package com.cobblemon.cobbleregions.shadow.kyori.adventure;

public final class Adventure {
  /**
   * The namespace for Adventure.
   */
  public static final String NAMESPACE = "adventure";

  private Adventure() {
  }
}
