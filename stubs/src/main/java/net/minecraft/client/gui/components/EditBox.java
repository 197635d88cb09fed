// Stand-in for the game's text box: typed text goes to the focused box and its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Component hint = Component.empty();
    private int maxLength = 32;
    private Consumer<String> responder = text -> { };

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void insertText(String text) {
        // Appends at the end, while the game's box inserts at the cursor and filters out
        // characters it does not allow.
        String next = value + text;
        value = next.length() > maxLength ? next.substring(0, maxLength) : next;
        responder.accept(value);
    }

    @Override
    protected String label() {
        return value.isEmpty() ? "hint \"" + GuiGraphicsExtractor.describe(hint) + "\"" : "\"" + value + "\"";
    }
}
