// Stand-in for the game's scrolling list: rows of one height, a selected row, clicks routed to a row.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private double scrollAmount;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public int getRowWidth() {
        return 220;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected void clearEntries() {
        children.clear();
        selected = null;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    /** Lays the rows out from the scroll position, as the game does before it draws or hit-tests them. */
    private void positionEntries() {
        scrollAmount = Math.max(0, Math.min(scrollAmount, children.size() * itemHeight + 8 - height));
        for (int i = 0; i < children.size(); i++) {
            E entry = children.get(i);
            entry.x = getX() + width / 2 - getRowWidth() / 2;
            entry.y = getY() + 4 + i * itemHeight - (int) scrollAmount;
            entry.width = getRowWidth();
            entry.height = itemHeight;
        }
    }

    @Override
    protected String label() {
        return children.size() + " rows, scrolled " + (int) scrollAmount;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        positionEntries();
        for (E entry : children) {
            if (entry.y + itemHeight > getY() && entry.y < getY() + height) {
                if (entry == selected) {
                    graphics.outline(entry.x, entry.y, entry.width, entry.height, 0xFFFFFFFF);
                }
                entry.extractContent(graphics, mouseX, mouseY, entry.isMouseOver(mouseX, mouseY), partialTick);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) {
            return false;
        }
        positionEntries();
        for (E entry : List.copyOf(children)) {
            if (entry.isMouseOver(event.x(), event.y()) && entry.mouseClicked(event, doubleClick)) {
                setSelected(entry);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double rows) {
        // A positive count moves the rows up here, while in the game a positive wheel value
        // scrolls toward the top.
        scrollAmount += rows * itemHeight;
        positionEntries();
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        int x, y, width, height;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public void visitWidgets(Consumer<AbstractWidget> visitor) {
        }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        public int getContentX() {
            return x + 2;
        }

        public int getContentY() {
            return y + 2;
        }

        public int getContentWidth() {
            return width - 4;
        }

        public int getContentYMiddle() {
            return y + height / 2;
        }
    }
}
