// Stand-in for the game's input listener.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    /**
     * One scroll amount here, where the game passes horizontal and vertical amounts.
     */
    default boolean mouseScrolled(double mouseX, double mouseY, double rows) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }
}
