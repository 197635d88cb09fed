/*
 * Provides the in-game editor for the mod's projectile sound settings. The constructor copies
 * CommonConfig into mutable ProjectileGroup and MappingEntry objects, with the global group first.
 * init lays out a scrolling list of rows built from those groups, plus footer controls for master
 * volume, master mute, donate, save and cancel. Row widgets edit the shared group and mapping
 * objects in place, while add and remove actions change the group or mapping lists and rebuild the
 * rows. Selector buttons open a SearchableListScreen over registry ids and write the chosen id
 * back through a callback. Only Save writes to CommonConfig, so Cancel or Escape drops every edit.
 */
package com.norrelix.arrowopts.screen;

import com.norrelix.arrowopts.CommonConfig;
import com.norrelix.arrowopts.ProjectileConfig;
import com.norrelix.arrowopts.SoundMapping;
import com.norrelix.arrowopts.util.ProjectileFilter;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Util;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;

public class ArrowOptsConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Working copy of all groups. Index 0 is always the global group (projectileId null), because
     * loadMappingsFromConfig adds it before any other and only non-global groups get a remove
     * button. Rows change these objects directly, so edits live here until save.
     */
    private final List<ProjectileGroup> groups = new ArrayList<>();
    private MappingList mappingList;

    private Slider volumeSlider;
    private Button globalMuteButton;
    /**
     * Master volume as a fraction from 0.0 to 1.0. The slider works in whole percent, so 0.35
     * shows as 35.
     */
    private double currentVolume;
    private boolean isGlobalMuted;
    /**
     * Read from the config and written back unchanged by save, since no control on this screen
     * edits it.
     */
    private int currentDeduplicationDelay;

    public ArrowOptsConfigScreen(Screen parent) {
        super(Component.translatable("arrowopts.config.title"));
        this.parent = parent;
        this.currentVolume = CommonConfig.INSTANCE.getVolume();
        this.isGlobalMuted = CommonConfig.INSTANCE.isMuted();
        this.currentDeduplicationDelay = CommonConfig.INSTANCE.getDeduplicationDelay();
        loadMappingsFromConfig();
    }

    /**
     * Rebuilds groups from the config map in two passes: first the exact "global" key, then every
     * other key. Map keys and sound ids are trimmed, and a null sound becomes an empty string, so
     * rows never hold null ids.
     */
    private void loadMappingsFromConfig() {
        groups.clear();
        Map<String, ProjectileConfig> mappings = CommonConfig.INSTANCE.getEntitySoundMappings();

        ProjectileConfig globalConf = mappings.get("global");
        ProjectileGroup globalGroup = new ProjectileGroup();
        globalGroup.projectileId = null;
        if (globalConf != null) {
            // With no default sound the group gets an empty string, and volume and pitch stay
            // null; the sliders later show null as 100.
            globalGroup.defaultSound = globalConf.defaultSound != null ? globalConf.defaultSound.sound : "";
            globalGroup.defaultVolume = globalConf.defaultSound != null ? globalConf.defaultSound.volume : null;
            globalGroup.defaultPitch = globalConf.defaultSound != null ? globalConf.defaultSound.pitch : null;
            globalGroup.muted = globalConf.muted;
            for (Map.Entry<String, SoundMapping> entry : globalConf.mapping.entrySet()) {
                globalGroup.mappings.add(new MappingEntry(
                    entry.getKey().trim(),
                    entry.getValue().sound != null ? entry.getValue().sound.trim() : "",
                    entry.getValue().volume,
                    entry.getValue().pitch
                ));
            }
        } else {
            // Even with no "global" entry in the config, a global group is still created, so the
            // list always starts with it.
            globalGroup.defaultSound = "";
        }
        groups.add(globalGroup);

        // Keys go through getOrCreateGroup after trimming, so "minecraft:arrow" and "
        // minecraft:arrow" land in one group. The later key overwrites the default sound and mute
        // flag, and its mappings are appended.
        for (Map.Entry<String, ProjectileConfig> entry : mappings.entrySet()) {
            String proj = entry.getKey().trim();
            // A key that trims to "global" is skipped here, because only the exact key feeds the
            // global group above.
            if ("global".equals(proj)) continue;
            ProjectileGroup group = getOrCreateGroup(proj);
            group.defaultSound = entry.getValue().defaultSound != null ? entry.getValue().defaultSound.sound : "";
            group.defaultVolume = entry.getValue().defaultSound != null ? entry.getValue().defaultSound.volume : null;
            group.defaultPitch = entry.getValue().defaultSound != null ? entry.getValue().defaultSound.pitch : null;
            group.muted = entry.getValue().muted;
            for (Map.Entry<String, SoundMapping> mapping : entry.getValue().mapping.entrySet()) {
                group.mappings.add(new MappingEntry(
                    mapping.getKey().trim(),
                    mapping.getValue().sound != null ? mapping.getValue().sound.trim() : "",
                    mapping.getValue().volume,
                    mapping.getValue().pitch
                ));
            }
        }
    }

    /**
     * Linear search by exact id, appending a new empty group when none matches. It never returns
     * the global group, since projectileId.equals(null) is false. This is also how the
     * add-projectile button avoids duplicate groups.
     */
    private ProjectileGroup getOrCreateGroup(String projectileId) {
        for (ProjectileGroup group : groups) {
            if (projectileId.equals(group.projectileId)) return group;
        }
        ProjectileGroup newGroup = new ProjectileGroup();
        newGroup.projectileId = projectileId;
        groups.add(newGroup);
        return newGroup;
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(0, 8, this.width, 12, this.title, this.font));

        // Layout example for height 240: the footer starts at 184, the list spans y 28 to 184
        // (height 156) with 24-pixel rows, and the volume row sits at y 190.
        int footerStart = this.height - 56;
        this.mappingList = new MappingList(this.minecraft, this.width, footerStart - 28, 28, 24);
        addRenderableWidget(this.mappingList);
        // Each init builds a new MappingList, so the rows must be rebuilt from groups every time,
        // including when the screen comes back from a selector or donate screen.
        rebuildMappingListWidget();

        // Centers a 310-pixel control strip. With width 400 it starts at x 45.
        int controlLeft = this.width / 2 - 155;
        int controlWidth = 310;
        int row2Y = footerStart + 6;
        int muteBtnSize = 20;
        // 310 - 20 - 6 = 284, so the mute button, a 6-pixel gap and the slider together fill the
        // strip exactly.
        int volumeSliderWidth = controlWidth - muteBtnSize - 6;

        // Only flips the local flag and the icon; nothing reaches CommonConfig until Save.
        this.globalMuteButton = Button.builder(Component.literal(isGlobalMuted ? "🔇" : "🔊"), btn -> {
            isGlobalMuted = !isGlobalMuted;
            btn.setMessage(Component.literal(isGlobalMuted ? "🔇" : "🔊"));
        }).pos(controlLeft, row2Y).size(muteBtnSize, 20).build();
        addRenderableWidget(this.globalMuteButton);

        // The slider runs in whole percent from 0 to 100. The callback turns the value back into a
        // fraction, so 75 stores 0.75.
        this.volumeSlider = new Slider(
            controlLeft + muteBtnSize + 6, row2Y, volumeSliderWidth, 20,
            Component.translatable("arrowopts.config.volume").append(": "),
            Component.translatable("arrowopts.config.percent"),
            0, 100, Math.round(currentVolume * 100), val -> currentVolume = val / 100.0
        );
        addRenderableWidget(this.volumeSlider);

        int bottomY = this.height - 24;
        addRenderableWidget(new DonateButton(controlLeft, bottomY, 80, 20));
        // Save is centered just left of the middle and Cancel just right of it. With width 400
        // they span x 148 to 248 and 252 to 352.
        addRenderableWidget(Button.builder(Component.translatable("arrowopts.config.save"), btn -> {
            // save runs before leaving, so the parent screen is shown only after the config has
            // been written.
            save(); this.minecraft.setScreen(parent);
        }).pos(this.width / 2 - 52, bottomY).size(100, 20).build());
        // Cancel returns without calling save, which discards all edits to groups, volume and
        // mute.
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), btn -> this.minecraft.setScreen(parent))
            .pos(this.width / 2 + 52, bottomY).size(100, 20).build());
    }

    /**
     * Order per group: header, default sound row, one row per mapping, then an add-mapping row. A
     * single add-projectile row ends the list. Called after every add or remove, because rows keep
     * direct references to their group and mapping.
     */
    private void rebuildMappingListWidget() {
        this.mappingList.clearEntries();
        for (ProjectileGroup group : groups) {
            this.mappingList.addEntry(new GroupHeaderEntry(group));
            this.mappingList.addEntry(new DefaultSoundEntry(group));
            for (MappingEntry mapping : group.mappings) {
                this.mappingList.addEntry(new MappingEntryRow(group, mapping));
            }
            this.mappingList.addEntry(new AddMappingEntry(group));
        }
        this.mappingList.addEntry(new AddGroupEntry());
    }

    /**
     * init builds a fresh volume slider from currentVolume when this screen is shown again.
     * Copying the slider value here before leaving keeps the latest position.
     */
    private void syncSliderValues() {
        if (volumeSlider != null) {
            this.currentVolume = volumeSlider.getActualValue() / 100.0;
        }
    }

    /**
     * Converts groups back into a config map keyed by projectile id. The LinkedHashMap keeps the
     * list order, so "global" is written first.
     */
    private void save() {
        syncSliderValues();

        Map<String, ProjectileConfig> outMappings = new LinkedHashMap<>();
        for (ProjectileGroup group : groups) {
            ProjectileConfig config = new ProjectileConfig();
            // Volume and pitch are passed as they are, so a group whose sliders were never moved
            // saves null rather than 1.0.
            config.defaultSound = new SoundMapping(group.defaultSound != null ? group.defaultSound : "", group.defaultVolume, group.defaultPitch);
            config.muted = group.muted;
            for (MappingEntry entry : group.mappings) {
                // Rows with a blank entity or sound id are dropped. Two rows with the same entity
                // id collapse into one, and the later row wins in put.
                if (!entry.entityId.isBlank() && !entry.soundId.isBlank()) {
                    config.mapping.put(entry.entityId, new SoundMapping(entry.soundId, entry.volume, entry.pitch));
                }
            }
            String key = group.projectileId == null ? "global" : group.projectileId;
            outMappings.put(key, config);
        }
        // The setters run first, then save, then rebuildSoundMap, so the rebuild sees the values
        // just set.
        CommonConfig.INSTANCE.setEntitySoundMappings(outMappings);
        CommonConfig.INSTANCE.setVolume((float) currentVolume);
        CommonConfig.INSTANCE.setMuted(isGlobalMuted);
        CommonConfig.INSTANCE.setDeduplicationDelay(currentDeduplicationDelay);
        CommonConfig.INSTANCE.save();
        CommonConfig.INSTANCE.rebuildSoundMap();
    }

    /**
     * Offers every entity type id that passes one of three checks, tried in order. The first is
     * whether the base class extends Projectile. The second is whether the built-in holder carries
     * the arrows, impact-projectiles or redirectable-projectile tag. The last is
     * ProjectileFilter.isProjectileId.
     */
    private void openProjectileSelector(Consumer<String> onSelect) {
        syncSliderValues();
        List<String> allEntities = BuiltInRegistries.ENTITY_TYPE.keySet().stream().map(Identifier::toString).collect(Collectors.toList());
        List<String> projectiles = ProjectileFilter.filterProjectiles(allEntities, id -> {
            Identifier identifier = Identifier.tryParse(id);
            if (identifier == null) return false;
            EntityType<?> type = null;
            // Any Throwable from a lookup is swallowed, so a failing check falls through to the
            // next one instead of aborting the list.
            try {
                type = BuiltInRegistries.ENTITY_TYPE.getOptional(identifier).orElse(null);
                if (type != null && Projectile.class.isAssignableFrom(type.getBaseClass())) return true;
            } catch (Throwable ignored) {}
            try {
                Holder<EntityType<?>> holder = type != null ? type.builtInRegistryHolder() : null;
                if (holder != null && (holder.is(EntityTypeTags.ARROWS) || holder.is(EntityTypeTags.IMPACT_PROJECTILES) || holder.is(EntityTypeTags.REDIRECTABLE_PROJECTILE))) return true;
            } catch (Throwable ignored) {}
            // Reached when neither class nor tag matched, or both lookups threw. The decision is
            // then left to the id-based check alone.
            return ProjectileFilter.isProjectileId(id);
        });
        this.minecraft.setScreen(new SearchableListScreen(this, Component.translatable("arrowopts.config.select_projectile"), projectiles, onSelect));
    }

    private void openEntitySelector(Consumer<String> onSelect) {
        syncSliderValues();
        // Every entity type id, sorted as strings, so mapping rows can target any entity.
        List<String> entities = BuiltInRegistries.ENTITY_TYPE.keySet().stream().map(Identifier::toString).sorted().collect(Collectors.toList());
        this.minecraft.setScreen(new SearchableListScreen(this, Component.translatable("arrowopts.config.select_entity"), entities, onSelect));
    }

    private void openSoundSelector(Consumer<String> onSelect) {
        syncSliderValues();
        // Every registered sound event id, sorted as strings.
        List<String> sounds = BuiltInRegistries.SOUND_EVENT.keySet().stream().map(Identifier::toString).sorted().collect(Collectors.toList());
        this.minecraft.setScreen(new SearchableListScreen(this, Component.translatable("arrowopts.config.select_sound"), sounds, onSelect));
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    /**
     * One editable group: a null projectileId marks the global group. A null default volume or
     * pitch means no value has been chosen.
     */
    static class ProjectileGroup { String projectileId, defaultSound; Float defaultVolume, defaultPitch; boolean muted; List<MappingEntry> mappings = new ArrayList<>(); }
    /**
     * One entity-to-sound row within a group. volume and pitch stay null until their slider is
     * moved.
     */
    static class MappingEntry { String entityId, soundId; Float volume, pitch; MappingEntry(String entityId, String soundId, Float volume, Float pitch) { this.entityId = entityId; this.soundId = soundId; this.volume = volume; this.pitch = pitch; } }

    /**
     * Base for all list rows. Subclasses declare their widgets once in visitWidgets. children and
     * narratables build a fresh list from it on each call, so both always match the widgets a row
     * draws.
     */
    abstract class ConfigListEntry extends ContainerObjectSelectionList.Entry<ConfigListEntry> {
        public abstract void visitWidgets(Consumer<AbstractWidget> visitor);
        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);
        public List<? extends GuiEventListener> children() { List<AbstractWidget> widgets = new ArrayList<>(); visitWidgets(widgets::add); return widgets; }
        public List<? extends NarratableEntry> narratables() { List<AbstractWidget> widgets = new ArrayList<>(); visitWidgets(widgets::add); return widgets; }
    }

    /**
     * Scrolling list of ConfigListEntry rows placed between the title and the footer.
     */
    class MappingList extends ContainerObjectSelectionList<ConfigListEntry> {
        public MappingList(Minecraft minecraft, int width, int height, int y, int itemHeight) { super(minecraft, width, height, y, itemHeight); }
        /**
         * Rows are 40 pixels narrower than the screen, so a 400-wide screen gets 360-wide rows.
         */
        @Override public int getRowWidth() { return ArrowOptsConfigScreen.this.width - 40; }
        /**
         * addEntry and clearEntries are redeclared public so that rebuildMappingListWidget in the
         * enclosing screen can call them.
         */
        @Override public int addEntry(ConfigListEntry entry) { return super.addEntry(entry); }
        @Override public void clearEntries() { super.clearEntries(); }
    }

    /**
     * Title row of a group, drawn underlined in orange. It holds a mute toggle and, for non-global
     * groups, a remove button.
     */
    class GroupHeaderEntry extends ConfigListEntry {
        private final ProjectileGroup group;
        private final Button removeButton;
        private final Button muteButton;
        GroupHeaderEntry(ProjectileGroup group) {
            this.group = group;
            this.muteButton = Button.builder(Component.literal(group.muted ? "🔇" : "🔊"), btn -> {
                group.muted = !group.muted;
                btn.setMessage(Component.literal(group.muted ? "🔇" : "🔊"));
            }).size(20, 20).build();
            // The global group gets no remove button, which keeps it at the head of groups.
            if (group.projectileId != null) {
                this.removeButton = Button.builder(Component.literal("×").withStyle(Style.EMPTY.withBold(true)), btn -> {
                    // Removing the group discards its mappings with it. The rebuild is needed
                    // because the list still holds this group's rows.
                    groups.remove(group);
                    rebuildMappingListWidget();
                }).size(20, 20).build();
            } else {
                this.removeButton = null;
            }
        }
        @Override public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int cx = getContentX(), cy = getContentY(), cw = getContentWidth();
            Component title = group.projectileId == null ? Component.translatable("arrowopts.config.global_mappings") : Component.literal(group.projectileId);
            graphics.text(ArrowOptsConfigScreen.this.font, title.copy().withStyle(Style.EMPTY.withUnderlined(true)), cx + 5, cy + 6, 0xFFFFAA00);
            // With a remove button, it takes the rightmost 20 pixels and mute sits 4 pixels left
            // of it, at cw - 44. Without one, mute moves to the far right.
            if (removeButton != null) { removeButton.setPosition(cx + cw - 20, cy); removeButton.extractRenderState(graphics, mouseX, mouseY, partialTick); muteButton.setPosition(cx + cw - 44, cy);} else { muteButton.setPosition(cx + cw - 20, cy); }
            muteButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        @Override public void visitWidgets(Consumer<AbstractWidget> visitor) { if (removeButton != null) visitor.accept(removeButton); visitor.accept(muteButton); }
    }

    /**
     * Row for a group's fallback sound, its volume (0 to 100) and its pitch (50 to 200 percent).
     */
    class DefaultSoundEntry extends ConfigListEntry {
        private final ProjectileGroup group;
        private final Button soundButton;
        private final Slider volSlider;
        private final Slider pitchSlider;
        DefaultSoundEntry(ProjectileGroup group) {
            this.group = group;
            // The selector callback sets the id and relabels the button. The label is recomputed,
            // so a blank choice shows the "none" text.
            this.soundButton = Button.builder(getDefaultSoundLabel(), btn -> ArrowOptsConfigScreen.this.openSoundSelector(id -> { group.defaultSound = id; btn.setMessage(getDefaultSoundLabel()); })).size(150, 20).build();
            // A null volume starts the slider at 100. Moving it stores a fraction, so 40 becomes
            // 0.4f.
            this.volSlider = new Slider(0, 0, 45, 20, Component.literal("V: "), Component.literal(""), 0, 100, Math.round((group.defaultVolume != null ? group.defaultVolume : 1.0f) * 100), val -> group.defaultVolume = (float)(val / 100.0));
            // Pitch runs from 50 to 200 percent, which stores 0.5f to 2.0f; 150 becomes 1.5f.
            this.pitchSlider = new Slider(0, 0, 45, 20, Component.literal("P: "), Component.literal(""), 50, 200, Math.round((group.defaultPitch != null ? group.defaultPitch : 1.0f) * 100), val -> group.defaultPitch = (float)(val / 100.0));
        }
        /**
         * A null or blank default sound shows the translated "none" label instead of an empty
         * button.
         */
        private Component getDefaultSoundLabel() { return (group.defaultSound != null && !group.defaultSound.isBlank() ? Component.literal(group.defaultSound) : Component.translatable("arrowopts.config.none")); }
        @Override public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int cx = getContentX(), cy = getContentY(), cw = getContentWidth();
            graphics.text(ArrowOptsConfigScreen.this.font, Component.translatable("arrowopts.config.default_sound"), cx + 15, cy + 6, 0xFFFFFFFF);
            // Right-aligned layout: the sound button covers cw - 250 to cw - 100, volume cw - 96
            // to cw - 51, and pitch cw - 48 to cw - 3.
            soundButton.setPosition(cx + cw - 250, cy); soundButton.setWidth(150); soundButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
            volSlider.setPosition(cx + cw - 96, cy); volSlider.extractRenderState(graphics, mouseX, mouseY, partialTick);
            pitchSlider.setPosition(cx + cw - 48, cy); pitchSlider.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        @Override public void visitWidgets(Consumer<AbstractWidget> visitor) { visitor.accept(soundButton); visitor.accept(volSlider); visitor.accept(pitchSlider); }
    }

    /**
     * Editable row for one mapping. It holds entity and sound pickers, volume and pitch sliders,
     * and a remove button, and it writes straight into its MappingEntry.
     */
    class MappingEntryRow extends ConfigListEntry {
        private final ProjectileGroup group;
        private final MappingEntry mapping;
        private final Button entityButton, soundButton, removeButton;
        private final Slider volSlider;
        private final Slider pitchSlider;
        MappingEntryRow(ProjectileGroup group, MappingEntry mapping) {
            this.group = group; this.mapping = mapping;
            // The chosen id replaces entityId right away. It is not trimmed or checked, and save
            // drops it only if it is blank.
            this.entityButton = Button.builder(Component.literal(mapping.entityId), btn -> ArrowOptsConfigScreen.this.openEntitySelector(id -> { mapping.entityId = id; btn.setMessage(Component.literal(id)); })).size(130, 20).build();
            this.soundButton = Button.builder(Component.literal(mapping.soundId), btn -> ArrowOptsConfigScreen.this.openSoundSelector(id -> { mapping.soundId = id; btn.setMessage(Component.literal(id)); })).size(150, 20).build();
            // Removes this exact MappingEntry object, then rebuilds so its row disappears.
            this.removeButton = Button.builder(Component.literal("×").withStyle(Style.EMPTY.withBold(true)), btn -> { group.mappings.remove(mapping); rebuildMappingListWidget(); }).size(20, 20).build();
            // The sliders use the same percent scales as the group defaults: volume 0 to 100 and
            // pitch 50 to 200, with null starting at 100.
            this.volSlider = new Slider(0, 0, 45, 20, Component.literal("V: "), Component.literal(""), 0, 100, Math.round((mapping.volume != null ? mapping.volume : 1.0f) * 100), val -> mapping.volume = (float)(val / 100.0));
            this.pitchSlider = new Slider(0, 0, 45, 20, Component.literal("P: "), Component.literal(""), 50, 200, Math.round((mapping.pitch != null ? mapping.pitch : 1.0f) * 100), val -> mapping.pitch = (float)(val / 100.0));
        }
        @Override public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int cx = getContentX(), cy = getContentY(), cw = getContentWidth();
            
            int entityBtnW = 110;
            int removeBtnW = 20;
            int left = cx + 15;
            // The sound button takes whatever width is left. For cw = 360 that is 360 - 110 - 20 -
            // 96 - 40 = 94, so it spans cx + 141 to cx + 235, before volume at cx + 240.
            int soundBtnW = cw - entityBtnW - removeBtnW - 96 - 40;
            
            entityButton.setPosition(left, cy); entityButton.setWidth(entityBtnW); entityButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
            graphics.text(ArrowOptsConfigScreen.this.font, Component.literal("="), left + entityBtnW + 4, cy + 6, 0xFFFFFFFF);
            soundButton.setPosition(left + entityBtnW + 16, cy); soundButton.setWidth(soundBtnW); soundButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
            
            // The sliders are right-aligned: volume at cw - 120 and pitch at cw - 72, each 45
            // wide, leaving 3 pixels before pitch and 7 before the remove button.
            volSlider.setPosition(cx + cw - 120, cy); volSlider.extractRenderState(graphics, mouseX, mouseY, partialTick);
            pitchSlider.setPosition(cx + cw - 72, cy); pitchSlider.extractRenderState(graphics, mouseX, mouseY, partialTick);
            removeButton.setPosition(cx + cw - removeBtnW, cy); removeButton.setWidth(removeBtnW); removeButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        @Override public void visitWidgets(Consumer<AbstractWidget> visitor) { visitor.accept(entityButton); visitor.accept(soundButton); visitor.accept(volSlider); visitor.accept(pitchSlider); visitor.accept(removeButton); }
    }

    /**
     * Row whose button appends a new mapping to its group.
     */
    class AddMappingEntry extends ConfigListEntry {
        private final ProjectileGroup group;
        private final Button addButton;
        AddMappingEntry(ProjectileGroup group) {
            this.group = group;
            // A new row starts with fixed entity and sound ids rather than blanks, so it survives
            // the blank check in save even if left untouched. Its volume and pitch stay null.
            this.addButton = Button.builder(Component.translatable("arrowopts.config.add_mapping"), btn -> { group.mappings.add(new MappingEntry("minecraft:zombie", "minecraft:entity.arrow.hit_player", null, null)); rebuildMappingListWidget(); }).size(150, 20).build();
        }
        @Override public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int cx = getContentX(), cy = getContentY(), cw = getContentWidth();
            // Centers the 150-wide button: for cw = 360 it starts 105 pixels into the row.
            addButton.setPosition(cx + (cw - 150) / 2, cy);
            addButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        @Override public void visitWidgets(Consumer<AbstractWidget> visitor) { visitor.accept(addButton); }
    }

    class AddGroupEntry extends ConfigListEntry {
        private final Button addButton;
        /**
         * Picking an id that already has a group reuses it through getOrCreateGroup, so no
         * duplicate header appears.
         */
        AddGroupEntry() { this.addButton = Button.builder(Component.translatable("arrowopts.config.add_projectile"), btn -> ArrowOptsConfigScreen.this.openProjectileSelector(id -> { getOrCreateGroup(id); rebuildMappingListWidget(); })).size(200, 20).build(); }
        @Override public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int cx = getContentX(), cy = getContentY(), cw = getContentWidth();
            // Centers the 200-wide button, e.g. 80 pixels in for cw = 360.
            addButton.setPosition(cx + (cw - 200) / 2, cy);
            addButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        @Override public void visitWidgets(Consumer<AbstractWidget> visitor) { visitor.accept(addButton); }
    }

    // ========== Donate Button & Screen ==========

    static class DonateButton extends Button {
        private static final int COLOR_BG = 0xFF2D1B4E;
        private static final int COLOR_BG_HOVER = 0xFF4A2D7A;
        private static final int COLOR_BORDER = 0xFFB44DFF;
        private static final int COLOR_TEXT = 0xFFFFD700;
        /**
         * Per-instance and never reset. init creates a new button each time the screen opens, so
         * the pulse restarts from zero then.
         */
        private float animTimer = 0;

        DonateButton(int x, int y, int width, int height) {
            super(x, y, width, height, Component.translatable("arrowopts.donate.button").withStyle(Style.EMPTY.withBold(true)), DonateButton::onDonatePress, DEFAULT_NARRATION);
        }

        /**
         * Passes the current screen as parent, so Back on the donate screen returns to whichever
         * screen held the button.
         */
        private static void onDonatePress(Button btn) {
            Minecraft mc = Minecraft.getInstance();
            mc.setScreen(new DonateScreen(mc.screen));
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The timer grows by partialTick * 0.05 per frame. The pulse swings between 0.85 and
            // 1.15, so alpha is clamped at 255 on the upper half and falls to 216 (255 * 0.85,
            // truncated) at the bottom.
            animTimer += partialTick * 0.05f;
            boolean hover = isHovered();
            int bgColor = hover ? COLOR_BG_HOVER : COLOR_BG;
            // A flat fill, darker or lighter depending on hover, followed by a one-pixel border,
            // replaces the standard button background.
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bgColor);
            graphics.outline(getX(), getY(), getWidth(), getHeight(), COLOR_BORDER);
            float pulse = (float) (1.0 + 0.15 * Math.sin(animTimer * 4.0f));
            int alpha = (int)(255 * Math.min(1.0f, pulse));
            // The pulsing alpha takes the top byte, while the RGB of COLOR_TEXT is kept by masking
            // off its own alpha.
            int textColor = (alpha << 24) | (COLOR_TEXT & 0x00FFFFFF);
            Component msg = getMessage();
            int textWidth = Minecraft.getInstance().font.width(msg);
            int tx = getX() + (getWidth() - textWidth) / 2;
            // Centers 8-pixel-tall text vertically: for height 20 that is 6 pixels down. The x
            // offset centers it by measured width.
            int ty = getY() + (getHeight() - 8) / 2;
            graphics.text(Minecraft.getInstance().font, msg, tx, ty, textColor);
        }
    }

    /**
     * Small screen with a message, two buttons that each open an external donation page in the
     * system browser, and a Back button.
     */
    static class DonateScreen extends Screen {
        private final Screen parent;

        DonateScreen(Screen parent) {
            super(Component.translatable("arrowopts.donate.title"));
            this.parent = parent;
        }

        @Override
        protected void init() {
            int centerX = this.width / 2;
            // Anchors the column 40 pixels above center. The message sits 20 above it, the two
            // link buttons at +5 and +30, and Back at +65.
            int y = this.height / 2 - 40;

            addRenderableWidget(new StringWidget(0, y - 20, this.width, 12, Component.translatable("arrowopts.donate.message"), this.font));
            // Util.getPlatform().openUri hands the URI to the operating system, so the page opens
            // outside the game.
            addRenderableWidget(Button.builder(Component.translatable("arrowopts.donate.buymeacoffee").withStyle(Style.EMPTY.withBold(true)),
                btn -> Util.getPlatform().openUri(URI.create("https://www.buymeacoffee.com"))).pos(centerX - 100, y + 5).size(200, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("arrowopts.donate.patreon").withStyle(Style.EMPTY.withBold(true)),
                btn -> Util.getPlatform().openUri(URI.create("https://www.patreon.com"))).pos(centerX - 100, y + 30).size(200, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("gui.back"), btn -> this.minecraft.setScreen(parent))
                .pos(centerX - 50, y + 65).size(100, 20).build());
        }

        /**
         * Escape acts like Back and returns to the stored parent.
         */
        @Override
        public void onClose() { this.minecraft.setScreen(parent); }
    }
}
