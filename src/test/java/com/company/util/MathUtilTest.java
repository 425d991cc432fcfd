/*
 * Checks that MathUtil.randomInt stays within an inclusive range with a reasonable spread, and
 * that it rejects a maximum below the minimum.
 */
package com.company.util;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MathUtilTest {

    @Test
    public void randomIntVariesWithinInclusiveRange() {
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < 1000; i++) {
            int r = MathUtil.randomInt(1, 100);
            assertTrue(r >= 1 && r <= 100);
            seen.add(r);
        }
        // With 1000 draws from 100 values, more than 50 distinct results are expected, so a
        // generator stuck on a few values fails.
        assertTrue("distinct values: " + seen.size(), seen.size() > 50);
    }

    @Test(expected = IllegalArgumentException.class)
    public void randomIntThrowsWhenMaxIsBelowMin() {
        MathUtil.randomInt(3, 2);
    }
}
