// Stand-in for Cobblemon's CobblemonItems: the Poké Ball item.
package com.cobblemon.mod.common;

import net.minecraft.world.item.Item;

public final class CobblemonItems {
    public static final Item POKE_BALL = new Item("cobblemon:poke_ball");

    private CobblemonItems() {
    }
}
