package com.norrelix.arrowopts.util;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Utility class to filter and process projectile registries.
 */
public class ProjectileFilter {

    /**
     * Check if the given entity ID looks like a common projectile type.
     *
     * @param id the full entity ID (namespace:path)
     * @return true if it is a standard projectile
     */
    public static boolean isProjectileId(String id) {
        String path = id;
        // Only the part after the first colon is tested, so a namespace containing a keyword does
        // not count by itself.
        int colon = id.indexOf(':');
        if (colon != -1) {
            path = id.substring(colon + 1);
        }
        path = path.toLowerCase();
        // Plain substring checks, so any path containing a keyword counts, e.g. "spectral_arrow"
        // or "lingering_potion".
        return path.contains("arrow") || path.contains("projectile") || path.contains("pearl")
                || path.contains("snowball") || path.contains("fireball")
                || path.contains("trident") || path.contains("spit")
                || path.contains("wind_charge") || path.contains("shulker_bullet")
                || path.contains("potion");
    }

    /**
     * Filter a list of candidate entity IDs with the given predicate,
     * and ensure it is sorted alphabetically.
     *
     * @param allEntities list of candidate entity IDs
     * @param isProjectile predicate to determine if an entity is a projectile
     * @return sorted filtered projectiles list
     */
    public static List<String> filterProjectiles(List<String> allEntities, Predicate<String> isProjectile) {
        // Natural String order is case-sensitive, with uppercase before lowercase. The input list
        // is not modified.
        return allEntities.stream()
                .filter(isProjectile)
                .sorted()
                .collect(Collectors.toList());
    }
}
