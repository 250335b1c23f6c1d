/*
 * Checks the signed-in main screen: switching tabs from the bottom menu and the label colours,
 * back handling and recreation, the Favorites tab fed by hearts on the profile and photo screens,
 * the Settings rows, premium unlocking, and the banner ad on each screen. Each test starts the app
 * signed in, and afterwards premium is cleared through the BillingManager singleton so that a test
 * which grants it does not leave it set for the next. The helpers read a bottom-menu label, tap a
 * Settings row by its title, register an app able to view a URI scheme, and find a menu row's lock
 * icon by its title.
 */
package com.fb.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fb.analyzer.SignedInApp.idle;
import static com.fb.analyzer.SignedInApp.open;
import static com.fb.analyzer.SignedInApp.openTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SelraBex.PhotoViewerActivity;
import com.activity.BrowserActivity;
import com.activity.MenuActivity;
import com.activity.PaymentActivity;
import com.app.WebSessionManager;
import com.google.android.gms.ads.AdView;
import com.utils.BillingManager;
import com.utils.FbUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The main screen's tabs, the Favorites and Settings tabs, ads and premium, from the app's start
 * with Alex Morgan (100001 in stubs/standin-data.json) signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainScreenTest {
    /**
     * A friend account in the form a profile screen takes through user_data: id, name, profile URL
     * and typeUser.
     */
    static final String BELLA = "{\"user_id\":\"100002\",\"name\":\"Bella Carter\",\"url\":\"https://m.facebook.com/bella.carter\",\"typeUser\":0}";
    /**
     * Label colours of the selected and the unselected bottom-menu items.
     */
    static final int BLUE = Color.parseColor("#007AFF");
    static final int GRAY = Color.parseColor("#a0a0a0");
    MainActivity main;

    @Before
    public void startSignedIn() {
        main = SignedInApp.start();
    }

    @After
    public void unpaid() {
        BillingManager.getInstance().setPremium(RuntimeEnvironment.getApplication(), false);
    }

    TextView label(int index) {
        // Each bottom-menu item is a LinearLayout whose second child, at index 1, is its text
        // label; index is the tab position.
        return (TextView) ((LinearLayout) ((ViewGroup) main.findViewById(R.id.bottom_menu)).getChildAt(index)).getChildAt(1);
    }

    /** Taps the row whose text is title in the Settings tab. */
    void tapSetting(String title) {
        // Settings is tab 4. The row is found in its grid by its text.
        SignedInApp.tapRowNamed((RecyclerView) openTab(main, 4).findViewById(R.id.grid), title);
        idle();
    }

    @Test
    public void tabsSwitchRecolourAndBackReturnsThenAsks() {
        ViewGroup menu = main.findViewById(R.id.bottom_menu);
        assertEquals(BLUE, label(0).getCurrentTextColor());

        // A swipe to the next page recolours the menu once the pager settles.
        main.viewPager.beginFakeDrag();
        // A drag of minus the pager's width moves one page forward, from index 0 to 1.
        main.viewPager.fakeDragBy(-main.viewPager.getWidth());
        main.viewPager.endFakeDrag();
        idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(BLUE, label(1).getCurrentTextColor());
        assertEquals(GRAY, label(0).getCurrentTextColor());

        // Tapping menu item 3 jumps straight to that tab and recolours its label.
        menu.getChildAt(3).performClick();
        idle();
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(BLUE, label(3).getCurrentTextColor());
        assertEquals(GRAY, label(1).getCurrentTextColor());

        // Back from any tab other than 0 returns to the first tab without asking.
        main.onBackPressed();
        idle();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(BLUE, label(0).getCurrentTextColor());
        // No alert dialog has been created at this point.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back on tab 0 asks before exiting, and confirming finishes the screen.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are sure you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        // Turned, the screen shows the tab pages that its fragment manager kept, and adds none.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        // Fragment count before recreation, compared with the count after.
        int pages = turned.get().getSupportFragmentManager().getFragments().size();
        turned.recreate();
        idle();
        assertEquals(pages, turned.get().getSupportFragmentManager().getFragments().size());
        // The friends tab of the recreated screen still lists its 5 friends.
        assertEquals(5, ((ListView) openTab(turned.get(), 1).findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void friendHeartShowsInFavoritesAndOpensTheProfile() throws Exception {
        RecyclerView grid = openTab(main, 3).findViewById(R.id.grid);
        // Favorites starts empty.
        assertEquals(0, grid.getAdapter().getItemCount());

        Intent intent = new Intent(main, MenuActivity.class).putExtra("user_data", BELLA);
        // A profile screen built from the friend's JSON, whose heart adds that friend.
        Activity profile = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        idle();
        profile.findViewById(R.id.favorite).performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        idle();
        // The friend's id ends up in the FAVORITE-friends preference.
        assertTrue(FbUtils.loadString(main, "FAVORITE-friends", "").contains("100002"));

        // The Favorites tab followed "update_favorite_friend".
        assertEquals(1, grid.getChildCount());
        // Tapping the favorite opens the profile with the friend's JSON in user_data.
        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("100002", new JSONObject(opened.getStringExtra("user_data")).getString("user_id"));
    }

    @Test
    public void photoHeartShowsInFavoritesOpensTheViewerAndSelectDeletes() throws Exception {
        RecyclerView grid = openTab(main, 3).findViewById(R.id.grid);
        JSONObject photo = new JSONObject("{\"photo_id\":\"p7\",\"sd_src\":\"https://photos.example/p7.jpg\"}");
        ArrayList<JSONObject> photos = new ArrayList<>();
        photos.add(photo);
        // The viewer takes its photos from the session manager, so the list is set before the
        // viewer is built.
        WebSessionManager.getInstance().viewerPhotos = photos;
        Activity viewer = Robolectric.buildActivity(PhotoViewerActivity.class).setup().get();
        idle();
        // The heart stores the photo id under FAVORITE-photos.
        viewer.findViewById(R.id.favorite).performClick();
        idle();
        assertTrue(FbUtils.loadString(main, "FAVORITE-photos", "").contains("p7"));

        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), opened.getComponent().getClassName());
        // Index 0 in the intent matches the photo that the tap leaves at position 0 of
        // viewerPhotos.
        assertEquals(0, opened.getIntExtra("index", -1));
        assertEquals("p7", WebSessionManager.getInstance().viewerPhotos.get(0).getString("photo_id"));

        // Select Delete: a tap removes the favorite, and the empty grid leaves select mode.
        Button select = main.findViewById(R.id.select);
        // Select switches into delete mode, and its text becomes Cancel.
        select.performClick();
        assertEquals("Cancel", select.getText().toString());
        idle();
        grid.getChildAt(0).performClick();
        idle();
        assertEquals(0, grid.getChildCount());
        assertEquals("Select Delete", select.getText().toString());
        // The stored favorites lose the photo as well.
        assertFalse(FbUtils.loadString(main, "FAVORITE-photos", "").contains("p7"));
    }

    @Test
    public void settingsRowsOpenPrivacyPolicyAndSupport() {
        tapSetting("Privacy Policy");
        // Privacy Policy opens the in-app browser.
        assertEquals(BrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapSetting("Support");
        Intent mail = shadowOf(main).getNextStartedActivity();
        // Support starts a send intent whose first recipient is the support address.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateUsOpensTheStoreOrTheWebPageWhenNoStoreApp() {
        // The package manager shadow lets the test add apps that resolve view intents.
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        addViewer(packages, "http");
        // checkActivities(true) makes startActivity throw for an intent no activity resolves, so
        // Rate Us can tell whether a store app exists.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapSetting("Rate Us");
        // With only an http viewer present, the market URI cannot be opened and the web page is
        // opened instead.
        assertEquals("http://play.google.com/store/apps/details?id=com.fb.analyzer",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Once a market viewer exists, the store URI is opened directly.
        addViewer(packages, "market");
        tapSetting("Rate Us");
        assertEquals("market://details?id=com.fb.analyzer", shadowOf(main).getNextStartedActivity().getDataString());
    }

    static void addViewer(ShadowPackageManager packages, String scheme) {
        // A component named after the scheme gets a VIEW filter with the default category, which
        // implicit intents need in order to resolve to it.
        ComponentName viewer = new ComponentName("org.viewer." + scheme, "org.viewer." + scheme + ".Main");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        try {
            packages.addIntentFilterForActivity(viewer, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception; a failure here fails the
            // test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void clearCacheShowsTheSizeAndKeepsKeptKeys() {
        // FAVORITE-friends is a key the clear keeps, and photos_cache is one it removes.
        FbUtils.saveString(main, "FAVORITE-friends", "[]");
        FbUtils.saveString(main, "photos_cache", "abcdef");
        // Runs AsyncTask work inline so the cache size is computed before the dialog is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tapSetting("Clear Cache");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The title reports 6 B, the length of the six-character photos_cache value.
        assertEquals("Cache(6 B)", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes the cache key but keeps the favorites and sign-in keys.
        assertFalse(FbUtils.hasPreference(main, "photos_cache"));
        assertTrue(FbUtils.hasPreference(main, "FAVORITE-friends"));
        assertTrue(FbUtils.hasPreference(main, "logged-in"));
        assertTrue(FbUtils.hasPreference(main, "logged-in_user"));
    }

    @Test
    public void buyingWithoutAStoreLeavesTheAppUnpaid() {
        tapSetting("Upgrade to Premium");
        // Upgrade opens the payment screen, built from main's next started intent.
        Activity payment = open(PaymentActivity.class, shadowOf(main).getNextStartedActivity());
        payment.findViewById(R.id.buy).performClick();
        idle();
        // The loading dialog was shown and billing's answer closed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Without a billing service on the device, buying shows this toast and premium stays
        // false.
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.getInstance().premium);
    }

    @Test
    public void premiumOpensTheLockedRowsAndDropsTheUpgradeEntry() throws Exception {
        // Settings was opened once before, so its page is off screen when premium arrives.
        RecyclerView settings = openTab(main, 4).findViewById(R.id.grid);
        // Home tab rows, in which Who unfriended you is locked before premium.
        RecyclerView rows = openTab(main, 0).findViewById(R.id.listview);
        View locked = lockOf(rows, "Who unfriended you");
        assertEquals(View.VISIBLE, locked.getVisibility());
        // A profile still asking for its user id when premium comes shows its menu once the id does.
        JSONObject bella = new JSONObject(BELLA);
        bella.remove("user_id");
        Intent intent = new Intent(main, MenuActivity.class).putExtra("user_data", bella.toString());
        Activity profile = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();

        BillingManager.getInstance().setPremium(main, true);
        // idle lets the updates that follow premium, and the profile's id lookup, finish.
        idle();
        assertEquals(View.GONE, lockOf(rows, "Who unfriended you").getVisibility());
        // The profile's menu is now filled.
        assertTrue(((RecyclerView) profile.findViewById(R.id.listview)).getAdapter().getItemCount() > 0);
        openTab(main, 4);
        // The first Settings row now reads Rate Us, so no upgrade entry leads the list.
        assertEquals("Rate Us", ((TextView) settings.getChildAt(0).findViewById(R.id.name)).getText().toString());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tapSetting("Clear Cache");
        // Clear Cache still opens its dialog from the updated list; only the title's prefix is
        // checked.
        assertEquals("Cache(", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().substring(0, 6));
    }

    static View lockOf(RecyclerView rows, String title) {
        // Scans only the laid-out rows, so the row must be on screen; a title that is not found
        // fails with AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                return rows.getChildAt(i).findViewById(R.id.lock);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void everyScreenGetsItsBannerAtTheBottom() {
        Intent intent = new Intent(main, MenuActivity.class).putExtra("user_data", BELLA);
        Activity profile = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        // Both the main screen and a profile screen must carry the banner.
        for (Activity screen : new Activity[]{main, profile}) {
            ViewGroup content = screen.findViewById(android.R.id.content);
            // The banner is the content frame's last child, laid over the layout with bottom,
            // horizontally centred gravity.
            View banner = content.getChildAt(content.getChildCount() - 1);
            assertTrue(banner instanceof AdView);
            assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        }
    }
}
