/*
 * Loads and saves the mod's projectile sound settings as pretty-printed JSON in the game's config
 * directory. The constructor reads the file, uses the built-in mappings if none were loaded and
 * writes them back, then rebuilds the sound map. Loading runs the raw JSON through ConfigMigrator
 * before binding it to the private ConfigData holder. The setters only change memory, so save must
 * be called to persist a change.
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

import net.neoforged.fml.loading.FMLPaths;

/**
 * NeoForge implementation of the configuration.
 * Reads and writes the config file from disk using GSON.
 */
public final class Config extends CommonConfig {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    private final File configFile;

    private Map<String, ProjectileConfig> entitySoundMappings = new HashMap<>();
    private float volume = DEFAULT_VOLUME;
    private boolean muted = false;
    private int deduplicationDelay = DEFAULT_DEDUPLICATION_DELAY;

    public Config() {
        this.configFile = FMLPaths.CONFIGDIR.get().resolve("arrowopts.json").toFile();
        load();
        // An empty mappings object in the file also lands here, so the file can never keep an
        // empty mapping set.
        if (entitySoundMappings.isEmpty()) {
            entitySoundMappings.putAll(DEFAULT_ENTITY_SOUND_MAPPINGS);
            save(); // Save defaults if config was missing or empty
        }
        rebuildSoundMap();
    }

    private void load() {
        if (!configFile.exists()) return;

        boolean needsSave = false;
        try (FileReader reader = new FileReader(configFile)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            
            // Check if we are migrating from an older version
            if (!json.has("version") || json.get("version").getAsInt() < 3) {
                // The version is read before migration, so a file at version 2 or with no version
                // is rewritten once; save then stamps it as version 3.
                needsSave = true;
            }
            
            // Run internal migrations
            json = ConfigMigrator.migrate(json);
            
            // Gson builds ConfigData through its no-arg constructor, so keys absent from the JSON
            // keep that constructor's values, including the copied default mappings.
            ConfigData data = GSON.fromJson(json, ConfigData.class);
            if (data != null) {
                // An explicit null for the mappings keeps the current, still empty, map, and the
                // constructor then fills in the defaults.
                if (data.entitySoundMappings != null) entitySoundMappings = data.entitySoundMappings;
                this.volume = data.volume;
                this.muted = data.muted;
                this.deduplicationDelay = data.deduplicationDelay;
            }
        } catch (Exception e) {
            ModConstants.LOGGER.error("Failed to load config", e);
            // Run on the defaults but leave the file as it is, so a bad edit loses no settings.
            entitySoundMappings.putAll(DEFAULT_ENTITY_SOUND_MAPPINGS);
            return;
        }
        
        if (needsSave) {
            save();
        }
    }

    @Override public Map<String, ProjectileConfig> getEntitySoundMappings() { return entitySoundMappings; }
    @Override public void setEntitySoundMappings(Map<String, ProjectileConfig> m) { this.entitySoundMappings = m; }

    @Override public float getVolume() { return volume; }
    @Override public void setVolume(float v) { this.volume = v; }
    
    @Override public boolean isMuted() { return muted; }
    @Override public void setMuted(boolean m) { this.muted = m; }
    
    @Override public int getDeduplicationDelay() { return deduplicationDelay; }
    @Override public void setDeduplicationDelay(int d) { this.deduplicationDelay = d; }

    @Override
    public void save() {
        // FileWriter truncates the file before writing, and a failed write is only logged.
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
        int version = 3;
        Map<String, ProjectileConfig> entitySoundMappings = new HashMap<>();
        float volume = DEFAULT_VOLUME;
        boolean muted = false;
        int deduplicationDelay = DEFAULT_DEDUPLICATION_DELAY;

        /**
         * Each default entry is copied so that this holder's mapping maps are separate objects
         * from those held in DEFAULT_ENTITY_SOUND_MAPPINGS.
         */
        ConfigData() {
            for (var e : DEFAULT_ENTITY_SOUND_MAPPINGS.entrySet()) {
                var copy = new ProjectileConfig();
                copy.defaultSound = e.getValue().defaultSound;
                copy.mapping.putAll(e.getValue().mapping);
                entitySoundMappings.put(e.getKey(), copy);
            }
        }
    }
}
