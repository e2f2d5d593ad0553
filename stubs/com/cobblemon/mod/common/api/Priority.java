// Stand-in for Cobblemon's Priority: the order event handlers run in, highest first.
package com.cobblemon.mod.common.api;

public enum Priority {
    HIGHEST,
    NORMAL
}
