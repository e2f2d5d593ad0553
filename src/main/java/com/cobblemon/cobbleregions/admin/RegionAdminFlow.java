/*
 * Runs chat-driven admin edits of regions: creating, renaming, cap lists, cap messages,
 * prerequisites and a player's cap progress. Each public prompt method registers a handler with
 * ChatPromptManager for the player's next chat reply, then tells the player what to type. The
 * matching private handler trims the reply, treats 'cancel' as an abort, validates the reply, and
 * writes through RegionManager or CobbleRegionsSavedData. Handlers return true once the prompt is
 * resolved by a cancel, a write, or a state that rules the edit out, and run the caller's
 * callback; after a successful create they open the region menu instead. They return false on
 * rejected input after telling the player why, and run no callback.
 */
package com.cobblemon.cobbleregions.admin;

import com.cobblemon.cobbleregions.chat.ChatPromptManager;
import com.cobblemon.cobbleregions.config.RegionDefinition;
import com.cobblemon.cobbleregions.config.RegionManager;
import com.cobblemon.cobbleregions.data.CobbleRegionsSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class RegionAdminFlow {
  private RegionAdminFlow() {
  }

  /**
   * onCancel runs only when the admin types 'cancel'; a successful create opens the region menu
   * instead.
   */
  public static void promptForNewRegion(ServerPlayer player, Runnable onCancel) {
    ChatPromptManager.request(player, (admin, message) -> handleNewRegionPrompt(admin, message, onCancel));
    player.sendSystemMessage(Component.literal("Enter a new region id in chat (type 'cancel' to abort)."));
  }

  public static void promptForCapAdd(ServerPlayer player, String regionId, Runnable onReturn) {
    ChatPromptManager.request(player, (admin, message) -> handleCapAdd(admin, message, regionId, onReturn));
    player.sendSystemMessage(Component.literal("Enter a cap value to add (type 'cancel' to abort)."));
  }

  public static void promptForCapsSet(ServerPlayer player, String regionId, Runnable onReturn) {
    ChatPromptManager.request(player, (admin, message) -> handleCapsSet(admin, message, regionId, onReturn));
    player.sendSystemMessage(Component.literal("Enter caps list (e.g. 14,22,28) or 'cancel'."));
  }

  public static void promptForCapMessage(ServerPlayer player, String regionId, int cap, Runnable onReturn) {
    ChatPromptManager.request(player, (admin, message) -> handleCapMessage(admin, message, regionId, cap, onReturn));
    player.sendSystemMessage(Component.literal("Enter a cap message (MiniMessage supported, 'cancel' to abort)."));
  }

  /**
   * The target player is captured at prompt time, so the reply is applied to that player's saved
   * data, not to the admin's.
   */
  public static void promptForProgressSet(ServerPlayer player, ServerPlayer target, String regionId, Runnable onReturn) {
    ChatPromptManager.request(player, (admin, message) -> handleProgressSet(admin, message, target, regionId, onReturn));
    player.sendSystemMessage(Component.literal("Enter a cap value for " + target.getGameProfile().getName() + " (or 'cancel')."));
  }

  /**
   * onSuccess receives the new id so the caller can continue with the renamed region; onCancel
   * covers an abort, an unchanged id and a failed rename.
   */
  public static void promptForRename(ServerPlayer player, String regionId, Consumer<String> onSuccess, Runnable onCancel) {
    ChatPromptManager.request(player, (admin, message) -> handleRenamePrompt(admin, message, regionId, onSuccess, onCancel));
    player.sendSystemMessage(Component.literal("Enter a new region id (type 'cancel' to abort)."));
  }

  public static void promptForPrerequisite(ServerPlayer player, String regionId, Runnable onReturn) {
    ChatPromptManager.request(player, (admin, message) -> handlePrerequisitePrompt(admin, message, regionId, onReturn));
    player.sendSystemMessage(Component.literal("Enter prerequisite region id (type 'none' to clear, 'cancel' to abort)."));
  }

  public static void promptForPrerequisiteMessage(ServerPlayer player, String regionId, Runnable onReturn) {
    ChatPromptManager.request(player, (admin, message) -> handlePrerequisiteMessagePrompt(admin, message, regionId, onReturn));
    player.sendSystemMessage(Component.literal("Enter prerequisite message (MiniMessage supported; placeholders: {region}, {prerequisite}, {pokemon}). Type 'none' to clear, 'cancel' to abort."));
  }

  /**
   * 'cancel' is checked before id validation, so a region literally named "cancel" cannot be
   * created through this prompt.
   */
  private static boolean handleNewRegionPrompt(ServerPlayer player, String message, Runnable onCancel) {
    String trimmed = message == null ? "" : message.trim();
    if (trimmed.equalsIgnoreCase("cancel")) {
      player.sendSystemMessage(Component.literal("Region admin prompt cancelled."));
      if (onCancel != null) {
        onCancel.run();
      }
      return true;
    }
    String regionId = normalizeRegionId(trimmed);
    if (!isValidRegionId(regionId)) {
      player.sendSystemMessage(Component.literal("Invalid region id. Use letters, numbers, '_' or '-'."));
      return false;
    }
    // Looking the id up first gives a specific "already exists" message; a false from addRegion is
    // reported separately as a failure to create.
    RegionDefinition existing = RegionManager.getRegion(regionId);
    if (existing != null) {
      player.sendSystemMessage(Component.literal("Region already exists: " + existing.getId()));
      return false;
    }
    if (!RegionManager.addRegion(regionId)) {
      player.sendSystemMessage(Component.literal("Failed to create region: " + regionId));
      return false;
    }
    player.sendSystemMessage(Component.literal("Region created: " + regionId));
    RegionAdminMenu.open(player, regionId);
    return true;
  }

  /**
   * The cap list is re-read at reply time because it may have changed since the prompt was shown.
   * A missing region or a list that is already out of order ends the prompt, while a non-numeric,
   * non-positive, duplicate or too-small value returns false.
   */
  private static boolean handleCapAdd(ServerPlayer player, String message, String regionId, Runnable onReturn) {
    String trimmed = message == null ? "" : message.trim();
    if (trimmed.equalsIgnoreCase("cancel")) {
      player.sendSystemMessage(Component.literal("Cap add cancelled."));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    RegionDefinition region = RegionManager.getRegion(regionId);
    if (region == null) {
      player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    int capValue;
    try {
      capValue = Integer.parseInt(trimmed);
    } catch (NumberFormatException ex) {
      player.sendSystemMessage(Component.literal("Cap must be a number."));
      return false;
    }
    if (capValue <= 0) {
      player.sendSystemMessage(Component.literal("Cap must be greater than zero."));
      return false;
    }
    // The caps are copied into a new ArrayList so that appending never touches the region's own
    // list; the change is written only through setCaps.
    List<Integer> caps = new ArrayList<>(region.getCaps());
    // New caps can only be appended at the end, which keeps the list ordered only if it was
    // ordered to begin with. An unordered list has to be repaired through the Set Caps prompt.
    if (!isStrictlyIncreasing(caps)) {
      player.sendSystemMessage(Component.literal("Caps are not strictly increasing. Use Set Caps to fix."));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    if (caps.contains(capValue)) {
      player.sendSystemMessage(Component.literal("Cap already exists: " + capValue));
      return false;
    }
    // With caps [14, 22], a reply of 20 is rejected here and 30 produces [14, 22, 30]; with no
    // caps at all, any positive value is accepted.
    if (!caps.isEmpty() && capValue <= caps.get(caps.size() - 1)) {
      player.sendSystemMessage(Component.literal("Cap must be greater than current max."));
      return false;
    }
    caps.add(capValue);
    RegionManager.setCaps(regionId, caps);
    player.sendSystemMessage(Component.literal("Cap added: " + capValue));
    if (onReturn != null) {
      onReturn.run();
    }
    return true;
  }

  /**
   * Replaces the whole cap list. For example, "14, 22 28" becomes [14, 22, 28], while "22,14"
   * fails the ordering check and returns false.
   */
  private static boolean handleCapsSet(ServerPlayer player, String message, String regionId, Runnable onReturn) {
    String trimmed = message == null ? "" : message.trim();
    if (trimmed.equalsIgnoreCase("cancel")) {
      player.sendSystemMessage(Component.literal("Cap set cancelled."));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    RegionDefinition region = RegionManager.getRegion(regionId);
    if (region == null) {
      player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    List<Integer> caps = parseCaps(trimmed);
    // parseCaps returns an empty list both for input with no values and for any non-numeric token,
    // so "14,x" gets the same "No caps provided" reply as blank input.
    if (caps.isEmpty()) {
      player.sendSystemMessage(Component.literal("No caps provided."));
      return false;
    }
    if (!isStrictlyIncreasing(caps)) {
      player.sendSystemMessage(Component.literal("Caps must be strictly increasing."));
      return false;
    }
    RegionManager.setCaps(regionId, caps);
    player.sendSystemMessage(Component.literal("Caps set for " + regionId + ": " + caps));
    if (onReturn != null) {
      onReturn.run();
    }
    return true;
  }

  /**
   * The cap was chosen when the prompt opened, so it is checked again here: a cap that has since
   * been removed ends the prompt rather than storing a message for a cap that no longer exists.
   */
  private static boolean handleCapMessage(ServerPlayer player, String message, String regionId, int cap, Runnable onReturn) {
    String trimmed = message == null ? "" : message.trim();
    if (trimmed.equalsIgnoreCase("cancel")) {
      player.sendSystemMessage(Component.literal("Cap message prompt cancelled."));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    RegionDefinition region = RegionManager.getRegion(regionId);
    if (region == null) {
      player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    if (!region.getCaps().contains(cap)) {
      player.sendSystemMessage(Component.literal("Cap not found: " + cap));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    // The empty check comes after the region and cap checks, so an empty reply is only rejected,
    // with false, while the edit is still possible. The stored text is the trimmed reply.
    if (trimmed.isEmpty()) {
      player.sendSystemMessage(Component.literal("Message cannot be empty."));
      return false;
    }
    RegionManager.setCapMessage(regionId, cap, trimmed);
    player.sendSystemMessage(Component.literal("Cap message set for " + regionId + " " + cap));
    if (onReturn != null) {
      onReturn.run();
    }
    return true;
  }

  /**
   * Progress is stored as the cap's position in the region's cap list, not as the cap value. With
   * caps [14, 22, 28], a reply of 22 stores index 1, and a reply of 20 returns false because it is
   * not in the list.
   */
  private static boolean handleProgressSet(ServerPlayer player, String message, ServerPlayer target, String regionId, Runnable onReturn) {
    String trimmed = message == null ? "" : message.trim();
    if (trimmed.equalsIgnoreCase("cancel")) {
      player.sendSystemMessage(Component.literal("Progress set cancelled."));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    RegionDefinition region = RegionManager.getRegion(regionId);
    if (region == null) {
      player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    if (region.getCaps().isEmpty()) {
      player.sendSystemMessage(Component.literal("Region has no caps configured."));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    int capValue;
    try {
      capValue = Integer.parseInt(trimmed);
    } catch (NumberFormatException ex) {
      player.sendSystemMessage(Component.literal("Cap must be a number."));
      return false;
    }
    int capIndex = region.getCaps().indexOf(capValue);
    if (capIndex < 0) {
      player.sendSystemMessage(Component.literal("Cap not found: " + capValue));
      return false;
    }
    // Saved data is fetched through the target's server level, the one the target player is in
    // when the reply arrives.
    CobbleRegionsSavedData data = CobbleRegionsSavedData.get(target.serverLevel());
    data.setCapIndex(target.getUUID(), regionId, capIndex);
    player.sendSystemMessage(Component.literal("Set cap for " + target.getGameProfile().getName() + " to " + capValue));
    if (onReturn != null) {
      onReturn.run();
    }
    return true;
  }

  /**
   * 'none' and 'clear' are handled before the region lookup, so clearing relies on
   * setPrerequisite's own result to report an unknown region. These words therefore cannot be used
   * as prerequisite ids through this prompt.
   */
  private static boolean handlePrerequisitePrompt(ServerPlayer player, String message, String regionId, Runnable onReturn) {
    String trimmed = message == null ? "" : message.trim();
    if (trimmed.equalsIgnoreCase("cancel")) {
      player.sendSystemMessage(Component.literal("Prerequisite prompt cancelled."));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    if (trimmed.equalsIgnoreCase("none") || trimmed.equalsIgnoreCase("clear")) {
      boolean cleared = RegionManager.setPrerequisite(regionId, null);
      if (cleared) {
        player.sendSystemMessage(Component.literal("Prerequisite cleared for " + regionId));
      } else {
        player.sendSystemMessage(Component.literal("Failed to clear prerequisite for " + regionId));
      }
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    RegionDefinition region = RegionManager.getRegion(regionId);
    if (region == null) {
      player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    // The prerequisite must be an existing region other than this one. The self-check ignores
    // case, and the stored value is the id of the region that was found, not the raw reply.
    String prerequisiteId = normalizeRegionId(trimmed);
    if (!isValidRegionId(prerequisiteId)) {
      player.sendSystemMessage(Component.literal("Invalid region id. Use letters, numbers, '_' or '-'."));
      return false;
    }
    RegionDefinition prerequisite = RegionManager.getRegion(prerequisiteId);
    if (prerequisite == null) {
      player.sendSystemMessage(Component.literal("Unknown region: " + prerequisiteId));
      return false;
    }
    if (region.getId().equalsIgnoreCase(prerequisite.getId())) {
      player.sendSystemMessage(Component.literal("Region cannot require itself."));
      return false;
    }
    // A false from setPrerequisite ends the prompt with onReturn instead of asking again, because
    // the reply itself passed every check here.
    boolean set = RegionManager.setPrerequisite(regionId, prerequisite.getId());
    if (!set) {
      player.sendSystemMessage(Component.literal("Failed to set prerequisite for " + regionId));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    player.sendSystemMessage(Component.literal("Prerequisite set for " + regionId + ": " + prerequisite.getId()));
    if (onReturn != null) {
      onReturn.run();
    }
    return true;
  }

  /**
   * Same control flow as the prerequisite prompt, but the reply is free text. It is stored
   * trimmed, and 'none' or 'clear' pass null to remove it.
   */
  private static boolean handlePrerequisiteMessagePrompt(ServerPlayer player, String message, String regionId, Runnable onReturn) {
    String trimmed = message == null ? "" : message.trim();
    if (trimmed.equalsIgnoreCase("cancel")) {
      player.sendSystemMessage(Component.literal("Prerequisite message prompt cancelled."));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    if (trimmed.equalsIgnoreCase("none") || trimmed.equalsIgnoreCase("clear")) {
      boolean cleared = RegionManager.setPrerequisiteMessage(regionId, null);
      if (cleared) {
        player.sendSystemMessage(Component.literal("Prerequisite message cleared for " + regionId));
      } else {
        player.sendSystemMessage(Component.literal("Failed to clear prerequisite message for " + regionId));
      }
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    RegionDefinition region = RegionManager.getRegion(regionId);
    if (region == null) {
      player.sendSystemMessage(Component.literal("Unknown region: " + regionId));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    if (trimmed.isEmpty()) {
      player.sendSystemMessage(Component.literal("Message cannot be empty."));
      return false;
    }
    boolean set = RegionManager.setPrerequisiteMessage(regionId, trimmed);
    if (!set) {
      player.sendSystemMessage(Component.literal("Failed to set prerequisite message for " + regionId));
      if (onReturn != null) {
        onReturn.run();
      }
      return true;
    }
    player.sendSystemMessage(Component.literal("Prerequisite message set for " + regionId));
    if (onReturn != null) {
      onReturn.run();
    }
    return true;
  }

  /**
   * The old id is normalized the same way as the reply, so "kanto" and " kanto " count as the same
   * id and take the unchanged-id path through onCancel.
   */
  private static boolean handleRenamePrompt(ServerPlayer player, String message, String oldRegionId, Consumer<String> onSuccess, Runnable onCancel) {
    String trimmed = message == null ? "" : message.trim();
    if (trimmed.equalsIgnoreCase("cancel")) {
      player.sendSystemMessage(Component.literal("Rename cancelled."));
      if (onCancel != null) {
        onCancel.run();
      }
      return true;
    }
    String newRegionId = normalizeRegionId(trimmed);
    if (!isValidRegionId(newRegionId)) {
      player.sendSystemMessage(Component.literal("Invalid region id. Use letters, numbers, '_' or '-'."));
      return false;
    }
    String normalizedOld = normalizeRegionId(oldRegionId);
    if (newRegionId.equals(normalizedOld)) {
      player.sendSystemMessage(Component.literal("Region id unchanged."));
      if (onCancel != null) {
        onCancel.run();
      }
      return true;
    }
    RegionDefinition existing = RegionManager.getRegion(newRegionId);
    // A region found under the new id whose id equals the old id does not block the rename. This
    // lets a lookup that resolves the new id back to the region being renamed go ahead.
    if (existing != null && !existing.getId().equals(normalizedOld)) {
      player.sendSystemMessage(Component.literal("Region already exists: " + existing.getId()));
      return false;
    }
    // The configuration is renamed first, and player saved data follows only once that succeeds,
    // so a failed rename leaves both stores under the old id.
    boolean renamed = RegionManager.renameRegion(normalizedOld, newRegionId);
    if (!renamed) {
      player.sendSystemMessage(Component.literal("Failed to rename region: " + oldRegionId));
      if (onCancel != null) {
        onCancel.run();
      }
      return true;
    }
    CobbleRegionsSavedData data = CobbleRegionsSavedData.get(player.serverLevel());
    data.renameRegion(normalizedOld, newRegionId);
    player.sendSystemMessage(Component.literal("Region renamed: " + normalizedOld + " -> " + newRegionId));
    if (onSuccess != null) {
      onSuccess.accept(newRegionId);
    }
    return true;
  }

  /**
   * Never returns null, which lets isValidRegionId call isBlank on its result without a null
   * check.
   */
  private static String normalizeRegionId(String id) {
    if (id == null) {
      return "";
    }
    return id.trim();
  }

  /**
   * Only ASCII letters, digits, '_' and '-' pass, so "kanto-2" is valid while "kanto 2" and
   * accented letters are rejected. An empty or whitespace-only id fails the first check.
   */
  private static boolean isValidRegionId(String id) {
    if (id.isBlank()) {
      return false;
    }
    for (int i = 0; i < id.length(); i++) {
      char ch = id.charAt(i);
      boolean valid = ch >= 'a' && ch <= 'z'
          || ch >= 'A' && ch <= 'Z'
          || ch >= '0' && ch <= '9'
          || ch == '_' || ch == '-';
      if (!valid) {
        return false;
      }
    }
    return true;
  }

  // Any non-numeric token rejects the whole list; non-positive values are skipped.
  private static List<Integer> parseCaps(String raw) {
    List<Integer> caps = new ArrayList<>();
    // Runs of commas and whitespace count as one separator. A leading separator yields one empty
    // first token, and blank input yields a single empty token; both are skipped by the blank
    // check below.
    String[] tokens = raw.split("[,\\s]+");
    for (String token : tokens) {
      if (token.isBlank()) {
        continue;
      }
      try {
        // A value too large for an int also throws NumberFormatException, so one overflowing
        // number discards the whole list.
        int value = Integer.parseInt(token);
        if (value > 0) {
          caps.add(value);
        }
      } catch (NumberFormatException ignored) {
        return List.of();
      }
    }
    return caps;
  }

  /**
   * Lists with fewer than two entries count as increasing. Each value must be greater than the one
   * before it, so [14, 22, 22] fails at its third entry because equal neighbours are rejected.
   */
  private static boolean isStrictlyIncreasing(List<Integer> values) {
    if (values.size() < 2) {
      return true;
    }
    int previous = values.get(0);
    for (int i = 1; i < values.size(); i++) {
      int current = values.get(i);
      if (current <= previous) {
        return false;
      }
      previous = current;
    }
    return true;
  }
}
