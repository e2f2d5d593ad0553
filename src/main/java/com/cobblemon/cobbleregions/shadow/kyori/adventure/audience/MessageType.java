package com.cobblemon.cobbleregions.shadow.kyori.adventure.audience;

import org.jetbrains.annotations.ApiStatus;

/**
 * The type of message to send to clients.
 */
@Deprecated
@ApiStatus.ScheduledForRemoval(inVersion = "5.0.0")
public enum MessageType {
  /**
   * A "normal" message that will be added to the player's chat history.
   */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion="5.0.0")
  CHAT,
  /**
   * A message that will be written to the player's chat buffer.
   */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion="5.0.0")
  SYSTEM
}
