package com.cobblemon.cobbleregions.shadow.kyori.adventure.bossbar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * Something that can view {@link BossBar}s.
 */
public interface BossBarViewer {
  /**
   * An iterable of active boss bars.
   *
   * @return an iterable of active boss bars
   */
  @NotNull
  @UnmodifiableView Iterable<? extends BossBar> activeBossBars();
}
