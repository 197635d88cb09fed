/*
 * Client editor for the mod's config: a scrollable list of entity-to-sound rows, a default-sound
 * picker, volume and pitch sliders, and Save, Cancel and donate buttons. The constructor copies
 * the values from Config into the screen's own fields and mappingEntries, and Config changes only
 * when save runs. Cancel and Escape return to the parent without writing anything. Choosing an
 * entity or a sound opens a SearchableListScreen, and its callback writes the choice back into the
 * shared MappingEntry or into currentDefaultSound. init rebuilds every widget from these fields
 * each time it runs.
 */
package com.norrelix.arrowopts.screen;

import com.norrelix.arrowopts.Config;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;

public class ArrowOptsConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Working copy of the mappings. Each row widget holds a reference to one of these objects, so
     * edits made through a row are what save reads.
     */
    private final List<MappingEntry> mappingEntries = new ArrayList<>();
    private MappingList mappingList;
    private ExtendedSlider volumeSlider;
    private ExtendedSlider pitchSlider;
    private String currentDefaultSound;
    /**
     * Stored in config units (volume 0.0–1.0, pitch 0.5–2.0), not as the sliders' percentages.
     */
    private double currentVolume;
    private double currentPitch;
    private Button defaultSoundButton;

    public ArrowOptsConfigScreen(Screen parent) {
        super(Component.translatable("arrowopts.config.title"));
        this.parent = parent;
        this.currentDefaultSound = Config.DEFAULT_SOUND.get();
        this.currentVolume = Config.VOLUME.get();
        this.currentPitch = Config.PITCH.get();
        loadMappingsFromConfig();
    }

    private void loadMappingsFromConfig() {
        mappingEntries.clear();
        for (String mapping : Config.ENTITY_SOUND_MAPPINGS.get()) {
            // Uses the same first-"=" split as Config. A string without "=" never enters the
            // editor, so saving leaves it out of the new list.
            String[] parts = mapping.split("=", 2);
            if (parts.length == 2) {
                mappingEntries.add(new MappingEntry(parts[0].trim(), parts[1].trim()));
            }
        }
    }

    @Override
    protected void init() {
        // The old sliders still hold the values set before another screen (such as donate) opened.
        syncSliderValues();
        // Title (centered)
        addRenderableWidget(new StringWidget(0, 8, this.width, 12, this.title, this.font));

        // Footer layout (bottom-up from this.height):
        // Row 3 (this.height - 24): Donate | Save | Cancel
        // Row 2 (footerStart + 40): Volume | Pitch sliders
        // Row 1 (footerStart + 18): Default Sound [selector]
        // [+ Add Mapping]           (footerStart - 1, above controls)
        // Scrollable list:          28 .. footerStart
        int footerStart = this.height - 88;

        // Scrollable mapping list
        this.mappingList = new MappingList(this.minecraft, this.width, footerStart - 28, 28, 24);
        // Worked layout for a screen 240 pixels high: footerStart is 152, so the list runs from y
        // 28 to 152 with 24-pixel rows. The add button sits at 151, the default-sound row at 170,
        // the sliders at 192 and the bottom buttons at 216.
        addRenderableWidget(this.mappingList);
        // Must come after the list is created, because each init replaces mappingList with a new,
        // empty widget.
        rebuildMappingListWidget();

        // Add mapping button (centered, below the list)
        addRenderableWidget(Button.builder(Component.translatable("arrowopts.config.add_mapping"), btn -> {
            // A new row starts filled in, because save drops any row that has a blank side.
            mappingEntries.add(new MappingEntry("minecraft:zombie", "minecraft:entity.arrow.hit_player"));
            rebuildMappingListWidget();
        }).pos(this.width / 2 - 75, footerStart - 1).size(150, 16).build());

        // Controls block: x=controlLeft, width=310, centered
        int controlLeft = this.width / 2 - 155;
        int controlWidth = 310;

        // Row 1: Default sound selector label + button (footerStart + 18)
        int row1Y = footerStart + 18;
        addRenderableWidget(new StringWidget(controlLeft, row1Y, 80, 20,
                Component.translatable("arrowopts.config.default_sound"), font));
        // The callback runs after the selector finishes. It reads the defaultSoundButton field at
        // call time, so if init has run again in the meantime, the label update reaches the
        // rebuilt button.
        defaultSoundButton = addRenderableWidget(
                Button.builder(getDefaultSoundLabel(), btn -> openSoundSelector(selected -> {
                    currentDefaultSound = selected;
                    defaultSoundButton.setMessage(getDefaultSoundLabel());
                })).pos(controlLeft + 82, row1Y).size(controlWidth - 82, 20).build()
        );

        // Row 2: Volume + Pitch sliders (footerStart + 40)
        int row2Y = row1Y + 22;
        // (310 - 6) / 2 = 152 pixels per slider, which leaves a 6-pixel gap between the two.
        int sliderWidth = (controlWidth - 6) / 2;

        // Volume is shown as a whole percentage on 0–100 with a step of 10. A config value of 1.0
        // starts the slider at 100, and syncSliderValues divides by 100 to get back to config
        // units.
        volumeSlider = new ExtendedSlider(
                controlLeft, row2Y, sliderWidth, 20,
                Component.translatable("arrowopts.config.volume").append(": "),
                Component.literal("%"), 0, 100, Math.round(currentVolume * 100), 10,
                0, true
        );
        addRenderableWidget(volumeSlider);

        // Pitch 0.5–2.0 maps to 50–200 the same way, so the default 1.0 starts at 100.
        pitchSlider = new ExtendedSlider(
                controlLeft + sliderWidth + 6, row2Y, sliderWidth, 20,
                Component.translatable("arrowopts.config.pitch").append(": "),
                Component.literal("%"), 50, 200, Math.round(currentPitch * 100), 10,
                0, true
        );
        addRenderableWidget(pitchSlider);

        // Row 3: Donate (left) | Save | Cancel (center)
        int row3Y = this.height - 24;
        addRenderableWidget(new DonateButton(controlLeft, row3Y, 80, 20));

        addRenderableWidget(Button.builder(Component.translatable("arrowopts.config.save"), btn -> {
            // Writes the config and refreshes the sound cache before returning to the parent.
            save();
            minecraft.setScreen(parent);
        }).pos(this.width / 2 - 52, row3Y).size(100, 20).build());

        // Cancel discards all pending edits, because nothing has been written to Config yet.
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), btn ->
                minecraft.setScreen(parent)
        ).pos(this.width / 2 + 52, row3Y).size(100, 20).build());
    }

    private Component getDefaultSoundLabel() {
        // A null or blank default shows the translated "none" label, which matches Config treating
        // a blank default as disabled.
        return (currentDefaultSound == null || currentDefaultSound.isBlank())
                ? Component.translatable("arrowopts.config.none")
                : Component.literal(currentDefaultSound);
    }

    private void rebuildMappingListWidget() {
        // Rows are recreated from scratch so that each row's captured index equals its current
        // position in mappingEntries. The remove button depends on this.
        mappingList.clearEntries();
        for (int i = 0; i < mappingEntries.size(); i++) {
            mappingList.addEntry(new MappingListEntry(i, mappingEntries.get(i)));
        }
    }

    private void syncSliderValues() {
        // The sliders are null on the first init, so the values loaded from Config are kept.
        if (volumeSlider != null) {
            currentVolume = volumeSlider.getValue() / 100.0;
        }
        if (pitchSlider != null) {
            currentPitch = pitchSlider.getValue() / 100.0;
        }
    }

    private void save() {
        syncSliderValues();
        List<String> mappings = new ArrayList<>();
        for (MappingEntry entry : mappingEntries) {
            // Rows with a blank side are left out. The others are joined back into "entity=sound"
            // strings, which pass Config's validator.
            if (!entry.entityId.isBlank() && !entry.soundId.isBlank()) {
                mappings.add(entry.entityId + "=" + entry.soundId);
            }
        }
        Config.ENTITY_SOUND_MAPPINGS.set(mappings);
        Config.DEFAULT_SOUND.set(currentDefaultSound != null ? currentDefaultSound : "");
        Config.VOLUME.set(currentVolume);
        Config.PITCH.set(currentPitch);
        // SPEC.save writes the file, and rebuildSoundMap then refreshes the cache so lookups use
        // the new values right away.
        Config.SPEC.save();
        Config.rebuildSoundMap();
    }

    private void openEntitySelector(Consumer<String> onSelect) {
        // Capture any pending slider values before switching to the search screen
        syncSliderValues();
        // Offers every registered entity type id, sorted alphabetically by the full id string.
        List<String> entities = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .map(Identifier::toString)
                .sorted()
                .collect(Collectors.toList());
        minecraft.setScreen(new SearchableListScreen(
                this, Component.translatable("arrowopts.config.select_entity"), entities, onSelect));
    }

    private void openSoundSelector(Consumer<String> onSelect) {
        syncSliderValues();
        // Works like the entity selector but lists sound event ids.
        List<String> sounds = BuiltInRegistries.SOUND_EVENT.keySet().stream()
                .map(Identifier::toString)
                .sorted()
                .collect(Collectors.toList());
        minecraft.setScreen(new SearchableListScreen(
                this, Component.translatable("arrowopts.config.select_sound"), sounds, onSelect));
    }

    @Override
    public void onClose() {
        // Escape acts like Cancel: pending edits are discarded.
        minecraft.setScreen(parent);
    }

    // ── Mapping entry data ──────────────────────────────────────────────

    static class MappingEntry {
        /**
         * Left mutable so the selector callbacks can change a row in place.
         */
        String entityId;
        String soundId;

        MappingEntry(String entityId, String soundId) {
            this.entityId = entityId;
            this.soundId = soundId;
        }
    }

    // ── Mapping list (scrollable area for entity→sound rows) ────────────

    class MappingList extends ObjectSelectionList<MappingListEntry> {
        public MappingList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
            super(minecraft, width, height, y, itemHeight);
        }

        @Override
        public int getRowWidth() {
            // Leaves 20 pixels on each side. Each row lays out its buttons inside this width.
            return ArrowOptsConfigScreen.this.width - 40;
        }

        @Override
        public int addEntry(MappingListEntry entry) {
            // Redeclared as public so the enclosing screen's rebuildMappingListWidget can call it.
            return super.addEntry(entry);
        }

        public void clearEntries() {
            super.clearEntries();
        }
    }

    // ── Individual mapping row ──────────────────────────────────────────

    class MappingListEntry extends ObjectSelectionList.Entry<MappingListEntry> {
        /**
         * The row's position in mappingEntries when it was built. It stays valid because any
         * change to the list is followed by a full rebuild.
         */
        private final int index;
        private final MappingEntry mapping;
        private final Button entityButton;
        private final Button soundButton;
        private final Button removeButton;

        MappingListEntry(int index, MappingEntry mapping) {
            this.index = index;
            this.mapping = mapping;

            this.entityButton = Button.builder(
                    Component.literal(mapping.entityId),
                    btn -> openEntitySelector(selected -> {
                        // Writes into the shared MappingEntry, so the choice survives even if this
                        // row is rebuilt.
                        mapping.entityId = selected;
                        btn.setMessage(Component.literal(selected));
                    })
            ).size(130, 20).build();

            this.soundButton = Button.builder(
                    Component.literal(mapping.soundId),
                    btn -> openSoundSelector(selected -> {
                        mapping.soundId = selected;
                        btn.setMessage(Component.literal(selected));
                    })
            ).size(150, 20).build();

            this.removeButton = Button.builder(
                    Component.literal("×").withStyle(Style.EMPTY.withBold(true)),
                    btn -> {
                        // Removes by position. The rebuild that follows gives every remaining row
                        // its new index.
                        mappingEntries.remove(index);
                        rebuildMappingListWidget();
                    }
            ).size(20, 20).build();
        }

        @Override
        public Component getNarration() {
            return Component.literal(mapping.entityId + " = " + mapping.soundId);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // The row's buttons are not registered with the screen, so clicks are forwarded by
            // hand. Hit tests use the positions set by the last extractContent call and are
            // checked in this order: entity, sound, remove.
            double mx = event.x();
            double my = event.y();
            if (entityButton.isMouseOver(mx, my)) return entityButton.mouseClicked(event, doubleClick);
            if (soundButton.isMouseOver(mx, my)) return soundButton.mouseClicked(event, doubleClick);
            if (removeButton.isMouseOver(mx, my)) return removeButton.mouseClicked(event, doubleClick);
            return false;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int cx = getContentX();
            int cy = getContentY();
            int cw = getContentWidth();

            int entityBtnW = 130;
            // Example with a 280-pixel content width: the sound button is 280 - 130 - 20 - 18 =
            // 112 wide and runs from cx+146 to cx+258. The remove button fills cx+260 to cx+280,
            // leaving a 2-pixel gap.
            int soundBtnW = cw - entityBtnW - 20 - 18;
            int removeBtnW = 20;

            // Positions are set every frame because scrolling moves the row.
            entityButton.setPosition(cx, cy);
            entityButton.setWidth(entityBtnW);
            entityButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

            // Draw "=" separator
            graphics.text(font, Component.literal("="), cx + entityBtnW + 4, cy + 6, 0xFFFFFFFF);

            // The 16-pixel gap after the entity button holds the "=" drawn at cx+134.
            soundButton.setPosition(cx + entityBtnW + 16, cy);
            soundButton.setWidth(soundBtnW);
            soundButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

            removeButton.setPosition(cx + cw - removeBtnW, cy);
            removeButton.setWidth(removeBtnW);
            removeButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public void visitWidgets(Consumer<AbstractWidget> visitor) {
            // Exposes the row's three buttons to any code that walks child widgets.
            visitor.accept(entityButton);
            visitor.accept(soundButton);
            visitor.accept(removeButton);
        }
    }

    // ── Animated donate button ──────────────────────────────────────────

    static class DonateButton extends Button {
        private static final int COLOR_BG = 0xFF2D1B4E;
        private static final int COLOR_BG_HOVER = 0xFF4A2D7A;
        private static final int COLOR_BORDER = 0xFFB44DFF;
        private static final int COLOR_TEXT = 0xFFFFD700;
        /**
         * Grows by partialTick × 0.05 on each draw, so the speed of the pulse depends on how often
         * frames are drawn.
         */
        private float animTimer = 0;

        DonateButton(int x, int y, int width, int height) {
            super(x, y, width, height, Component.literal("\u2764 Donate").withStyle(Style.EMPTY.withBold(true)),
                    DonateButton::onDonatePress, DEFAULT_NARRATION);
        }

        private static void onDonatePress(Button btn) {
            Minecraft mc = Minecraft.getInstance();
            // The current screen becomes the parent, so Back returns to the config screen, and its
            // init then restores the slider values.
            mc.setScreen(new DonateScreen(mc.screen));
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            animTimer += partialTick * 0.05f;
            boolean hover = isHovered();
            // Hovering switches the fill to the lighter purple.
            int bgColor = hover ? COLOR_BG_HOVER : COLOR_BG;

            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bgColor);
            graphics.outline(getX(), getY(), getWidth(), getHeight(), COLOR_BORDER);

            // Pulsing gold text
            float pulse = (float) (1.0 + 0.15 * Math.sin(animTimer * 4.0f));
            // pulse swings between 0.85 and 1.15. Clamping it at 1 gives an alpha from 216 (255 ×
            // 0.85, truncated) up to 255, and the text stays fully opaque for the upper half of
            // each cycle.
            int alpha = (int) (255 * Math.min(1.0f, pulse));
            // Puts alpha in the top byte above the gold RGB. Alpha never exceeds 255, so the OR
            // cannot spill into the color bits.
            int textColor = (alpha << 24) | 0xFFD700;

            Component msg = getMessage();
            int textW = Minecraft.getInstance().font.width(msg);
            int tx = getX() + (getWidth() - textW) / 2;
            // Centers the text vertically for an 8-pixel glyph height: on a 20-pixel button it
            // lands at y+6.
            int ty = getY() + (getHeight() - 8) / 2;
            graphics.text(Minecraft.getInstance().font, msg, tx, ty, textColor);
        }
    }

    // ── Donate screen with links to donation services ───────────────────

    static class DonateScreen extends Screen {
        private final Screen parent;

        DonateScreen(Screen parent) {
            super(Component.translatable("arrowopts.donate.title"));
            this.parent = parent;
        }

        @Override
        protected void init() {
            int cx = this.width / 2;
            // The content block sits 40 pixels above center: the message at cy-20, the two link
            // buttons at cy+5 and cy+30, and Back at cy+65.
            int cy = this.height / 2 - 40;

            // Thank you message
            addRenderableWidget(new StringWidget(0, cy - 20, this.width, 12,
                    Component.translatable("arrowopts.donate.message"), font));

            // Donate buttons
            addRenderableWidget(Button.builder(
                    Component.literal("☕ Buy Me a Coffee").withStyle(Style.EMPTY.withBold(true)),
                    btn -> Util.getPlatform().openUri(URI.create("https://www.buymeacoffee.com"))
            ).pos(cx - 100, cy + 5).size(200, 20).build());

            // Each link is handed to the platform's URI opener, which passes it to the system's
            // default handler.
            addRenderableWidget(Button.builder(
                    Component.literal("⭐ Patreon").withStyle(Style.EMPTY.withBold(true)),
                    btn -> Util.getPlatform().openUri(URI.create("https://www.patreon.com"))
            ).pos(cx - 100, cy + 30).size(200, 20).build());

            addRenderableWidget(Button.builder(Component.translatable("gui.back"), btn ->
                    minecraft.setScreen(parent)
            ).pos(cx - 50, cy + 65).size(100, 20).build());
        }

        @Override
        public void onClose() {
            // Escape returns to the config screen instead of closing it as well.
            minecraft.setScreen(parent);
        }
    }
}
