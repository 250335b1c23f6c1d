/*
 * Checks the signed-in main screen's home, friends and search tabs, and a profile opened from
 * search, with the data coming through the session manager. Each test starts the app signed in.
 * openTab selects a tab page, menuRow and locked read a profile menu row and its lock icon, and
 * openRow taps a list row and builds the profile activity that the tap started. The tall screen
 * qualifier gets list rows laid out, so their views can be found by position.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fb.analyzer.SignedInApp.idle;
import static com.fb.analyzer.SignedInApp.open;
import static com.fb.analyzer.SignedInApp.openTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.MenuActivity;
import com.fb.analyzer.MainActivity;
import com.fb.analyzer.R;
import com.fb.analyzer.SignedInApp;
import com.utils.FbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Profile, friends and search through WebSessionManager and the page-library stand-in, from the
 * app's start with Alex Morgan (100001 in stubs/standin-data.json) signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SessionJobsTest {
    /**
     * Main screen started fresh before each test.
     */
    MainActivity main;

    @Before
    public void startSignedIn() {
        main = SignedInApp.start();
    }

    /** Opens the profile that the tapped list row starts. */
    Activity openRow(ListView list, int position) {
        // Passes the laid-out child at the same position, so that row must be on screen.
        list.performItemClick(list.getChildAt(position), position, 0);
        // Builds an activity from main's next started intent, which the tap made a profile screen.
        return open(MenuActivity.class, shadowOf(main).getNextStartedActivity());
    }

    static View menuRow(View page, int position) {
        RecyclerView menu = page.findViewById(R.id.listview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean locked(View row) {
        // A row counts as locked only when its lock icon is visible, not merely present.
        return row.findViewById(R.id.lock).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeTabShowsSignedInUserAndMenuWithLockedRows() {
        View home = openTab(main, 0);
        assertEquals("Alex Morgan", ((TextView) home.findViewById(R.id.name)).getText().toString());
        // The signed-in user's own profile menu has 14 rows.
        assertEquals(14, ((RecyclerView) home.findViewById(R.id.listview)).getAdapter().getItemCount());
        // Row 1's title carries the signed-in user's first name.
        assertEquals("Alex's top photos", ((TextView) menuRow(home, 1).findViewById(R.id.title)).getText().toString());
        // who_likes is open on one's own profile; who_unfriended_you stays locked.
        assertTrue(!locked(menuRow(home, 1)) && !locked(menuRow(home, 4)) && locked(menuRow(home, 11)));
    }

    @Test
    public void friendsTabListsFiltersAndReloads() {
        View friends = openTab(main, 1);
        ListView list = friends.findViewById(R.id.listview);
        // 5 friends are listed. The query da narrows them to 1 without being submitted, so the
        // filter works on the typed text.
        assertEquals(5, list.getAdapter().getCount());
        ((SearchView) friends.findViewById(R.id.search)).setQuery("da", false);
        assertEquals(1, list.getAdapter().getCount());

        ((SearchView) friends.findViewById(R.id.search)).setQuery("", false);
        friends.findViewById(R.id.reload_btn).performClick();
        assertEquals(0, list.getAdapter().getCount());
        idle();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Complete", ((TextView) friends.findViewById(R.id.loading_status)).getText().toString());
    }

    /** Picks People (0) or Pages (1) in the search filter dialog, which reruns the search. */
    static void chooseFilter(View search, int type) {
        // The tune button opens the filter dialog. The checked index becomes the search type, and
        // the positive button reruns the search.
        search.findViewById(R.id.tune).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        filter.getListView().setItemChecked(type, true);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void searchListsPeopleOrPagesAndBlankSendsNothing() {
        View search = openTab(main, 2);
        ListView list = search.findViewById(R.id.listview);
        SearchView field = search.findViewById(R.id.search);
        // Passing true submits the query and starts the search. idle lets its results arrive.
        field.setQuery("a", true);
        idle();
        // The People filter gives 5 results for a.
        assertEquals(5, list.getAdapter().getCount());

        chooseFilter(search, 1);
        assertEquals("Pages", ((TextView) search.findViewById(R.id.type_filter)).getText().toString());
        // Switching to Pages gives 3 results, and the filter label reads Pages.
        assertEquals(3, list.getAdapter().getCount());

        // A whitespace-only query, rerun through the filter, sends no search and leaves the list
        // empty.
        field.setQuery("   ", false);
        chooseFilter(search, 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void profileKnownByUrlResolvesItsUserId() {
        // Stores filter type 1, Pages, before the tab opens, so the search uses it from the first
        // query.
        FbUtils.saveInt(main, "typeOfFilter", 1);
        View search = openTab(main, 2);
        ((SearchView) search.findViewById(R.id.search)).setQuery("bakery", true);
        idle();
        // The first page result opens a profile known only by its URL. The profile resolves its
        // user id and caches it under user_id_for- followed by that URL.
        Activity page = openRow((ListView) search.findViewById(R.id.listview), 0);
        assertEquals("200001", FbUtils.loadString(page, "user_id_for-https://m.facebook.com/morganbakery", null));
        // Another's profile shows only the "all" entries; who_likes is locked there.
        View root = page.getWindow().getDecorView();
        // 5 rows here, against 14 on one's own profile.
        assertEquals(5, ((RecyclerView) root.findViewById(R.id.listview)).getAdapter().getItemCount());
        assertTrue(locked(menuRow(root, 3)));
    }
}
