/*
 * Checks two FbUtils rules: how formatCount shortens counts in thousands, and how isImageUrl and
 * isVideoUrl judge a URL by its last path segment's extension.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The counting rule that the screens show totals with, and the file-type rule that downloads are
 * filed by.
 */
@RunWith(RobolectricTestRunner.class)
public class FbUtilsTest {
    @Test
    public void formatCountShowsOneDecimalBelowTenUnits() {
        // 1500 gives one decimal, "1.5K"; 2000 drops the ".0"; 12345 is at least ten thousand, so
        // it has no decimal.
        assertEquals("1.5K", FbUtils.formatCount(1500));
        assertEquals("2K", FbUtils.formatCount(2000));
        assertEquals("12K", FbUtils.formatCount(12345));
    }

    @Test
    public void mediaTypeFollowsTheLastPathSegment() {
        // The uppercase extension and the query string still count as an image.
        assertTrue(FbUtils.isImageUrl("https://cdn.example.org/p/300001_o.JPG?x=1"));
        assertFalse(FbUtils.isImageUrl("https://cdn.example.org/p/"));
        assertTrue(FbUtils.isVideoUrl("https://cdn.example.org/v/1.webm"));
        // Only the final extension counts, so ".mp4.html" is not a video.
        assertFalse(FbUtils.isVideoUrl("https://cdn.example.org/v/1.mp4.html"));
    }
}
