package com.fb.analyzer;

import androidx.viewpager.widget.ViewPager;

/**
 * Refreshes the menu highlight after a swipe. A tap on a menu item colors the menu itself before
 * scrolling.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity context) {
        activity = context;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // In ViewPager, state 1 is a user drag and state 0 is idle.
        if (state == 1) {
            activity.pendingScroll = true;
        }
        if (state == 0 && activity.pendingScroll) {
            activity.pendingScroll = false;
            activity.updateMenuColors(activity.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
