package com.norrelix.arrowopts.util;

/**
 * Fuzzy search matching algorithm.
 * Supports scattered-character matching (e.g. "arfir" → "arrow_fire").
 * Result is a character-index array for highlighting, or null if no match.
 */
public class FuzzySearch {
    /**
     * Attempts a case-insensitive fuzzy match of {@code query} against {@code text}.
     *
     * The matching uses three passes:
     *   1. A forward pass (left-to-right) to check that all query characters occur in order.
     *   2. A backward pass (right-to-left) from the end of {@code text} to find the latest
     *      possible start of the match.
     *   3. A forward pass from that start index assigning each query character to its
     *      earliest occurrence, keeping the match compact.
     *
     * @return array of matched character indices into {@code text} (in order),
     *         or null if no match is found
     */
    public static int[] fuzzyMatch(String query, String text) {
        // Indices refer to the lowercased text, so they line up with text only where lowercasing
        // keeps its length.
        String lq = query.toLowerCase();
        String lt = text.toLowerCase();
        int qLen = lq.length();

        // An empty query matches every text with no highlighted chars.
        if (qLen == 0) return new int[0];

        // Pass 1: Left-to-Right check that the query is a subsequence
        int qi = 0;
        for (int ti = 0; ti < lt.length() && qi < qLen; ti++) {
            if (lt.charAt(ti) == lq.charAt(qi)) {
                qi++;
            }
        }
        if (qi != qLen) return null;

        // Pass 2: Right-to-Left traversal to find the latest match start
        int[] indices = new int[qLen];
        qi = qLen - 1;
        // Matching from the right gives the latest possible position of the first query char, e.g.
        // "ar" in "a_arrow" gives start 2.
        for (int ti = lt.length() - 1; ti >= 0 && qi >= 0; ti--) {
            if (lt.charAt(ti) == lq.charAt(qi)) {
                indices[qi] = ti;
                qi--;
            }
        }

        // Pass 3: Left-to-Right greedy assignment starting from that start index
        int start = indices[0];
        qi = 0;
        for (int ti = start; ti < lt.length() && qi < qLen; ti++) {
            if (lt.charAt(ti) == lq.charAt(qi)) {
                indices[qi] = ti;
                qi++;
            }
        }

        return indices;
    }
}
