package com.cobblemon.cobbleregions.admin;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Builds the coloured text used for menu titles, item names and lore lines.
 */
public final class UiText {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private UiText() {
    }

    /**
     * Italic is switched off explicitly because custom item names and lore are shown in italics
     * otherwise.
     */
    public static MutableComponent text(String text, ChatFormatting color) {
        return Component.literal(text).withStyle(Style.EMPTY.withColor(color).withItalic(false));
    }
}
