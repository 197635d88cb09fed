/*
 * Shows a list of string ids with a search box and Select/Cancel buttons. Every text change
 * rebuilds the list from allItems through FuzzySearch, keeping only matches and ordering them by
 * how tightly their matched characters cluster. Each row pre-builds a label with the matched
 * characters in bold gold. Choosing an entry, by Select or by double-click, passes its id to
 * onSelect and returns to the parent screen; Cancel and closing return without calling it.
 */
package com.norrelix.arrowopts.screen;

import com.norrelix.arrowopts.util.FuzzySearch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public class SearchableListScreen extends Screen {
    /** Highlight color for fuzzy match characters — golden yellow */
    private static final int HIGHLIGHT_COLOR = 0xFFD700;

    private final Screen parent;
    /**
     * Read again on each refresh; its order is the order shown when the filter is empty and the
     * tie order after sorting.
     */
    private final List<String> allItems;
    /**
     * Called with the chosen id before the screen switches back to the parent.
     */
    private final Consumer<String> onSelect;

    private EditBox searchBox;
    private ItemList itemList;

    public SearchableListScreen(Screen parent, Component title, List<String> allItems, Consumer<String> onSelect) {
        super(title);
        this.parent = parent;
        this.allItems = allItems;
        this.onSelect = onSelect;
    }

    @Override
    protected void init() {
        // Search box
        this.searchBox = new EditBox(this.font, this.width / 2 - 120, 22, 240, 20, Component.translatable("arrowopts.screen.search"));
        this.searchBox.setHint(Component.translatable("arrowopts.screen.search.hint"));
        this.searchBox.setMaxLength(256);
        // Fires on each text change, so every keystroke rebuilds the whole list.
        this.searchBox.setResponder(this::updateFilter);
        this.addRenderableWidget(this.searchBox);

        // Item list
        this.itemList = new ItemList(this.minecraft, this.width, this.height - 96, 48, 18);
        this.addRenderableWidget(this.itemList);

        // Populate with initial items
        this.refreshList("");

        // Select button
        this.addRenderableWidget(Button.builder(Component.translatable("arrowopts.screen.select"), (btn) -> {
            // With no row selected the button does nothing and the screen stays open.
            ItemEntry selected = this.itemList.getSelected();
            if (selected != null) {
                this.onSelect.accept(selected.id);
                this.minecraft.setScreen(this.parent);
            }
        }).pos(this.width / 2 - 124, this.height - 42).width(120).build());

        // Cancel button
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), (btn) -> {
            this.minecraft.setScreen(this.parent);
        }).pos(this.width / 2 + 4, this.height - 42).width(120).build());
    }

    private void updateFilter(String filter) {
        refreshList(filter);
    }

    private void refreshList(String filter) {
        this.itemList.clearEntries();

        // An empty filter lists every item in allItems order with no highlighting, skipping the
        // matcher.
        if (filter.isEmpty()) {
            for (String item : this.allItems) {
                this.itemList.addEntry(new ItemEntry(item, new int[0]));
            }
        } else {
            // Collect matches with their spans for sorting
            record Match(String id, int[] indices, int span) {}
            List<Match> matches = new ArrayList<>();
            for (String item : this.allItems) {
                int[] indices = FuzzySearch.fuzzyMatch(filter, item);
                if (indices != null) {
                    // Span is the last matched index minus the first: filter "ar" on "arrow"
                    // matches indices 0 and 1, giving span 1.
                    int span = indices.length > 0 ? indices[indices.length - 1] - indices[0] : 0;
                    matches.add(new Match(item, indices, span));
                }
            }
            // Sort by span ascending — compact matches first
            matches.sort((a, b) -> Integer.compare(a.span(), b.span()));
            for (Match m : matches) {
                this.itemList.addEntry(new ItemEntry(m.id(), m.indices()));
            }
        }
    }

    /**
     * Builds a styled Component where the characters at the given indices are
     * rendered in golden-yellow bold, and the rest unstyled.
     */
    private static Component buildHighlighted(String text, int[] matchedIndices) {
        // An empty index array, as in the empty-filter case, yields one plain literal.
        if (matchedIndices.length == 0) {
            return Component.literal(text);
        }

        // Build a set of matched positions for fast lookup
        Set<Integer> matched = new HashSet<>();
        for (int idx : matchedIndices) {
            matched.add(idx);
        }

        Style highlightStyle = Style.EMPTY.withColor(HIGHLIGHT_COLOR).withBold(true);
        MutableComponent result = Component.empty();

        int i = 0;
        // Walks the text once, emitting alternating runs: each run of matched characters becomes
        // one bold gold literal and each unmatched run a plain one. For "arrow" with indices {0,1}
        // this gives a gold "ar" followed by a plain "row".
        while (i < text.length()) {
            if (matched.contains(i)) {
                // Accumulate consecutive matched characters
                StringBuilder sb = new StringBuilder();
                while (i < text.length() && matched.contains(i)) {
                    sb.append(text.charAt(i++));
                }
                result.append(Component.literal(sb.toString()).withStyle(highlightStyle));
            } else {
                // Accumulate consecutive unmatched characters
                StringBuilder sb = new StringBuilder();
                while (i < text.length() && !matched.contains(i)) {
                    sb.append(text.charAt(i++));
                }
                result.append(Component.literal(sb.toString()));
            }
        }

        return result;
    }

    @Override
    public void onClose() {
        // Closing by Escape returns to the parent without calling onSelect.
        this.minecraft.setScreen(this.parent);
    }

    class ItemList extends ObjectSelectionList<ItemEntry> {
        public ItemList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
            super(minecraft, width, height, y, itemHeight);
        }

        @Override
        public int getRowWidth() {
            return 260;
        }

        /**
         * These public overrides only delegate to the superclass, giving refreshList in the
         * enclosing screen direct access.
         */
        @Override
        public int addEntry(ItemEntry entry) {
            return super.addEntry(entry);
        }

        @Override
        public void clearEntries() {
            super.clearEntries();
        }
    }

    class ItemEntry extends ObjectSelectionList.Entry<ItemEntry> {
        /**
         * The raw item string; onSelect and narration use it, not the highlighted label.
         */
        final String id;
        /** Pre-built component with highlighted matched characters. */
        private final Component highlightedName;

        /**
         * The label is built once here and reused on every frame.
         */
        ItemEntry(String id, int[] matchedIndices) {
            this.id = id;
            this.highlightedName = buildHighlighted(id, matchedIndices);
        }

        @Override
        public Component getNarration() {
            return Component.literal(this.id);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Set selection
            SearchableListScreen.this.itemList.setSelected(this);
            // A single click only selects; a double-click also confirms, just like the Select
            // button.
            if (doubleClick) {
                SearchableListScreen.this.onSelect.accept(this.id);
                SearchableListScreen.this.minecraft.setScreen(SearchableListScreen.this.parent);
            }
            return true;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor context, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // The selected row draws in opaque white and others in opaque light gray; gold runs
            // keep their own style color.
            int color = SearchableListScreen.this.itemList.getSelected() == this ? 0xFFFFFFFF : 0xFFC0C0C0;
            context.text(SearchableListScreen.this.font, this.highlightedName, this.getContentX() + 2, this.getContentYMiddle() - 4, color);
        }
    }
}
