package com.norrelix.arrowopts.util;

import com.norrelix.arrowopts.ProjectileConfig;
import com.norrelix.arrowopts.SoundMapping;

import java.util.Map;

/**
 * Utility class to resolve sound mappings for projectiles.
 */
public class SoundResolver {

    /**
     * Resolve the sound mapping for a given projectile and hit target,
     * falling back to the "global" configuration.
     *
     * @param entitySoundMap the map of projectile configurations
     * @param projectileId   the ID of the projectile (e.g. "minecraft:arrow")
     * @param hitId          the ID of the hit target
     * @return the resolved sound mapping, or null if no valid mapping exists
     */
    public static SoundMapping resolveSoundMapping(
            Map<String, ProjectileConfig> entitySoundMap,
            String projectileId,
            String hitId
    ) {
        // Lookup order is the projectile's target entry, then the projectile's default, then the
        // global target entry, then the global default. Empty mappings count as absent at every
        // step. A muted projectile group gives nothing, and a muted global group no fallback.
        SoundMapping soundMapping = null;

        if (projectileId != null) {
            // A null projectileId skips straight to the global config.
            ProjectileConfig projConfig = entitySoundMap.get(projectileId);
            if (projConfig != null) {
                if (projConfig.muted) {
                    return null;
                }
                soundMapping = projConfig.mapping.get(hitId);
                if (soundMapping == null || soundMapping.isEmpty()) {
                    soundMapping = projConfig.defaultSound;
                }
            }
        }

        if (soundMapping == null || soundMapping.isEmpty()) {
            ProjectileConfig globalConfig = entitySoundMap.get("global");
            if (globalConfig != null && !globalConfig.muted) {
                soundMapping = globalConfig.mapping.get(hitId);
                if (soundMapping == null || soundMapping.isEmpty()) {
                    soundMapping = globalConfig.defaultSound;
                }
            }
        }

        // An empty result becomes null, so callers get either null or a non-empty mapping.
        return (soundMapping != null && !soundMapping.isEmpty()) ? soundMapping : null;
    }

    /**
     * Calculate the final playback volume.
     *
     * @param localVolume the custom volume set for the specific mapping (can be null)
     * @param globalVolume the global sound volume
     * @return the final volume multiplier
     */
    public static float calculateVolume(Float localVolume, float globalVolume) {
        // A null local volume means 1.0, e.g. local 0.5 with global 0.8 gives 0.4. The product is
        // not clamped.
        float vol = localVolume != null ? localVolume : 1.0f;
        return vol * globalVolume;
    }
}
