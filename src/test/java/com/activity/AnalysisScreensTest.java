package com.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fb.analyzer.SignedInApp.idle;
import static com.fb.analyzer.SignedInApp.open;
import static com.fb.analyzer.SignedInApp.openTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SelraBex.PhotoViewerActivity;
import com.app.WebSessionManager;
import com.fb.analyzer.MainActivity;
import com.fb.analyzer.R;
import com.fb.analyzer.SignedInApp;
import com.utils.BillingManager;
import com.utils.FbUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * The analysis screens, each opened from its row of the Home tab's menu with Alex Morgan (100001
 * in stubs/standin-data.json) signed in, paging through WebSessionManager and the page-library
 * stand-in. Expected rankings and totals follow from that file's records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AnalysisScreensTest {
    /**
     * Signed-in home screen that launches every menu entry; menuEntry reads the intents it starts
     * from its shadow.
     */
    MainActivity main;

    @Before
    public void startSignedIn() {
        main = SignedInApp.start();
    }

    @After
    public void restore() {
        System.clearProperty("standin.data");
        // The unfriend and block tests turn premium on through setPremium; writing the field back
        // keeps the next test unpaid.
        BillingManager.getInstance().premium = false;
    }

    /** Lets the screens' delayed cache saves run. */
    static void idleSaves() {
        // Advances the main looper clock by 4 seconds, so any runnable posted with a delay up to
        // that long runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Taps the Home tab's menu row and returns the intent it starts. */
    Intent menuEntry(int row) {
        // Tab 0 is the Home tab, and its menu is a RecyclerView, which has no view holders until
        // it is measured and laid out.
        RecyclerView menu = openTab(main, 0).findViewById(R.id.listview);
        layout(menu);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // 6000 px height must cover every row these tests tap, up to row 13.
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap's intent
        // is read once.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the screen again with no data behind the stand-in: only its cache can show a result. */
    static <T extends Activity> T reopenFromCache(Class<T> screen, Intent intent) {
        // Pending saves must run before the data is cut off, or the reopened screen has nothing
        // cached to show.
        idleSaves();
        // A path with no data behind it, so a fetch can add nothing; restore clears it after the
        // test.
        System.setProperty("standin.data", "stubs/no-such-data.json");
        return open(screen, intent);
    }

    static void layout(View view) {
        // An exact 720 x 6000 px spec binds enough rows; without this pass the adapter has items
        // but no holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 6000);
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is missing.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        layout(list);
        // itemView throws NullPointerException if the position lies beyond the rows that were laid
        // out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(Activity a, int listId, int position, int id) {
        return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
    }

    static int rows(Activity a, int listId) {
        // Counts the adapter's items rather than laid-out rows, so it needs no layout pass.
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    static boolean shown(Activity a, int id) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps reload, stop once stepMs of replies have come, load more (sampled after stepMs and once
     * its replies have run out) and back, and returns what shows after each step:
     * "cleared | stopped part | resumed status | full status | closed".
     */
    static String reloadStopLoadMoreBack(Activity a, long stepMs, Supplier<String> shows) {
        // The first sample is read before the looper runs, so it shows the emptied screen: "0 0"
        // in every screen's trace.
        a.findViewById(R.id.reload_btn).performClick();
        String steps = shows.get();
        // Only replies due within stepMs are handled; at 100 ms that is the first page, which is 3
        // items in most traces here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        a.findViewById(R.id.stopload_btn).performClick();
        idle();
        // The " stopped" suffix is added only when load more and reload are visible and both stop
        // and the spinner are hidden.
        boolean stopped = shown(a, R.id.loadmore_btn) && shown(a, R.id.reload_btn) && !shown(a, R.id.stopload_btn)
                && !shown(a, R.id.loading_indicator);
        steps += " | " + shows.get() + (stopped ? " stopped" : "");
        a.findViewById(R.id.loadmore_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        // Sampled while load more is still running, so the status may carry a percentage, as in
        // "Loading...75%".
        steps += " | " + shows.get() + " " + text(a, R.id.loading_status);
        // Drains the remaining replies, so the fourth sample reads the final result.
        idle();
        steps += " | " + shows.get() + " " + text(a, R.id.loading_status);
        a.findViewById(R.id.back).performClick();
        // " | closed" is added only when back finished the activity.
        return steps + (a.isFinishing() ? " | closed" : "");
    }

    @Test
    public void topPhotosRankByLikesStopLoadMoreReloadAndCache() throws Exception {
        // Row 1 of the Home menu opens the top photos screen.
        Intent entry = menuEntry(1);
        TopPhotoActivity photos = open(TopPhotoActivity.class, entry);
        assertEquals("Complete", text(photos, R.id.loading_status));
        assertEquals("7 17 5", text(photos, R.id.count_photos) + " " + text(photos, R.id.count_likes) + " " + text(photos, R.id.count_comments));
        // Rows run by like count, highest first: 5 at the top, 4 next, and 0 at position 6, the
        // last of 7.
        assertEquals("5 4 0", rowText(photos, R.id.grid, 0, R.id.count_like) + " " + rowText(photos, R.id.grid, 1, R.id.count_like)
                + " " + rowText(photos, R.id.grid, 6, R.id.count_like));

        // The top photo opens in the viewer, which fetches its full size.
        row(photos, R.id.grid, 0).performClick();
        // The viewer reads its photos from the shared WebSessionManager singleton, so the
        // full-size address is checked there.
        open(PhotoViewerActivity.class, shadowOf(photos).getNextStartedActivity());
        assertEquals("https://photos.example/300007_o.jpg", WebSessionManager.getInstance().viewerPhotos.get(0).getString("hd_src"));

        // Reload empties the screen; stopping after the first page drops the pages still to come;
        // load more goes on from that page's cursor: its first reply is the second page.
        assertEquals("0 0 | 3 3 stopped | 6 6 Loading... | 7 7 Complete | closed",
                reloadStopLoadMoreBack(photos, 100, () -> text(photos, R.id.count_photos) + " " + rows(photos, R.id.grid)));
        // After stop and load more, the total and ranking equal the first run's, so the first page
        // was not counted twice.
        assertEquals("17 5 4 0", text(photos, R.id.count_likes) + " " + rowText(photos, R.id.grid, 0, R.id.count_like) + " "
                + rowText(photos, R.id.grid, 1, R.id.count_like) + " " + rowText(photos, R.id.grid, 6, R.id.count_like));

        // Only the cache can supply these totals now.
        TopPhotoActivity cached = reopenFromCache(TopPhotoActivity.class, entry);
        assertEquals("7 17 Complete", text(cached, R.id.count_photos) + " " + text(cached, R.id.count_likes) + " " + text(cached, R.id.loading_status));
    }

    @Test
    public void unknownUserGivesTheErrorState() {
        Intent entry = menuEntry(2);
        entry.putExtra("user_data", "{\"user_id\":\"999999\",\"name\":\"Nobody\"}");
        TopPostActivity posts = open(TopPostActivity.class, entry);
        // The error state shows load more and reload and hides the status text, with an empty
        // grid.
        assertTrue(shown(posts, R.id.loadmore_btn) && shown(posts, R.id.reload_btn) && !shown(posts, R.id.loading_status));
        assertEquals(0, rows(posts, R.id.grid));
    }

    @Test
    public void topPostsRankByReactionsAndCommentsAndOpenMedia() {
        Intent entry = menuEntry(2);
        TopPostActivity posts = open(TopPostActivity.class, entry);
        assertEquals("8 16 9 Complete", text(posts, R.id.count_posts) + " " + text(posts, R.id.count_likes) + " "
                + text(posts, R.id.count_comments) + " " + text(posts, R.id.loading_status));
        // The two highest-ranked posts, by the test's ranking of reactions and comments.
        assertEquals("Finished the mural on Oak Street.", rowText(posts, R.id.grid, 0, R.id.content));
        assertEquals("Weekend at the coast.", rowText(posts, R.id.grid, 1, R.id.content));
        // The tap goes to the media container, not the row, to open the viewer on that post's
        // photo.
        row(posts, R.id.grid, 0).findViewById(R.id.media_container).performClick();
        assertEquals(PhotoViewerActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
        assertEquals("300003", WebSessionManager.getInstance().viewerPhotos.get(0).optString("photo_id"));

        // Unlike the photo screen, this screen's mid-load status carries a percentage.
        assertEquals("0 0 | 3 3 stopped | 6 6 Loading...75% | 8 8 Complete | closed",
                reloadStopLoadMoreBack(posts, 100, () -> text(posts, R.id.count_posts) + " " + rows(posts, R.id.grid)));
        // Reopened with no data, the cached 8 posts show as complete.
        TopPostActivity cached = reopenFromCache(TopPostActivity.class, entry);
        assertEquals("8 Complete", text(cached, R.id.count_posts) + " " + text(cached, R.id.loading_status));
    }

    @Test
    public void topVideosRankByViewsAndPlay() {
        // Row 3 is top videos.
        Intent entry = menuEntry(3);
        TopVideoActivity videos = open(TopVideoActivity.class, entry);
        // The id count_reations is spelled as the layout declares it.
        assertEquals("5 14 6 Complete", text(videos, R.id.count_videos) + " " + text(videos, R.id.count_views) + " "
                + text(videos, R.id.count_reations) + " " + text(videos, R.id.loading_status));
        // Views, highest first: 5, 4, 2, 2 and 1.
        assertEquals("5 4 2 2 1", rowText(videos, R.id.grid, 0, R.id.count_views) + " " + rowText(videos, R.id.grid, 1, R.id.count_views)
                + " " + rowText(videos, R.id.grid, 2, R.id.count_views) + " " + rowText(videos, R.id.grid, 3, R.id.count_views)
                + " " + rowText(videos, R.id.grid, 4, R.id.count_views));
        assertEquals("2", rowText(videos, R.id.grid, 2, R.id.count_reactions));
        // The tap's work is posted, so the looper runs before the play intent and its "src" extra
        // are read.
        row(videos, R.id.grid, 0).performClick();
        idle();
        assertEquals("https://videos.example/400004.mp4", shadowOf(videos).getNextStartedActivity().getStringExtra("src"));

        // With 200 ms steps, all 5 videos are in while the status still reads Loading...; only the
        // full drain completes it.
        assertEquals("0 0 | 3 3 stopped | 5 5 Loading... | 5 5 Complete | closed",
                reloadStopLoadMoreBack(videos, 200, () -> text(videos, R.id.count_videos) + " " + rows(videos, R.id.grid)));
        // The cached totals match the fresh run's.
        TopVideoActivity cached = reopenFromCache(TopVideoActivity.class, entry);
        assertEquals("5 14 Complete", text(cached, R.id.count_videos) + " " + text(cached, R.id.count_views) + " " + text(cached, R.id.loading_status));
    }

    @Test
    public void whoLikesAndWhoCommentsRankByShareOfTopPosts() throws Exception {
        // Row 4 ranks who liked the user's posts.
        Intent likes = menuEntry(4);
        Who_Liked_Or_Commented_You_Activity likers = open(Who_Liked_Or_Commented_You_Activity.class, likes);
        assertEquals("Complete", text(likers, R.id.loading_status));
        // The grid holds five people once the run is complete.
        assertEquals(5, rows(likers, R.id.grid));
        assertEquals("Bella Carter 71%", rowText(likers, R.id.grid, 0, R.id.name) + " " + rowText(likers, R.id.grid, 0, R.id.count));
        assertEquals("Chris Duong 57%", rowText(likers, R.id.grid, 1, R.id.name) + " " + rowText(likers, R.id.grid, 1, R.id.count));
        assertEquals("Eli Foster 14%", rowText(likers, R.id.grid, 4, R.id.name) + " " + rowText(likers, R.id.grid, 4, R.id.count));
        // Posts are held newest first by id, however long the ids.
        assertTrue(new IdComparator(likers).compare(new JSONObject().put("id", "10000000000000001"),
                new JSONObject().put("id", "10000000000000002")) > 0);

        // Row 5 opens the same activity, ranking commenters instead.
        Who_Liked_Or_Commented_You_Activity commenters = open(Who_Liked_Or_Commented_You_Activity.class, menuEntry(5));
        assertEquals("Bella Carter 50%", rowText(commenters, R.id.grid, 0, R.id.name) + " " + rowText(commenters, R.id.grid, 0, R.id.count));
        assertEquals("Farah Gomez 33%", rowText(commenters, R.id.grid, 1, R.id.name) + " " + rowText(commenters, R.id.grid, 1, R.id.count));

        // The list shows once complete; load more goes on from the second page of posts (starting
        // over would hold 3 posts).
        assertEquals("0 0 | 0 3 stopped | 0 6 Loading...0% | 5 8 Complete | closed",
                reloadStopLoadMoreBack(likers, 100, () -> rows(likers, R.id.grid) + " " + likers.posts.size()));
        // Reopened from the likers intent, not the commenters one.
        Who_Liked_Or_Commented_You_Activity cached = reopenFromCache(Who_Liked_Or_Commented_You_Activity.class, likes);
        assertEquals("Bella Carter 71% Complete", rowText(cached, R.id.grid, 0, R.id.name) + " " + rowText(cached, R.id.grid, 0, R.id.count)
                + " " + text(cached, R.id.loading_status));

        // A run over fewer posts, then Reload once the network has all of them: the ranking is a fresh open's.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin-data.json")), UTF_8));
        JSONArray posts = data.getJSONArray("posts");
        // Iterating backwards keeps remove(i) from shifting the indices still to be visited.
        for (int i = posts.length() - 1; i >= 0; i--) {
            if (posts.getJSONObject(i).getString("post_id").matches("50000[678]")) posts.remove(i);
        }
        // A temp file is used, so the stubs file on disk is left unchanged.
        File fewer = File.createTempFile("standin", ".json");
        Files.write(fewer.toPath(), data.toString().getBytes(UTF_8));
        System.setProperty("standin.data", fewer.getPath());
        cached.findViewById(R.id.reload_btn).performClick();
        idle();
        idle();
        assertEquals("Complete", text(cached, R.id.loading_status));
        // The next Reload sees all 8 posts again; its ranking must replace the smaller run's, not
        // merge with it.
        System.clearProperty("standin.data");
        cached.findViewById(R.id.reload_btn).performClick();
        idle();
        idle();
        assertEquals("5 Bella Carter 71% Eli Foster 14% Complete", rows(cached, R.id.grid) + " " + rowText(cached, R.id.grid, 0, R.id.name) + " "
                + rowText(cached, R.id.grid, 0, R.id.count) + " " + rowText(cached, R.id.grid, 4, R.id.name) + " "
                + rowText(cached, R.id.grid, 4, R.id.count) + " " + text(cached, R.id.loading_status));

        // Opened again with the posts complete but not the ranking: the percentage counts these 8 posts
        // and their 7 top posts, as the first run did, not 200 and 100 (79%).
        idleSaves();
        // cacheKey is the screen's own preference; removing it keeps the other saved data in
        // place.
        FbUtils.removePreference(main, cached.cacheKey);
        // Built directly rather than through open, so only 100 ms of replies have run when the
        // status is read.
        Who_Liked_Or_Commented_You_Activity again = Robolectric.buildActivity(Who_Liked_Or_Commented_You_Activity.class, likes).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Loading...23%", text(again, R.id.loading_status));
    }

    @Test
    public void photosAndVideosYouLikedListNewestFirstAndPlay() {
        // Row 6 lists photos the user liked.
        Intent photosEntry = menuEntry(6);
        Photo_Or_Video_You_Liked_Activity photos = open(Photo_Or_Video_You_Liked_Activity.class, photosEntry);
        // 4 photos, newest first, with the date in the time view.
        assertEquals("4 Complete", text(photos, R.id.count) + " " + text(photos, R.id.loading_status));
        assertEquals("Bella Carter Oct 5, 2024", rowText(photos, R.id.grid, 0, R.id.name) + " " + rowText(photos, R.id.grid, 0, R.id.time));
        assertEquals("Morgan Bakery", rowText(photos, R.id.grid, 3, R.id.name));

        // Row 7 opens the same activity for videos the user liked.
        Photo_Or_Video_You_Liked_Activity videos = open(Photo_Or_Video_You_Liked_Activity.class, menuEntry(7));
        assertEquals("2 Complete", text(videos, R.id.count) + " " + text(videos, R.id.loading_status));
        // Like the top videos screen, playback starts after the looper runs.
        row(videos, R.id.grid, 1).performClick();
        idle();
        assertEquals("https://videos.example/400012.mp4", shadowOf(videos).getNextStartedActivity().getStringExtra("src"));

        // Here the 100 ms after load more already finish the run, so the third and fourth samples
        // are equal.
        assertEquals("0 0 | 3 3 stopped | 4 4 Complete | 4 4 Complete | closed",
                reloadStopLoadMoreBack(photos, 100, () -> text(photos, R.id.count) + " " + rows(photos, R.id.grid)));
        Photo_Or_Video_You_Liked_Activity cached = reopenFromCache(Photo_Or_Video_You_Liked_Activity.class, photosEntry);
        assertEquals("4 Complete", text(cached, R.id.count) + " " + text(cached, R.id.loading_status));
    }

    @Test
    public void whoYouLikedAndCommentedMergeCountsPerPerson() {
        // Row 8 counts likes per person the user liked.
        Intent likedEntry = menuEntry(8);
        Who_You_Liked_Or_Commented_Activity liked = open(Who_You_Liked_Or_Commented_Activity.class, likedEntry);
        // 5 people and 9 likes in all.
        assertEquals("5 9 Complete", text(liked, R.id.count_friends) + " " + text(liked, R.id.count_likes) + " " + text(liked, R.id.loading_status));
        assertEquals("Bella Carter 4", rowText(liked, R.id.grid, 0, R.id.name) + " " + rowText(liked, R.id.grid, 0, R.id.count));
        assertEquals("Chris Duong 2", rowText(liked, R.id.grid, 1, R.id.name) + " " + rowText(liked, R.id.grid, 1, R.id.count));

        // Row 9 counts comments: 3 people and 4 comments.
        Who_You_Liked_Or_Commented_Activity commented = open(Who_You_Liked_Or_Commented_Activity.class, menuEntry(9));
        assertEquals("3 4", text(commented, R.id.count_friends) + " " + text(commented, R.id.count_likes));
        assertEquals("Chris Duong 2", rowText(commented, R.id.grid, 0, R.id.name) + " " + rowText(commented, R.id.grid, 0, R.id.count));

        // Counts merge per person as pages arrive: the first 3 likes belong to 1 person.
        assertEquals("0 0 | 1 3 stopped | 3 6 Loading...66% | 5 9 Complete | closed",
                reloadStopLoadMoreBack(liked, 100, () -> text(liked, R.id.count_friends) + " " + text(liked, R.id.count_likes)));
        // The merged per-person counts come back from the cache.
        Who_You_Liked_Or_Commented_Activity cached = reopenFromCache(Who_You_Liked_Or_Commented_Activity.class, likedEntry);
        assertEquals("5 9 Complete", text(cached, R.id.count_friends) + " " + text(cached, R.id.count_likes) + " " + text(cached, R.id.loading_status));
    }

    @Test
    public void unfriendListsWhomYouRemovedAndWhoRemovedYou() {
        // Row 10 lists friends the user removed.
        Intent removedEntry = menuEntry(10);
        UnfriendActivity removed = open(UnfriendActivity.class, removedEntry);
        assertEquals("1 Complete", text(removed, R.id.count) + " " + text(removed, R.id.loading_status));
        assertEquals("Gabe Hill Apr 11, 2023", rowText(removed, R.id.grid, 0, R.id.name) + " " + rowText(removed, R.id.grid, 0, R.id.time));

        // Row 11 is opened with premium on.
        BillingManager.getInstance().setPremium(main, true);
        UnfriendActivity removedYou = open(UnfriendActivity.class, menuEntry(11));
        assertEquals("1 Complete", text(removedYou, R.id.count) + " " + text(removedYou, R.id.loading_status));
        assertEquals("Hana Ito", rowText(removedYou, R.id.grid, 0, R.id.name));

        // Stop lands between the friend list and the removed list; load more asks only for the latter.
        assertEquals("0 0 | 0 0 stopped | 1 1 Complete | 1 1 Complete | closed",
                reloadStopLoadMoreBack(removed, 100, () -> text(removed, R.id.count) + " " + rows(removed, R.id.grid)));
        // The single removed friend survives the reopen.
        UnfriendActivity cached = reopenFromCache(UnfriendActivity.class, removedEntry);
        assertEquals("1 Complete", text(cached, R.id.count) + " " + text(cached, R.id.loading_status));
    }

    @Test
    public void blockListsWhomYouBlockedAndWhoBlockedYouRenewingAStaleDocId() throws Exception {
        // Row 12 lists whom the user blocked.
        Intent blockedEntry = menuEntry(12);
        BlockActivity blocked = open(BlockActivity.class, blockedEntry);
        assertEquals("4 Complete", text(blocked, R.id.count) + " " + text(blocked, R.id.loading_status));
        assertEquals("Gabe Hill", rowText(blocked, R.id.grid, 0, R.id.name));

        // Preference key under which the session keeps a doc id; seeding it with "1111" plants a
        // stale value.
        String docKey = WebSessionManager.getInstance().getChatDocIdKey();
        FbUtils.saveString(main, docKey, "{\"doc_id\":\"1111\"}");
        BillingManager.getInstance().setPremium(main, true);
        // Row 13 is opened with premium on.
        BlockActivity blockedYou = open(BlockActivity.class, menuEntry(13));
        assertEquals("1 Complete", text(blockedYou, R.id.count) + " " + text(blockedYou, R.id.loading_status));
        assertEquals("Hana Ito", rowText(blockedYou, R.id.grid, 0, R.id.name));
        assertEquals("4721093865", new JSONObject(FbUtils.loadString(main, docKey, null)).getString("doc_id"));

        // Stop lands between the whole list, one reply, and the closing "complete"; load more then has it all.
        assertEquals("0 0 | 4 4 stopped | 4 4 Complete | 4 4 Complete | closed",
                reloadStopLoadMoreBack(blocked, 100, () -> text(blocked, R.id.count) + " " + rows(blocked, R.id.grid)));
        // The 4 blocked people come back from the cache.
        BlockActivity cached = reopenFromCache(BlockActivity.class, blockedEntry);
        assertEquals("4 Complete", text(cached, R.id.count) + " " + text(cached, R.id.loading_status));
    }

    @Test
    public void newPostsOfFollowedFriendsAndChoosingWhomToFollow() {
        // Row 0 opens the feed of followed friends' posts.
        Intent entry = menuEntry(0);
        NewFriendPostsActivity feed = open(NewFriendPostsActivity.class, entry);
        // The feed completes only after its delayed steps run.
        idleSaves();
        assertEquals("Complete", text(feed, R.id.loading_status));
        assertEquals(4, rows(feed, R.id.grid_all_posts));
        assertEquals("New sourdough recipe, step by step.", rowText(feed, R.id.grid_all_posts, 0, R.id.message));
        assertEquals("Bella Carter wrote on Chris Duong's timeline.", rowText(feed, R.id.grid_all_posts, 3, R.id.title));
        // A post without feedback opens nothing.
        feed.allPosts.get(0).remove("feedback");
        row(feed, R.id.grid_all_posts, 0).performClick();
        assertNull(shadowOf(feed).getNextStartedActivity());
        // show switches to the friends grid, where each row's info begins with that friend's post
        // count.
        feed.findViewById(R.id.show).performClick();
        assertEquals(3, rows(feed, R.id.grid_all_friends));
        assertTrue(rowText(feed, R.id.grid_all_friends, 1, R.id.info).startsWith("2 posts"));

        // Follow Dana too: the feed fetches her posts when the choice is saved.
        feed.findViewById(R.id.reg).performClick();
        // reg opens the chooser of followed friends.
        ManageFollowingActivity manage = open(ManageFollowingActivity.class, shadowOf(feed).getNextStartedActivity());
        ListView friends = manage.findViewById(R.id.listview);
        // Position 4 in the chooser is the friend not yet followed.
        friends.performItemClick(friends.getChildAt(4), 4, 0);
        // Going back saves the choice, and the feed fetches the added friend's posts.
        manage.onBackPressed();
        idle();
        assertEquals("5 Complete", rows(feed, R.id.grid_all_posts) + " " + text(feed, R.id.loading_status));
        // Reload starts over: every followed friend's posts are fetched again; stop after the first
        // friend's; load more asks only for the friends not yet loaded.
        assertEquals("0 | 2 stopped | 3 Loading...40% | 5 Complete | closed",
                reloadStopLoadMoreBack(feed, 100, () -> "" + rows(feed, R.id.grid_all_posts)));

        // The 5 posts, the added friend's included, come back from the cache.
        NewFriendPostsActivity cached = reopenFromCache(NewFriendPostsActivity.class, entry);
        assertEquals("5 Complete", rows(cached, R.id.grid_all_posts) + " " + text(cached, R.id.loading_status));
    }
}
