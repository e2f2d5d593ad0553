/*
 * Registers the /regions command tree with Brigadier. The bare command opens the region list menu
 * for the calling player. A progress subtree lets permitted sources get, set, advance, reset or
 * complete a target player's cap progress in a named region. Each subcommand reads its arguments
 * and calls the matching RegionProgressApi method. Its handler then turns the returned status into
 * either a failure message with result 0 or a success message with result 1.
 */
package com.cobblemon.cobbleregions.command;

import com.cobblemon.cobbleregions.admin.RegionListMenu;
import com.cobblemon.cobbleregions.api.RegionProgressApi;
import com.cobblemon.cobbleregions.permission.CobbleRegionsPermissions;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class CobbleRegionsCommand {
    private CobbleRegionsCommand() {
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher,
                                        CommandBuildContext context,
                                        Commands.CommandSelection environment) {
        // This requirement sits on the root, so it gates the whole tree: the progress subcommands
        // need both canUseRegions and canUseProgressCommands to pass.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("regions")
                .requires(CobbleRegionsPermissions::canUseRegions)
                .executes(ctx -> {
                    // getPlayerOrException throws when the source is not a player, such as the
                    // server console, so the bare command fails there.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    RegionListMenu.open(player);
                    return 1;
                });

        // Shared by all five subcommands, each shaped as progress <action> <player> <region>; only
        // set adds a trailing cap argument.
        LiteralArgumentBuilder<CommandSourceStack> progress = Commands.literal("progress")
                .requires(CobbleRegionsPermissions::canUseProgressCommands);

        // The region argument uses StringArgumentType.string(), which accepts a single unquoted
        // word or a double-quoted phrase, so ids with spaces must be quoted.
        progress.then(Commands.literal("get")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("region", StringArgumentType.string())
                                .executes(ctx -> {
                                    // EntityArgument.getPlayer resolves names and selectors such
                                    // as @p, and it raises a command error when no single online
                                    // player matches.
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    String regionId = StringArgumentType.getString(ctx, "region");
                                    return handleProgressGet(ctx.getSource(), target, regionId);
                                }))));

        // Brigadier bounds the cap argument below at 1, so zero or negative values are rejected
        // before handleProgressSet runs.
        progress.then(Commands.literal("set")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("region", StringArgumentType.string())
                                .then(Commands.argument("cap", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                            String regionId = StringArgumentType.getString(ctx, "region");
                                            int cap = IntegerArgumentType.getInteger(ctx, "cap");
                                            return handleProgressSet(ctx.getSource(), target, regionId, cap);
                                        })))));

        progress.then(Commands.literal("advance")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("region", StringArgumentType.string())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    String regionId = StringArgumentType.getString(ctx, "region");
                                    return handleProgressAdvance(ctx.getSource(), target, regionId);
                                }))));

        progress.then(Commands.literal("reset")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("region", StringArgumentType.string())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    String regionId = StringArgumentType.getString(ctx, "region");
                                    return handleProgressReset(ctx.getSource(), target, regionId);
                                }))));

        progress.then(Commands.literal("complete")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("region", StringArgumentType.string())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    String regionId = StringArgumentType.getString(ctx, "region");
                                    return handleProgressComplete(ctx.getSource(), target, regionId);
                                }))));

        // progress must be attached before register, because registration builds the command nodes
        // from the builder as it stands then.
        root.then(progress);
        dispatcher.register(root);
    }

    /**
     * Reports the target's current cap for the region. UNKNOWN_REGION is the only failure; a
     * region without caps is reported as unlimited and counts as success.
     */
    private static int handleProgressGet(CommandSourceStack source, ServerPlayer target, String regionId) {
        RegionProgressApi.Result result = RegionProgressApi.getProgress(target, regionId);
        // The failure message echoes the typed id, while later messages use result.getRegionId().
        if (result.getStatus() == RegionProgressApi.Status.UNKNOWN_REGION) {
            source.sendFailure(Component.literal("Unknown region: " + regionId));
            return 0;
        }
        // hasCaps is only consulted once the region is known to exist.
        if (!result.hasCaps()) {
            source.sendSuccess(() -> Component.literal("Region " + result.getRegionId() + " has no caps configured (unlimited)."), false);
            return 1;
        }
        String playerName = target.getGameProfile().getName();
        // The cap index is treated as zero-based and shown one-based: capIndex 0 in a region with
        // 3 caps prints "index 1/3".
        int displayIndex = result.getCapIndex() + 1;
        int capCount = result.getCapCount();
        // Passing false to sendSuccess shows the feedback to this source only, without
        // broadcasting it to other operators.
        source.sendSuccess(() -> Component.literal("Progress for " + playerName + " in " + result.getRegionId()
                + ": cap " + result.getCapValue() + " (index " + displayIndex + "/" + capCount + ")"), false);
        return 1;
    }

    /**
     * Moves the target to the given cap value. Failures are checked in order: unknown region,
     * region without caps, then a value absent from the region's caps. Any other status is
     * reported as success.
     */
    private static int handleProgressSet(CommandSourceStack source, ServerPlayer target, String regionId, int capValue) {
        RegionProgressApi.Result result = RegionProgressApi.setCapValue(target, regionId, capValue);
        RegionProgressApi.Status status = result.getStatus();
        if (status == RegionProgressApi.Status.UNKNOWN_REGION) {
            source.sendFailure(Component.literal("Unknown region: " + regionId));
            return 0;
        }
        // NO_CAPS fails here, whereas handleProgressGet treats a region without caps as unlimited
        // and succeeds.
        if (status == RegionProgressApi.Status.NO_CAPS) {
            source.sendFailure(Component.literal("Region " + result.getRegionId() + " has no caps configured."));
            return 0;
        }
        // CAP_NOT_FOUND is only tested in this handler; get, advance and complete never check it.
        if (status == RegionProgressApi.Status.CAP_NOT_FOUND) {
            source.sendFailure(Component.literal("Cap " + capValue + " not found for region " + result.getRegionId() + "."));
            return 0;
        }
        String playerName = target.getGameProfile().getName();
        int displayIndex = result.getCapIndex() + 1;
        int capCount = result.getCapCount();
        source.sendSuccess(() -> Component.literal("Set progress for " + playerName + " in " + result.getRegionId()
                + " to cap " + result.getCapValue() + " (index " + displayIndex + "/" + capCount + ")"), false);
        return 1;
    }

    /**
     * Steps the target to the next cap. Being already at the last cap is not treated as failure:
     * it still returns 1, with an "already at max" message.
     */
    private static int handleProgressAdvance(CommandSourceStack source, ServerPlayer target, String regionId) {
        RegionProgressApi.Result result = RegionProgressApi.advance(target, regionId);
        RegionProgressApi.Status status = result.getStatus();
        if (status == RegionProgressApi.Status.UNKNOWN_REGION) {
            source.sendFailure(Component.literal("Unknown region: " + regionId));
            return 0;
        }
        if (status == RegionProgressApi.Status.NO_CAPS) {
            source.sendFailure(Component.literal("Region " + result.getRegionId() + " has no caps configured."));
            return 0;
        }
        // The name and index are computed before the ALREADY_MAX branch, which itself only prints
        // the cap value.
        String playerName = target.getGameProfile().getName();
        int displayIndex = result.getCapIndex() + 1;
        int capCount = result.getCapCount();
        if (status == RegionProgressApi.Status.ALREADY_MAX) {
            source.sendSuccess(() -> Component.literal("Progress for " + playerName + " in " + result.getRegionId()
                    + " is already at max cap " + result.getCapValue() + "."), false);
            return 1;
        }
        source.sendSuccess(() -> Component.literal("Advanced progress for " + playerName + " in " + result.getRegionId()
                + " to cap " + result.getCapValue() + " (index " + displayIndex + "/" + capCount + ")"), false);
        return 1;
    }

    /**
     * Clears the target's progress. Only UNKNOWN_REGION counts as failure; every other status is
     * reported as a reset.
     */
    private static int handleProgressReset(CommandSourceStack source, ServerPlayer target, String regionId) {
        RegionProgressApi.Result result = RegionProgressApi.reset(target, regionId);
        if (result.getStatus() == RegionProgressApi.Status.UNKNOWN_REGION) {
            source.sendFailure(Component.literal("Unknown region: " + regionId));
            return 0;
        }
        String playerName = target.getGameProfile().getName();
        source.sendSuccess(() -> Component.literal("Progress reset for " + playerName + " in " + result.getRegionId() + "."), false);
        return 1;
    }

    /**
     * UNKNOWN_REGION and NO_CAPS fail with 0. ALREADY_MAX succeeds with an "already completed"
     * message, and every other status is reported as completed.
     */
    private static int handleProgressComplete(CommandSourceStack source, ServerPlayer target, String regionId) {
        RegionProgressApi.Result result = RegionProgressApi.complete(target, regionId);
        RegionProgressApi.Status status = result.getStatus();
        if (status == RegionProgressApi.Status.UNKNOWN_REGION) {
            source.sendFailure(Component.literal("Unknown region: " + regionId));
            return 0;
        }
        if (status == RegionProgressApi.Status.NO_CAPS) {
            source.sendFailure(Component.literal("Region " + result.getRegionId() + " has no caps configured."));
            return 0;
        }
        String playerName = target.getGameProfile().getName();
        // Unlike advance, this handler computes no index, so its messages show only the cap value.
        if (status == RegionProgressApi.Status.ALREADY_MAX) {
            source.sendSuccess(() -> Component.literal("Progress for " + playerName + " in " + result.getRegionId()
                    + " is already completed at cap " + result.getCapValue() + "."), false);
            return 1;
        }
        source.sendSuccess(() -> Component.literal("Completed progress for " + playerName + " in " + result.getRegionId()
                + " (cap " + result.getCapValue() + ")"), false);
        return 1;
    }
}
