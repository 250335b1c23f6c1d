/*
 * Attached to the viewer's pager to receive scroll-state, scroll and selection events; all three
 * handlers are empty, and the activity it holds is not read here.
 */
package com.SelraBex;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoViewerActivity activity;

    PageChangeListener(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
