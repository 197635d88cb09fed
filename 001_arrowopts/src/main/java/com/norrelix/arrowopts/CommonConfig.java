/*
 * Holds the sound settings shared by all loaders and turns the raw per-projectile mappings into a
 * validated lookup map. A loader subclass supplies storage through the abstract accessors and must
 * set INSTANCE before any static helper runs. rebuildSoundMap copies getEntitySoundMappings into
 * entitySoundMap, trimming keys and dropping sounds whose identifiers do not parse. Lookups read
 * only that rebuilt map, through SoundResolver.
 */
package com.norrelix.arrowopts;

import com.norrelix.arrowopts.util.SoundResolver;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public abstract class CommonConfig {
    
    public static CommonConfig INSTANCE;

    public static final Map<String, ProjectileConfig> DEFAULT_ENTITY_SOUND_MAPPINGS = new HashMap<>();

    public static final float DEFAULT_VOLUME = 1.0f;
    public static final int DEFAULT_DEDUPLICATION_DELAY = 500;

    static {
        // This is the only default entry: the key "global" with a fallback sound and no per-entity
        // mappings.
        DEFAULT_ENTITY_SOUND_MAPPINGS.put("global", new ProjectileConfig("minecraft:entity.experience_orb.pickup"));
    }

    /**
     * A validated copy of the raw mappings; edits to the raw map take effect only after
     * rebuildSoundMap runs.
     */
    protected final Map<String, ProjectileConfig> entitySoundMap = new HashMap<>();

    public abstract Map<String, ProjectileConfig> getEntitySoundMappings();

    public abstract void setEntitySoundMappings(Map<String, ProjectileConfig> mappings);

    public abstract float getVolume();

    public abstract void setVolume(float volume);

    public abstract boolean isMuted();

    public abstract void setMuted(boolean muted);

    public abstract int getDeduplicationDelay();

    public abstract void setDeduplicationDelay(int delay);

    public abstract void save();

    public void rebuildSoundMap() {
        entitySoundMap.clear();
        for (Map.Entry<String, ProjectileConfig> entry : getEntitySoundMappings().entrySet()) {
            ProjectileConfig config = entry.getValue();
            ProjectileConfig validatedConfig = new ProjectileConfig();
            validatedConfig.muted = config.muted;

            // A missing, blank or unparsable default leaves validatedConfig with its constructor
            // default, a mapping with an empty sound string.
            if (config.defaultSound != null && config.defaultSound.sound != null && !config.defaultSound.sound.isBlank()) {
                if (Identifier.tryParse(config.defaultSound.sound) != null) {
                    validatedConfig.defaultSound = config.defaultSound;
                } else {
                    ModConstants.LOGGER.warn("ArrowOpts: Invalid default sound identifier '{}'", config.defaultSound.sound);
                }
            }

            for (Map.Entry<String, SoundMapping> mapping : config.mapping.entrySet()) {
                // Keys and sound ids are trimmed, so " minecraft:zombie " becomes
                // "minecraft:zombie". Volume and pitch are copied without checks, and a null
                // mapping value is logged as invalid.
                String entityId = mapping.getKey().trim();
                SoundMapping soundMapping = mapping.getValue();
                String soundId = (soundMapping != null && soundMapping.sound != null) ? soundMapping.sound.trim() : null;

                if (soundId != null && Identifier.tryParse(soundId) != null) {
                    validatedConfig.mapping.put(entityId, new SoundMapping(soundId, soundMapping.volume, soundMapping.pitch));
                } else {
                    ModConstants.LOGGER.warn("ArrowOpts: Invalid sound identifier '{}' for entity '{}'", soundId, entityId);
                }
            }

            // Outer keys are trimmed as well; if two keys trim to the same string, whichever one
            // the HashMap iterates last wins.
            entitySoundMap.put(entry.getKey().trim(), validatedConfig);
        }
    }

    public static SoundMapping getSoundMappingForEntity(EntityType<?> projectileType, EntityType<?> hitType) {
        // A null projectile type becomes a null id, while the hit type is always looked up in the
        // registry.
        String projectileId = projectileType != null 
                ? BuiltInRegistries.ENTITY_TYPE.getKey(projectileType).toString() 
                : null;
        String hitId = BuiltInRegistries.ENTITY_TYPE.getKey(hitType).toString();

        return INSTANCE.getSoundMappingForEntity(projectileId, hitId);
    }

    public SoundMapping getSoundMappingForEntity(String projectileId, String hitId) {
        return resolveSoundMapping(projectileId, hitId);
    }

    public SoundMapping resolveSoundMapping(String projectileId, String hitId) {
        return SoundResolver.resolveSoundMapping(entitySoundMap, projectileId, hitId);
    }

    public static float getVolumeValue() {
        return INSTANCE.getVolume();
    }

    public static int getDeduplicationDelayValue() {
        return INSTANCE.getDeduplicationDelay();
    }
}
