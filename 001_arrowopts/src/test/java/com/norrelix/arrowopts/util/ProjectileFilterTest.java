/*
 * Checks isProjectileId on ids that should and should not count as projectiles, and that
 * filterProjectiles returns the ids passing the predicate in sorted order.
 */
package com.norrelix.arrowopts.util;

import static com.norrelix.arrowopts.util.ProjectileFilter.isProjectileId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** ProjectileFilter: projectile-like ids, and filtered ids sorted. */
class ProjectileFilterTest {
    @Test
    void knowsProjectileIdsAndSortsFiltered() {
        // Case and namespace do not matter, and a name ending in "projectile" counts.
        for (String id : List.of("minecraft:spectral_arrow", "mod:SNOWBALL", "lingering_potion", "x:wind_charge",
                "llama_spit", "shulker_bullet", "ender_pearl", "trident", "small_fireball", "a:my_projectile")) {
            assertTrue(isProjectileId(id), id);
        }
        // "arrow" only as the namespace, or "windcharge" without its underscore, does not count.
        for (String id : List.of("minecraft:zombie", "arrow:zombie", "windcharge")) {
            assertFalse(isProjectileId(id), id);
        }
        // Plain String order puts upper-case "B" before "a".
        assertEquals(List.of("B", "a", "c"), ProjectileFilter.filterProjectiles(List.of("c", "x", "a", "B"),
                id -> !id.equals("x")));
    }
}
