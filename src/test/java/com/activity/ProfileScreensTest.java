/*
 * Robolectric tests for a friend's profile screen reached from the Friends tab, its About dialog,
 * the payment screen behind a locked row, and the chooser of followed friends with its search and
 * its 300-person cap. Followed-friend state lives in preferences under keys from
 * WebSessionManager. The tests seed those keys with FbUtils before opening the screens, then read
 * them back after the chooser closes.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.fb.analyzer.SignedInApp.idle;
import static com.fb.analyzer.SignedInApp.open;
import static com.fb.analyzer.SignedInApp.openTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.WebSessionManager;
import com.fb.analyzer.MainActivity;
import com.fb.analyzer.R;
import com.fb.analyzer.SignedInApp;
import com.utils.FbUtils;

import app.dialog.AboutDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Another user's profile (MenuActivity), its About dialog, the upgrade screen and the choice of
 * followed friends, each opened where the app opens it, with Alex Morgan (100001 in
 * stubs/standin-data.json) signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProfileScreensTest {
    MainActivity main;

    @Before
    public void startSignedIn() {
        main = SignedInApp.start();
    }

    /** Chris Duong's profile, from the Friends tab. */
    MenuActivity openChris() {
        // Tab 1 is the Friends tab; position 1 is the second friend in its list.
        ListView friends = openTab(main, 1).findViewById(R.id.listview);
        friends.performItemClick(friends.getChildAt(1), 1, 0);
        return open(MenuActivity.class, shadowOf(main).getNextStartedActivity());
    }

    static void tapRow(ListView list, int position) {
        // Runs pending work first, such as a search filter, so getChildAt returns the row now
        // shown at that position.
        idle();
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    static List<String> ids(JSONArray users) throws Exception {
        // Keeps the list's order, so comparisons check the saved order as well as the members.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) ids.add(users.getJSONObject(i).getString("user_id"));
        return ids;
    }

    @Test
    public void profileShowsBackAndHomeWhichLeaveIt() {
        MenuActivity profile = openChris();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.back).getVisibility());
        profile.findViewById(R.id.home).performClick();
        MainActivity home = open(MainActivity.class, shadowOf(profile).getNextStartedActivity());
        // CLEAR_TOP makes returning home drop the screens stacked above it.
        assertTrue((home.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        profile.findViewById(R.id.back).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aboutDialogShowsTheAboutDataClosesAndReopensFromIt() {
        MenuActivity profile = openChris();
        profile.findViewById(R.id.about).performClick();
        // The About data loads asynchronously, so the looper runs before the dialog is read.
        idle();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog && about.isShowing());
        String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
        assertTrue(text, text.contains("lives in: Seattle") && text.contains("mutual friends: 2"));
        about.findViewById(R.id.close).performClick();
        assertFalse(about.isShowing());

        // The loaded data is shown again without asking for it.
        profile.findViewById(R.id.about).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Each tap builds a new dialog, filled from the data loaded the first time.
        assertNotSame(about, again);
        assertTrue(again.isShowing());
        assertEquals(text, ((TextView) again.findViewById(R.id.about_text)).getText().toString());
    }

    @Test
    public void lockedRowOpensPaymentWhoseBackClosesIt() {
        MenuActivity profile = openChris();
        // Row 3 of another's menu is who_likes, locked while unpaid.
        RecyclerView rows = profile.findViewById(R.id.listview);
        // Tapping the locked row starts the payment screen instead of the row's own screen.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        PaymentActivity payment = open(PaymentActivity.class, shadowOf(profile).getNextStartedActivity());
        payment.findViewById(R.id.back).performClick();
        assertTrue(payment.isFinishing());
    }

    @Test
    public void followedFriendsAreChosenSavedAndRefetched() throws Exception {
        WebSessionManager session = WebSessionManager.getInstance();
        // Seeds one followed friend already loaded, three friends in all and no followed posts.
        FbUtils.saveBoolean(main, session.getFollowingFriendsExistKey(), true);
        FbUtils.saveString(main, session.getFollowingFriendsKey(), "[{\"user_id\":\"100002\",\"name\":\"Bella Carter\",\"status\":\"loaded\"}]");
        FbUtils.saveString(main, session.getFriendsKey(), "[{\"user_id\":\"100002\",\"name\":\"Bella Carter\"},"
                + "{\"user_id\":\"100003\",\"name\":\"Chris Duong\"},{\"user_id\":\"100004\",\"name\":\"Dana Evans\"}]");
        FbUtils.saveString(main, session.getFollowingFriendPostsKey(), "[]");
        RecyclerView menu = openTab(main, 0).findViewById(R.id.listview);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewFriendPostsActivity posts = open(NewFriendPostsActivity.class, shadowOf(main).getNextStartedActivity());
        posts.findViewById(R.id.reg).performClick();
        ManageFollowingActivity manage = open(ManageFollowingActivity.class, shadowOf(posts).getNextStartedActivity());

        ListView list = manage.findViewById(R.id.listview);
        // All three friends are listed; the count is 1 for the friend already followed.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1", manage.countView.getText().toString());
        // A lower-case query still finds the matching friend, leaving one row.
        manage.searchView.setQuery("dana", false);
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        assertEquals("2", manage.countView.getText().toString());

        // Add: the pick in SearchFriendActivity comes back selected, first in the list.
        manage.findViewById(R.id.search_friend).performClick();
        SearchFriendActivity search = open(SearchFriendActivity.class, shadowOf(manage).getNextStartedActivity());
        search.searchView.setQuery("hana", true);
        idle();
        tapRow(search.resultList, 0);
        idle();
        // The pick joins the list as a fourth row and raises the count to 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("3", manage.countView.getText().toString());
        // Deselects the friend followed at the start, lowering the count to 2.
        tapRow(list, 1);
        assertEquals("2", manage.countView.getText().toString());

        manage.findViewById(R.id.back).performClick();
        idle();
        assertTrue(manage.isFinishing());
        // Closing the chooser writes the choice: the new pick first, then the friend chosen by
        // search.
        JSONArray saved = new JSONArray(FbUtils.loadString(main, session.getFollowingFriendsKey(), null));
        assertEquals(List.of("100008", "100004"), ids(saved));
        // The feed screen's followingFriends matches what was saved.
        assertEquals(List.of("100008", "100004"), ids(new JSONArray(posts.followingFriends.toString())));
    }

    @Test
    public void noMoreThan300FriendsAreFollowed() throws Exception {
        JSONArray friends = new JSONArray();
        // 301 friends with ids 200000 to 200300, one more than the cap.
        for (int i = 0; i < 301; i++) friends.put(new JSONObject().put("user_id", "" + (200000 + i)).put("name", "Friend " + i));
        FbUtils.saveString(main, WebSessionManager.getInstance().getFriendsKey(), friends.toString());
        // Built without an intent, reading the seeded friends key.
        ManageFollowingActivity manage = Robolectric.buildActivity(ManageFollowingActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.listview);
        // A null view is passed because only the position matters to the click handler here.
        for (int i = 0; i < 301; i++) list.performItemClick(null, i, 0);
        // The 301st pick is refused: it stays unselected and a toast says why.
        assertEquals("300 false Limit 300 people", manage.countView.getText() + " "
                + manage.friends.get(300).optBoolean("selected") + " " + ShadowToast.getTextOfLatestToast());
    }
}
