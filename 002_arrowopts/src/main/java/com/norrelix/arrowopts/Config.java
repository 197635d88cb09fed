/*
 * Declares the common config values, checks mapping entries, and keeps a cached map from entity id
 * to sound event that the impact handler reads. Each config event calls rebuildSoundMap. It parses
 * every "entity=sound" string, skips entries whose sound is not registered, and resolves the
 * fallback default sound. getSoundForEntity and the volume and pitch getters then answer from the
 * cache and the spec, without parsing the raw strings again.
 */
package com.norrelix.arrowopts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = ArrowOpts.MODID)
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Each element is checked by validateMapping. The entity side is never checked against the
     * entity registry, here or in rebuildSoundMap.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ENTITY_SOUND_MAPPINGS = BUILDER
            .comment("Map of entity type to sound played when a player's projectile hits that entity.",
                    "Format: \"entity_id=sound_id\", e.g. \"minecraft:zombie=minecraft:entity.arrow.hit_player\"",
                    "Use any valid entity type ID and any valid sound event ID from the game.")
            .defineListAllowEmpty("entitySoundMappings",
                    List.of(
                            "minecraft:zombie=minecraft:entity.arrow.hit_player",
                            "minecraft:skeleton=minecraft:entity.experience_orb.pickup",
                            "minecraft:creeper=minecraft:entity.generic.explode"
                    ),
                    () -> "",
                    Config::validateMapping);

    public static final ModConfigSpec.ConfigValue<String> DEFAULT_SOUND = BUILDER
            .comment("Default sound to play when a player's projectile hits an entity not listed above.",
                    "Set to empty string \"\" to disable the default sound.",
                    "Must be a valid sound event ID, e.g. \"minecraft:entity.arrow.hit\"")
            .define("defaultSound", "");

    /**
     * The spec rejects values outside the ranges. The screen's sliders show these ranges as the
     * percentages 0–100 and 50–200.
     */
    public static final ModConfigSpec.DoubleValue VOLUME = BUILDER
            .comment("Volume of the hit sound (0.0 to 1.0)")
            .defineInRange("volume", 1.0, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue PITCH = BUILDER
            .comment("Pitch of the hit sound (0.5 to 2.0)")
            .defineInRange("pitch", 1.0, 0.5, 2.0);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Splits only at the first "=", so "a=b=c" gives "a" and "b=c". Both sides must contain a
     * non-whitespace character, and an element that is not a String fails.
     */
    private static boolean validateMapping(final Object obj) {
        if (!(obj instanceof String string)) return false;
        String[] parts = string.split("=", 2);
        if (parts.length != 2) return false;
        return !parts[0].isBlank() && !parts[1].isBlank();
    }

    // Cache for parsed mappings
    private static final Map<String, SoundEvent> entitySoundMap = new HashMap<>();
    /**
     * Null when no default is set or when it could not be resolved. getSoundForEntity returns it
     * as the fallback.
     */
    private static SoundEvent defaultSoundEvent = null;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        rebuildSoundMap();
    }

    public static void rebuildSoundMap() {
        // Clearing first makes removed mappings disappear on reload. If an entity id appears
        // twice, the last valid entry wins, because a later put overwrites the earlier one.
        entitySoundMap.clear();

        for (String mapping : ENTITY_SOUND_MAPPINGS.get()) {
            String[] parts = mapping.split("=", 2);
            if (parts.length != 2) continue;

            String entityId = parts[0].trim();
            String soundId = parts[1].trim();

            // tryParse returns null for a malformed id instead of throwing. A well-formed id that
            // is not registered is also skipped with a warning, so one bad entry never stops the
            // rest from loading.
            Identifier soundIdentifier = Identifier.tryParse(soundId);
            if (soundIdentifier == null || !BuiltInRegistries.SOUND_EVENT.containsKey(soundIdentifier)) {
                ArrowOpts.LOGGER.warn("ArrowOpts: Unknown sound event '{}' in mapping '{}'", soundId, mapping);
                continue;
            }

            entitySoundMap.put(entityId, BuiltInRegistries.SOUND_EVENT.getValue(soundIdentifier));
        }

        String defSound = DEFAULT_SOUND.get();
        // A null or blank default clears the fallback, so entities with no mapping then play
        // nothing.
        if (defSound != null && !defSound.isBlank()) {
            Identifier defId = Identifier.tryParse(defSound);
            if (defId != null && BuiltInRegistries.SOUND_EVENT.containsKey(defId)) {
                defaultSoundEvent = BuiltInRegistries.SOUND_EVENT.getValue(defId);
            } else {
                ArrowOpts.LOGGER.warn("ArrowOpts: Unknown default sound event '{}'", defSound);
                defaultSoundEvent = null;
            }
        } else {
            defaultSoundEvent = null;
        }

        // The count includes only entries whose sound resolved, not every configured string.
        ArrowOpts.LOGGER.info("ArrowOpts: Loaded {} entity-sound mappings", entitySoundMap.size());
    }

    public static SoundEvent getSoundForEntity(String entityId) {
        // Exact string lookup with no namespace filled in: a config key "zombie" would never match
        // "minecraft:zombie".
        SoundEvent sound = entitySoundMap.get(entityId);
        return sound != null ? sound : defaultSoundEvent;
    }

    public static float getVolume() {
        // The spec's range keeps this between 0.0 and 1.0.
        return VOLUME.get().floatValue();
    }

    public static float getPitch() {
        return PITCH.get().floatValue();
    }
}
