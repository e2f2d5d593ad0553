// Stand-in for Cobblemon's PermissionLevel: vanilla permission levels by name.
package com.cobblemon.mod.common.api.permission;

public enum PermissionLevel {
    CHEAT_COMMANDS_AND_COMMAND_BLOCKS(2);

    private final int numericalValue;

    PermissionLevel(int numericalValue) {
        this.numericalValue = numericalValue;
    }

    public int getNumericalValue() {
        return numericalValue;
    }
}
