package com.norrelix.arrowopts.util;

import com.norrelix.arrowopts.CommonConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

/**
 * Deduplicates sound playback to throttle rapid sounds on the same entity.
 * Prevents multiple sounds from being played if triggered multiple times
 * within the configured deduplication delay window.
 */
public class SoundDeduplicator {
    /**
     * Entity id to the last time a sound was allowed for it. This is a plain HashMap with no
     * locking, so calls are expected on one thread.
     */
    private final Map<Integer, Long> lastSoundTimes = new HashMap<>();
    private final LongSupplier timeSupplier;
    private final IntSupplier delaySupplier;

    /**
     * Constructor for testing or default usage.
     *
     * @param timeSupplier supplier for current time in milliseconds (defaults to System.currentTimeMillis)
     * @param delaySupplier supplier for current deduplication delay in milliseconds (defaults to CommonConfig.getDeduplicationDelayValue)
     */
    public SoundDeduplicator(LongSupplier timeSupplier, IntSupplier delaySupplier) {
        this.timeSupplier = timeSupplier;
        this.delaySupplier = delaySupplier;
    }

    /**
     * Constructor for testing or custom time providers with default configured delay.
     *
     * @param timeSupplier supplier for current time in milliseconds
     */
    public SoundDeduplicator(LongSupplier timeSupplier) {
        this(timeSupplier, () -> CommonConfig.getDeduplicationDelayValue());
    }

    /**
     * Default constructor using system time and config file delay.
     */
    public SoundDeduplicator() {
        this(System::currentTimeMillis);
    }

    /**
     * Check if a sound should be played for the given entity.
     *
     * Returns true and records the time if enough time has passed since the last
     * sound for this entity. Returns false if the deduplication delay window
     * has not yet elapsed.
     *
     * @param entityId the entity ID to check
     * @return true if the sound should be played, false if it should be deduplicated
     */
    public boolean shouldPlaySound(int entityId) {
        long currentTime = timeSupplier.getAsLong();
        int delay = delaySupplier.getAsInt();
        // Safely clean up old records to prevent memory leaks in long-running sessions
        int cleanupThreshold = Math.max(1000, delay * 2);
        // Pruning happens only when more than 100 entities are tracked, and only during calls to
        // this method.
        if (lastSoundTimes.size() > 100) {
            lastSoundTimes.entrySet().removeIf(entry -> currentTime - entry.getValue() > cleanupThreshold);
        }
        Long lastTime = lastSoundTimes.get(entityId);

        // A blocked call does not refresh the stored time, so a steady stream still plays once per
        // delay. A delay of 0 or less never blocks.
        if (lastTime != null && (currentTime - lastTime) < delay) {
            return false; // 仍在免疫窗口内，拒绝重复播放
        }

        lastSoundTimes.put(entityId, currentTime);
        return true;
    }

    /**
     * Get the number of currently tracked entities.
     * Helpful for debugging and monitoring.
     *
     * @return count of entities in the tracking map
     */
    public int getTrackedCount() {
        return lastSoundTimes.size();
    }
}
