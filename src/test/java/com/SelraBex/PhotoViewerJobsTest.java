package com.SelraBex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fb.analyzer.SignedInApp.answerPermission;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.utils.MediaFileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The photo viewer over two photos, as a photo list hands them over; the first may have an HD
 * source, which the page-library stand-in answers from its data.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    String sd1, hd1, sd2;
    JSONObject first;
    PhotoViewerActivity viewer;

    @Before
    public void openViewer() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The photo servers can't be reached here, so the stand-in data names image files.
        sd1 = image("300001_s.jpg", 40, 30);
        hd1 = image("300001_o.jpg", 80, 60);
        sd2 = image("300002_s.jpg", 40, 30);
        JSONObject data = new JSONObject().put("photos", new JSONArray()
                .put(new JSONObject().put("photo_id", "300001").put("sd_src", sd1).put("hd_src", hd1))
                .put(new JSONObject().put("photo_id", "300002").put("sd_src", sd2)));
        File dataFile = folder.newFile("standin.json");
        Files.write(dataFile.toPath(), data.toString().getBytes(UTF_8));
        System.setProperty("standin.data", dataFile.getPath());

        first = new JSONObject().put("photo_id", "300001").put("sd_src", sd1).put("needCheckHD", true);
        JSONObject second = new JSONObject().put("photo_id", "300002").put("sd_src", sd2);
        WebSessionManager.getInstance().viewerPhotos = new ArrayList<>(Arrays.asList(first, second));
        viewer = open(0);
    }

    @After
    public void dropData() {
        System.clearProperty("standin.data");
    }

    String image(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    static PhotoViewerActivity open(int index) {
        return Robolectric.buildActivity(PhotoViewerActivity.class, new Intent().putExtra("index", index)).setup().get();
    }

    static View page(PhotoViewerActivity viewer, int position) {
        return viewer.viewPager.findViewWithTag(position);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds. Picasso decodes on its own threads and
     * delivers after a delay, so the clock moves on too.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pagesThroughPhotos() {
        assertEquals("1 of 2", text(page(viewer, 0), R.id.title));
        viewer.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("2 of 2", text(page(viewer, 1), R.id.title));

        // Turned, the viewer is made again with the pages that its fragment manager kept.
        PhotoViewerActivity turned = Robolectric.buildActivity(PhotoViewerActivity.class, new Intent().putExtra("index", 1)).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 of 2", text(page(turned, 1), R.id.title));
    }

    @Test
    public void loadsHdWhenFullSizeAnswers() throws Exception {
        View page = page(viewer, 0);
        waitFor(() -> text(page, R.id.quality).equals("HD") && text(page, R.id.dimension).equals("80x60"));
        assertEquals(hd1, first.getString("hd_src"));
    }

    @Test
    public void downloadsAfterGrantAndShowsItDownloaded() throws Exception {
        ImageButton download = page(viewer, 1).findViewById(R.id.download);
        waitFor(() -> download.getVisibility() == View.VISIBLE);
        // Out of the memory cache, the photo is fetched again, and the download waits for it
        // through a garbage collection.
        Picasso.get().invalidate(sd2);
        download.performClick();
        answerPermission(viewer, true);
        System.gc();
        File file = new File(MediaFileUtils.getLocalPath(sd2));
        waitFor(() -> file.length() > 0 && download.getVisibility() == View.GONE);

        // Opened again with the storage readable, the page shows the local copy as downloaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageButton again = page(open(1), 1).findViewById(R.id.download);
        waitFor(() -> Integer.valueOf(1).equals(again.getTag()));
        assertEquals(View.VISIBLE, again.getVisibility());
    }

    @Test
    public void savesEachPersonsOwnProfilePicture() throws Exception {
        // Profile pictures come as <id>/picture?width=9999, as the profile screens build them.
        new File(folder.getRoot(), "100001").mkdir();
        new File(folder.getRoot(), "100002").mkdir();
        String mine = image("100001/picture", 40, 30) + "?width=9999";
        String friends = image("100002/picture", 40, 30) + "?width=9999";
        WebSessionManager.getInstance().viewerPhotos = new ArrayList<>(Arrays.asList(
                new JSONObject().put("photo_id", "profile-photo-100001").put("hd_src", mine),
                new JSONObject().put("photo_id", "profile-photo-100002").put("hd_src", friends)));
        PhotoViewerActivity pictures = open(0);
        ImageButton download = page(pictures, 0).findViewById(R.id.download);
        waitFor(() -> download.getVisibility() == View.VISIBLE);
        download.performClick();
        answerPermission(pictures, true);
        waitFor(() -> new File(MediaFileUtils.getLocalPath(mine)).length() > 0);

        // The friend's picture is not taken for the saved one and is saved to a file of its own.
        assertFalse(new File(MediaFileUtils.getLocalPath(friends)).exists());
        pictures.viewPager.setCurrentItem(1);
        ImageButton other = page(pictures, 1).findViewById(R.id.download);
        waitFor(() -> other.getVisibility() == View.VISIBLE);
        assertFalse(Integer.valueOf(1).equals(other.getTag()));
        other.performClick();
        waitFor(() -> new File(MediaFileUtils.getLocalPath(friends)).length() > 0);
    }

    @Test
    public void doesNothingWhenDenied() throws Exception {
        ImageButton download = page(viewer, 1).findViewById(R.id.download);
        waitFor(() -> download.getVisibility() == View.VISIBLE);
        download.performClick();
        answerPermission(viewer, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(MediaFileUtils.getLocalPath(sd2)).exists());
        assertEquals(View.VISIBLE, download.getVisibility());
        // The system will not ask again, so the app points to Settings.
        assertEquals("Please grant permissions from Settings.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
