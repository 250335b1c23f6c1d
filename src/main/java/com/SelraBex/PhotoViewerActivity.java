/*
 * Full-screen pager over a copy of the session's viewer photos, opening at the intent's "index"
 * extra, default 0. Each page is a PhotoPageFragment built by the adapter with its position and an
 * "n of total" title. Permission results go on to PermissionHelper so that download requests can
 * finish. AdManager's banner follows the activity lifecycle, and an interstitial is requested on
 * each resume.
 */
package com.SelraBex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fb.analyzer.R;
import com.utils.AdManager;
import com.utils.PermissionHelper;
import com.app.WebSessionManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoViewerActivity extends AppCompatActivity {
    public ArrayList<JSONObject> photos = new ArrayList<>();
    int initialIndex;
    ViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_photo_viewer);
        this.initialIndex = this.getIntent().getIntExtra("index", 0);
        // This copies the list, so later changes to viewerPhotos do not alter the pager's item
        // count.
        this.photos = new ArrayList<>(WebSessionManager.getInstance().viewerPhotos);
        this.viewPager = this.findViewById(R.id.viewpager);
        this.pagerAdapter = new PhotoPagerAdapter(this, this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // One page kept alive on each side, so neighbouring photos start loading before they are
        // shown.
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.addOnPageChangeListener(new PageChangeListener(this));
        this.viewPager.setCurrentItem(this.initialIndex);
        AdManager.getInstance().loadBanner(this);
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().removeBanner(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper gets the result so the waiting callback, such as a download, runs.
        PermissionHelper.getInstance().onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked for on every resume, including the first after onCreate.
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
    }

    /**
     * FragmentStatePagerAdapter may destroy and recreate pages; a recreated page rebuilds its
     * fields from its arguments in PhotoPageFragment.onCreate.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        PhotoViewerActivity activity;

        public PhotoPagerAdapter(PhotoViewerActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions start at 0, so position 0 of 12 photos is titled "1 of 12".
            String title = (position + 1) + " of " + photos.size();
            return PhotoPageFragment.newInstance(activity, position, title, photos.get(position));
        }
    }
}
