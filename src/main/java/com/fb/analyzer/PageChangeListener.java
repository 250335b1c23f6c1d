/*
 * Refreshes the bottom-menu highlight after a user swipe in MainActivity's pager, using the
 * activity's pendingScroll flag to tell swipes apart from page changes made in code.
 */
package com.fb.analyzer;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity context) {
        activity = context;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            activity.pendingScroll = true;
        }
        // A page change from clickMenu or a back press never passes through dragging, so it skips
        // this branch; those callers recolor the menu themselves.
        if (state == ViewPager.SCROLL_STATE_IDLE && activity.pendingScroll) {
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
