// Stand-in for the game's draw call collector: it prints what a frame draws, or nothing when silent.
package net.minecraft.client.gui;

import java.io.PrintStream;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final PrintStream out;

    /** A null stream draws silently, as the frames between commands do. */
    public GuiGraphicsExtractor(PrintStream out) {
        this.out = out;
    }

    public void text(Font font, Component text, int x, int y, int color) {
        print("  text \"" + describe(text) + "\" at " + x + "," + y);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
        print("  outline " + x + "," + y + " " + width + "x" + height);
    }

    public void widget(AbstractWidget widget, String label) {
        print(widget.getClass().getSimpleName() + " " + widget.getX() + "," + widget.getY() + " " + widget.getWidth()
                + "x" + widget.getHeight() + " " + label);
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /** Text drawn in a colour of its own is shown in [brackets]. */
    public static String describe(Component text) {
        String own = text.getStyle().color() != null ? "[" + text.contents() + "]" : text.contents();
        StringBuilder all = new StringBuilder(own);
        text.getSiblings().forEach(sibling -> all.append(describe(sibling)));
        return all.toString();
    }
}
