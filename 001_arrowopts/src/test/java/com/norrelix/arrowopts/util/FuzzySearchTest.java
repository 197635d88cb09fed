/*
 * Checks that fuzzyMatch returns the matched character positions for the tightest span, and null
 * when the query is not a subsequence.
 */
package com.norrelix.arrowopts.util;

import static com.norrelix.arrowopts.util.FuzzySearch.fuzzyMatch;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** FuzzySearch: case-free subsequence, most compact match, no match. */
class FuzzySearchTest {
    @Test
    void matchesSubsequenceCompactlyOrNotAtAll() {
        assertArrayEquals(new int[] {0, 1, 6, 7, 8}, fuzzyMatch("arfir", "arrow_fire"));
        // "a" at 2 and "r" at 3 span two characters, beating 0 and 3.
        assertArrayEquals(new int[] {2, 3}, fuzzyMatch("ar", "a_arrow"));
        // Case is ignored, and 5 to 7 is tighter than 0, 2, 4.
        assertArrayEquals(new int[] {5, 6, 7}, fuzzyMatch("ARW", "a_r_wArw"));
        assertArrayEquals(new int[0], fuzzyMatch("", "arrow"));
        // Letters must appear in query order.
        assertNull(fuzzyMatch("ra", "arrow_"));
        assertNull(fuzzyMatch("zz", "arrow"));
    }
}
