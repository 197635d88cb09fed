// Stand-in for the game's first screen on a fresh game directory.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

public class AccessibilityOnboardingScreen extends Screen {
    public AccessibilityOnboardingScreen() {
        super(Component.literal("Accessibility Settings"));
    }

    @Override
    protected void init() {
        // Just a title and Continue here; the game's screen also offers accessibility options.
        addRenderableWidget(new StringWidget(0, 20, width, 12, title, font));
        addRenderableWidget(Button.builder(Component.literal("Continue"), btn -> minecraft.setScreen(null))
                .pos(width / 2 - 75, height - 40).build());
    }
}
