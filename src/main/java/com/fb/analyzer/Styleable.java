package com.fb.analyzer;

/**
 * Attribute arrays of the app's own views, declared in res/values/attrs.xml.
 */
public final class Styleable {
    /**
     * Index 0 is allowDecrease (boolean), index 1 barColor (colour).
     */
    public static final int[] AnimatedProgressBar = R.styleable.AnimatedProgressBar;
}
