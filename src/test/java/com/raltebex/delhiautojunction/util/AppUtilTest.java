/*
 * Pins down AppUtil's lenient parsing and formatting. Numbers and dates that don't parse turn into
 * 0 instead of throwing, distances are cut to one decimal, and 24-hour times become zero-padded
 * 12-hour strings. Email addresses need a domain part after the @.
 */
package com.raltebex.delhiautojunction.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltebex.delhiautojunction.StandInTest;

import org.junit.Test;

public class AppUtilTest extends StandInTest {

    @Test
    public void numbersParseOrFallToZero() {
        assertEquals(12, AppUtil.convertToInt("12"));
        // A value with a fraction is not an int, so it falls to 0 rather than being truncated to
        // 12.
        assertEquals(0, AppUtil.convertToInt("12.5"));
        // Blank input gives 0.0 instead of an exception.
        assertEquals(0.0, AppUtil.convertToDouble("  "), 0);
        assertEquals(28.61, AppUtil.parseDouble("28.61"), 1e-9);
        // "12.345" keeps one decimal, giving "12.3". "12", which has none, is returned unchanged.
        assertEquals("12.3", AppUtil.distanceUpToOneDecimalPlace("12.345"));
        assertEquals("12", AppUtil.distanceUpToOneDecimalPlace("12"));
    }

    @Test
    public void timesAndEmailsFollowTheirRules() {
        // Hour 0 shows as 12 AM and hour 12 as 12 PM. Later hours drop by 12, so 13 gives "01 PM";
        // minutes are padded, as in "09:05".
        assertEquals("12:00 AM", AppUtil.conver24TimeInto12Time(0, 0));
        assertEquals("09:05 AM", AppUtil.conver24TimeInto12Time(9, 5));
        assertEquals("12:30 PM", AppUtil.conver24TimeInto12Time(12, 30));
        assertEquals("01:00 PM", AppUtil.conver24TimeInto12Time(13, 0));
        // Text that doesn't match the pattern gives 0 milliseconds.
        assertEquals(0, AppUtil.formattedDateInMilliSeconds("dd-MM-yyyy", "next week"));
        assertTrue(AppUtil.isEmailValid("rider@example.com"));
        assertFalse(AppUtil.isEmailValid("rider@"));
    }
}
