/*
 * Builds projectile groups and asks resolveSoundMapping which sound a hit gets, checking the
 * lookup order, the mutes and calculateVolume.
 */
package com.norrelix.arrowopts.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.norrelix.arrowopts.ProjectileConfig;
import com.norrelix.arrowopts.SoundMapping;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** SoundResolver's lookup order, mute branches and volume. */
class SoundResolverTest {
    /**
     * targetSound alternates target id and sound id.
     */
    static ProjectileConfig group(String defaultSound, String... targetSound) {
        ProjectileConfig config = new ProjectileConfig(defaultSound);
        for (int i = 0; i < targetSound.length; i += 2) {
            config.mapping.put(targetSound[i], new SoundMapping(targetSound[i + 1]));
        }
        return config;
    }

    static String sound(Map<String, ProjectileConfig> map, String projectile, String hit) {
        SoundMapping mapping = SoundResolver.resolveSoundMapping(map, projectile, hit);
        return mapping == null ? null : mapping.sound;
    }

    @Test
    void resolvesInFourStepsAndHonoursMutes() {
        ProjectileConfig arrow = group("ad", "zombie", "az"), global = group("gd", "zombie", "gz", "pig", "gp");
        // The egg group's default is blank and its cow sound is empty, so neither counts and cow
        // falls through to the global default.
        Map<String, ProjectileConfig> map = Map.of("arrow", arrow, "egg", group(" ", "cow", ""), "global", global);
        // Lookup order is projectile group mapping, projectile group default, global mapping,
        // global default. An unknown or null projectile starts at the global group.
        assertEquals("az", sound(map, "arrow", "zombie"));
        assertEquals("ad", sound(map, "arrow", "pig"));
        assertEquals("gp", sound(map, "trident", "pig"));
        assertEquals("gz", sound(map, null, "zombie"));
        assertEquals("gd", sound(map, "egg", "cow"));
        // A muted projectile group returns null even when it maps the target.
        arrow.muted = true;
        assertNull(sound(map, "arrow", "zombie"));
        arrow.muted = false;
        // A muted global group leaves the arrow group's own mapping working, but gives null once
        // lookup falls to global, as for egg on pig.
        global.muted = true;
        assertEquals("az", sound(map, "arrow", "zombie"));
        assertNull(sound(map, "egg", "pig"));
        // The mapping volume is multiplied by the master, so 0.5 × 0.8 = 0.4; a null mapping
        // volume leaves the master unchanged.
        assertEquals(0.4f, SoundResolver.calculateVolume(0.5f, 0.8f));
        assertEquals(0.8f, SoundResolver.calculateVolume(null, 0.8f));
    }
}
