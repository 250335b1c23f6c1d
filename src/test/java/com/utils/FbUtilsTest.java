package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The counting, link and file-type rules that the screens show and route by.
 */
@RunWith(RobolectricTestRunner.class)
public class FbUtilsTest {
    @Test
    public void formatCountShowsOneDecimalBelowTenUnits() {
        assertEquals("999", FbUtils.formatCount(999));
        assertEquals("1.5K", FbUtils.formatCount(1500));
        assertEquals("2K", FbUtils.formatCount(2000));
        assertEquals("12K", FbUtils.formatCount(12345));
        assertEquals("1.2M", FbUtils.formatCount(1_234_567));
        assertEquals("-1.5K", FbUtils.formatCount(-1500));
    }

    @Test
    public void unwrapRedirectUrlReadsTheTargetOfWrappersOnly() {
        assertEquals("https://example.org/a?b=1",
                FbUtils.unwrapRedirectUrl("https://lm.facebook.com/l.php?u=https%3A%2F%2Fexample.org%2Fa%3Fb%3D1&h=x"));
        assertNull(FbUtils.unwrapRedirectUrl("https://lm.facebook.com/l.php?h=x"));
        assertEquals("https://example.org/l.php?u=1", FbUtils.unwrapRedirectUrl("https://example.org/l.php?u=1"));
    }

    @Test
    public void mediaTypeFollowsTheLastPathSegment() {
        assertTrue(FbUtils.isImageUrl("https://cdn.example.org/p/300001_o.JPG?x=1"));
        assertFalse(FbUtils.isImageUrl("https://cdn.example.org/p/"));
        assertTrue(FbUtils.isVideoUrl("https://cdn.example.org/v/1.webm"));
        assertFalse(FbUtils.isVideoUrl("https://cdn.example.org/v/1.mp4.html"));
    }
}
