/*
 * Hosts a five-tab ViewPager with a bottom menu whose item order matches the page order. Tab
 * fragments live in the fragments list, one slot per page: the adapter fills a slot the first time
 * its page is shown and keeps it after that. Fragments restored after recreation go back into
 * their slots by their tab_index argument. The menu highlight changes directly on taps and back
 * presses, and after a swipe through PageChangeListener and the pendingScroll flag. Ad banner
 * calls follow the activity lifecycle.
 */
package com.fb.analyzer;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.app.WebSessionManager;
import com.quarevex.FavoritesFragment;
import com.quarevex.FriendsFragment;
import com.quarevex.MenuFragment;
import com.quarevex.SearchFragment;
import com.quarevex.SettingsFragment;
import com.utils.AdManager;
import com.utils.FavoriteStore;
import com.utils.FbUtils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    ViewPager viewPager;
    FragmentAdapter pagerAdapter;
    /**
     * Tab fragments by pager position; a null slot means that tab has not been created yet.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set by PageChangeListener when the user starts dragging and cleared when the pager settles,
     * so only swipes recolor the menu there.
     */
    boolean pendingScroll = false;
    /**
     * Recolors each item of bottom_menu, blue for the one at index and gray for the rest, both
     * label and tinted icon. Each item must be a LinearLayout holding the ImageView first and the
     * TextView second. An index outside the item range, such as -1, leaves all of them gray.
     */
    final void updateMenuColors(int index) {
        int gray = Color.parseColor("#a0a0a0");
        int blue = Color.parseColor("#007AFF");
        LinearLayout linearLayout = findViewById(R.id.bottom_menu);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout itemLayout = (LinearLayout) linearLayout.getChildAt(i);
            ImageView icon = (ImageView) itemLayout.getChildAt(0);
            TextView text = (TextView) itemLayout.getChildAt(1);
            text.setTextColor(i == index ? blue : gray);
            Drawable drawable = FbUtils.tintDrawable(icon.getDrawable(), i == index ? blue : gray);
            icon.setImageDrawable(drawable);
        }
    }


    /**
     * Receives the tapped menu item; its position among its siblings is used directly as the page
     * index, so menu order must match pager order 0 to 4. For example, tapping the third item
     * selects page 2, the search tab.
     */
    public void clickMenu(View view) {
        LinearLayout linearLayout = (LinearLayout) view.getParent();
        int index = linearLayout.indexOfChild(view);
        updateMenuColors(index);
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void onBackPressed() {
        // Back on any tab but the first returns to tab 0 and recolors the menu; only on tab 0 does
        // it ask before leaving.
        if (viewPager.getCurrentItem() != 0) {
            updateMenuColors(0);
            viewPager.setCurrentItem(0, true);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, android.R.style.ThemeOverlay_Material_Light));
            alertDialogBuilder.setTitle("Confirmation");
            alertDialogBuilder.setMessage("Are sure you want to exit?");
            alertDialogBuilder.setPositiveButton("YES",new ExitConfirmListener(MainActivity.this));
            alertDialogBuilder.setNegativeButton("NO",new CancelDialogListener(MainActivity.this));
            // Back or an outside tap also closes the dialog, which leaves the activity open just
            // as NO does.
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five null slots fix the page count before any fragment exists, since getCount returns
        // the list size.
        fragments.add(null);
        fragments.add(null);
        fragments.add(null);
        fragments.add(null);
        fragments.add(null);
        // After a rotation the fragment manager has brought back the tabs it held: each goes in
        // its slot, so no second one is added.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // A restored fragment with no arguments would throw here; one without tab_index lands
            // in slot 0, getInt's default.
            fragments.set(restored.getArguments().getInt("tab_index"), restored);
        }
        // The layout must be set before updateMenuColors and the findViewById calls below, which
        // look up views inside it.
        setContentView(R.layout.activity_main);
        WebSessionManager.getInstance().initWebViews(this);
        FavoriteStore.getInstance().load(this);
        updateMenuColors(0);
        viewPager = findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one instantiated; because destroyItem is
        // empty, pages farther away also stay added.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(MainActivity.this));
        AdManager.getInstance().loadBanner(MainActivity.this);
        AdManager.getInstance().initInterstitial();
    }

    @Override
    public void onDestroy() {
        // Banner teardown and pause run before super on the way down, and resume runs after super
        // on the way up.
        AdManager.getInstance().removeBanner(MainActivity.this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(MainActivity.this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanners(MainActivity.this);
    }

    /**
     * Serves pages from the fragments list in place of the base class creating and reattaching
     * them: each tab fragment is added once and never removed.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getItemPosition(Object object) {
            // Fragment equality is identity, so this finds the instance's own slot; anything not
            // in the list is reported as POSITION_NONE so the pager drops it.
            int index = fragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A filled slot, created earlier or restored in onCreate, is returned as is, so one
            // fragment instance serves its tab for the activity's life.
            if (fragments.get(position) != null) {
                return fragments.get(position);
            } else {
                Fragment frag = null;
                // Positions 0 to 4 map to menu, friends, search, favorites and settings; getCount
                // keeps position inside that range.
                if (position == 0) {
                    frag = MenuFragment.newInstance(position,
                            WebSessionManager.getInstance().userData,true);
                }
                if (position == 1) {
                    frag = FriendsFragment.newInstance(position);
                }
                if (position == 2) {
                    frag = SearchFragment.newInstance(position);
                }
                if (position == 3) {
                    frag = FavoritesFragment.newInstance(position);
                }
                if (position == 4) {
                    frag = SettingsFragment.newInstance(position);
                }
                // Remove then insert replaces the null slot while keeping the list at five
                // entries.
                fragments.remove(position);
                fragments.add(position, frag);
                // The fragment is added to the pager's own container in a new transaction; commit
                // schedules it rather than running it at once.
                FragmentTransaction ft = MainActivity.this.getSupportFragmentManager().beginTransaction();
                ft.add(container.getId(), frag);
                ft.commit();
                return fragments.get(position);
            }
        }
        /**
         * Empty, so a page leaving the offscreen range stays added and keeps its slot, and
         * instantiateItem later hands back the same instance.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the slot as is, null for a tab not yet instantiated; instantiateItem above
            // never calls it.
            return fragments.get(position);
        }
    }
}
