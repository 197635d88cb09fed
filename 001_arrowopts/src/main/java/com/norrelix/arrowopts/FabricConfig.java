/*
 * Stores the configuration as pretty-printed JSON in arrowopts.json under the Fabric config
 * directory. Loading migrates files older than version 3 and writes them back. Setters change only
 * in-memory fields, so callers must call save to persist them and rebuildSoundMap to make mapping
 * changes visible to lookups.
 */
package com.norrelix.arrowopts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrelix.arrowopts.util.ConfigMigrator;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricConfig extends CommonConfig {
    
    /**
     * HTML escaping is off, so characters such as < or = in sound ids are written as they are.
     */
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();

    private final File configFile;
    private Map<String, ProjectileConfig> entitySoundMappings = new HashMap<>();
    private float volume = CommonConfig.DEFAULT_VOLUME;
    private boolean muted = false;
    private int deduplicationDelay = CommonConfig.DEFAULT_DEDUPLICATION_DELAY;

    /**
     * Order matters: load, seed defaults and persist if the file held no mappings, then rebuild the
     * validated lookup map.
     */
    public FabricConfig() {
        this.configFile = new File(
                FabricLoader.getInstance().getConfigDir().toFile(),
                "arrowopts.json");
        load();
        if (entitySoundMappings.isEmpty()) {
            entitySoundMappings.putAll(CommonConfig.DEFAULT_ENTITY_SOUND_MAPPINGS);
            save();
        }
        rebuildSoundMap();
    }

    private void load() {
        // With no file the mappings stay empty, so the constructor seeds the defaults and creates
        // the file.
        if (!configFile.exists()) {
            return;
        }

        boolean needsSave = false;

        try (FileReader reader = new FileReader(configFile)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

            // This check runs before migration: a file with no version, or with version 2 for
            // example, is migrated and then rewritten as version 3 after a successful parse.
            if (!json.has("version") || json.get("version").getAsInt() < 3) {
                needsSave = true;
            }

            json = ConfigMigrator.migrate(json);

            // Gson builds ConfigData through its no-arg constructor, so keys missing from the JSON
            // keep those defaults, including the default mappings. An explicit null mappings value
            // leaves the current map in place.
            ConfigData data = GSON.fromJson(json, ConfigData.class);
            if (data != null) {
                if (data.entitySoundMappings != null) {
                    entitySoundMappings = data.entitySoundMappings;
                }
                volume = data.volume;
                muted = data.muted;
                deduplicationDelay = data.deduplicationDelay;
            }
        } catch (Exception e) {
            ModConstants.LOGGER.error("Failed to load config", e);
            // Run on the defaults but leave the file as it is, so a bad edit loses no settings.
            entitySoundMappings.putAll(CommonConfig.DEFAULT_ENTITY_SOUND_MAPPINGS);
            return;
        }

        if (needsSave) {
            save();
        }
    }

    @Override
    public Map<String, ProjectileConfig> getEntitySoundMappings() {
        // Returns the live map, not a copy.
        return entitySoundMappings;
    }

    @Override
    public void setEntitySoundMappings(Map<String, ProjectileConfig> mappings) {
        this.entitySoundMappings = mappings;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public int getDeduplicationDelay() {
        return deduplicationDelay;
    }

    @Override
    public void setDeduplicationDelay(int delay) {
        this.deduplicationDelay = delay;
    }

    @Override
    public void save() {
        // FileWriter truncates the file first; an IOException is only logged, so the caller never
        // learns that a save failed.
        try (FileWriter writer = new FileWriter(configFile)) {
            ConfigData data = new ConfigData();
            data.entitySoundMappings = entitySoundMappings;
            data.volume = volume;
            data.muted = muted;
            data.deduplicationDelay = deduplicationDelay;

            GSON.toJson(data, writer);
        } catch (IOException e) {
            ModConstants.LOGGER.error("Failed to save config", e);
        }
    }

    private static class ConfigData {
        /**
         * Always serialized as 3, which marks the file as current for the version check in load.
         */
        int version = 3;
        Map<String, ProjectileConfig> entitySoundMappings = new HashMap<>();
        float volume = CommonConfig.DEFAULT_VOLUME;
        boolean muted = false;
        int deduplicationDelay = CommonConfig.DEFAULT_DEDUPLICATION_DELAY;

        ConfigData() {
            // Each default gets its own ProjectileConfig and its own mapping map, but the
            // defaultSound objects are shared with DEFAULT_ENTITY_SOUND_MAPPINGS, and muted is not
            // copied.
            for (Map.Entry<String, ProjectileConfig> entry : CommonConfig.DEFAULT_ENTITY_SOUND_MAPPINGS.entrySet()) {
                ProjectileConfig copy = new ProjectileConfig();
                copy.defaultSound = entry.getValue().defaultSound;
                copy.mapping.putAll(entry.getValue().mapping);
                entitySoundMappings.put(entry.getKey(), copy);
            }
        }
    }
}
