// Stand-in for Cobblemon's PermissionValidator: decides whether a source holds a permission.
package com.cobblemon.mod.common.api.permission;

import net.minecraft.commands.CommandSourceStack;

@FunctionalInterface
public interface PermissionValidator {
    boolean hasPermission(CommandSourceStack source, String node, int level);
}
