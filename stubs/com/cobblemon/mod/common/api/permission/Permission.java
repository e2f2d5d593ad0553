// Stand-in for Cobblemon's Permission: a permission node with its fallback level.
package com.cobblemon.mod.common.api.permission;

import net.minecraft.resources.ResourceLocation;

public interface Permission {
    ResourceLocation getIdentifier();

    String getLiteral();

    PermissionLevel getLevel();
}
