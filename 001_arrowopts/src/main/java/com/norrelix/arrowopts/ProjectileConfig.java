/*
 * Per-projectile sound settings: a mute flag, a fallback sound that starts empty, and per-entity
 * sound mappings kept in insertion order; rebuildSoundMap treats a blank fallback as none.
 */
package com.norrelix.arrowopts;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectileConfig {
    
    public boolean muted = false;
    
    public SoundMapping defaultSound = new SoundMapping("");
    
    public Map<String, SoundMapping> mapping = new LinkedHashMap<>();

    public ProjectileConfig() {
    }

    public ProjectileConfig(String defaultSound) {
        this.defaultSound = new SoundMapping(defaultSound);
    }
}
