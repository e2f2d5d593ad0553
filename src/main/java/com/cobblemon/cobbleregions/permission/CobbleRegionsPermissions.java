package com.cobblemon.cobbleregions.permission;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.permission.Permission;
import com.cobblemon.mod.common.api.permission.PermissionLevel;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds the permission nodes and checks. It is not meant to be instantiated.
 */
public final class CobbleRegionsPermissions {
    /**
     * CobbleRegions admin permission grants OP/cheat-level access by default.
     */
    public static final Permission REGIONS_ADMIN =
        new CobbleRegionsPermission("command.regions", PermissionLevel.CHEAT_COMMANDS_AND_COMMAND_BLOCKS);

    /**
     * Progress command permission defaults to OP/cheat-level access.
     */
    public static final Permission REGIONS_PROGRESS =
        new CobbleRegionsPermission("command.regions.progress", PermissionLevel.CHEAT_COMMANDS_AND_COMMAND_BLOCKS);

    private CobbleRegionsPermissions() {
    }

    /**
     * Evaluates the CobbleRegions admin command permission using Cobblemon's permission interface.
     *
     * @param source The command source being tested.
     * @return {@code true} if the source may access the admin command set.
     */
    public static boolean canUseRegions(CommandSourceStack source) {
        // The validator gets both the node string and its numeric fallback level, so either can
        // grant access.
        return Cobblemon.INSTANCE.getPermissionValidator().hasPermission(
            source,
            REGIONS_ADMIN.getLiteral(),
            REGIONS_ADMIN.getLevel().getNumericalValue()
        );
    }

    /**
     * Determines whether the source may run progress manipulation commands.
     *
     * @param source The command source being tested.
     * @return {@code true} if the source may alter progress data.
     */
    public static boolean canUseProgressCommands(CommandSourceStack source) {
        // This node is separate from the admin node even though both default to the same level, so
        // the two can be granted apart.
        return Cobblemon.INSTANCE.getPermissionValidator().hasPermission(
            source,
            REGIONS_PROGRESS.getLiteral(),
            REGIONS_PROGRESS.getLevel().getNumericalValue()
        );
    }

    private static final class CobbleRegionsPermission implements Permission {
        private final ResourceLocation identifier;
        private final String literal;
        private final PermissionLevel level;

        private CobbleRegionsPermission(String node, PermissionLevel level) {
            // Both names derive from one node. For example, "command.regions" gives
            // cobbleregions:command.regions and "cobbleregions.command.regions".
            this.identifier = new ResourceLocation("cobbleregions", node);
            this.literal = "cobbleregions." + node;
            this.level = level;
        }

        @Override
        public ResourceLocation getIdentifier() {
            return identifier;
        }

        @Override
        public String getLiteral() {
            return literal;
        }

        @Override
        public PermissionLevel getLevel() {
            return level;
        }
    }
}
