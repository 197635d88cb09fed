/*
 * Drives SoundDeduplicator with a clock and delay held in one-slot arrays, so the test can move
 * time and the window between calls.
 */
package com.norrelix.arrowopts.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** SoundDeduplicator's window per entity, on a fake clock and delay. */
class SoundDeduplicatorTest {
    @Test
    void blocksRepeatsWithinTheDelayPerEntity() {
        long[] now = {1000};
        int[] delay = {500};
        SoundDeduplicator dedup = new SoundDeduplicator(() -> now[0], () -> delay[0]);
        assertTrue(dedup.shouldPlaySound(1));
        assertTrue(dedup.shouldPlaySound(2));
        // 499 ms after entity 1 played it is still blocked; at exactly 500 ms it plays again.
        now[0] = 1499;
        assertFalse(dedup.shouldPlaySound(1));
        now[0] = 1500;
        assertTrue(dedup.shouldPlaySound(1));
        // A zero delay lets an immediate repeat through.
        delay[0] = 0;
        assertTrue(dedup.shouldPlaySound(1));
    }
}
