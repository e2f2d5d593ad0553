// Stand-in for Cobblemon's main object: its config and permission validator.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.permission.PermissionValidator;
import com.cobblemon.mod.common.config.CobblemonConfig;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    public static CobblemonConfig config = new CobblemonConfig();

    // No permission plugin is installed here, so no node is granted and the level alone decides.
    private final PermissionValidator permissionValidator = (source, node, level) -> source.hasPermission(level);

    private Cobblemon() {
    }

    public PermissionValidator getPermissionValidator() {
        return permissionValidator;
    }
}
