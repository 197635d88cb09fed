package com.norrelix.arrowopts;

/**
 * One sound choice. Gson reads and writes it as {"sound": ..., "volume": ..., "pitch": ...}; a null
 * volume or pitch means unset.
 */
public class SoundMapping {

    public String sound;

    public Float volume;

    public Float pitch;

    public SoundMapping(String sound) {
        this(sound, null, null);
    }

    public SoundMapping(String sound, Float volume, Float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /**
     * A null or blank sound id counts as no mapping.
     */
    public boolean isEmpty() {
        return sound == null || sound.isBlank();
    }
}
