/*
 * Checks the video player screen opened with a src extra: that it plays that path, toggles pause,
 * seeks from its seek bar and queues downloads once a permission request is granted. The setup
 * builds the player and fires its prepared listener with a 125-second duration, so every test
 * starts with the video prepared and playing.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static com.fb.analyzer.SignedInApp.answerPermission;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fb.analyzer.R;
import com.utils.MediaFileUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video player over one "src", as the video lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobsTest {
    /**
     * Remote video URL passed as the src extra; it is also the value that MediaFileUtils maps to a
     * local file path.
     */
    static final String SRC = "https://videos.example/400001.mp4";

    /**
     * A player built afresh for each test, and the shadow of its VideoView through which the tests
     * read the path, the playback state and the position.
     */
    VideoPlayerActivity player;
    ShadowVideoView video;

    @Before
    public void openPlayer() {
        player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("src", SRC)).setup().get();
        video = shadowOf(player.videoView);
        // The player reports a 125 s video once prepared.
        video.setDuration(125000);
        // The duration is set before onPrepared, so the total-time label the player fills there is
        // built from it.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    @Test
    public void playsItsSrc() {
        assertEquals(SRC, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, player.findViewById(R.id.spinner_view).getVisibility());
        // 125000 ms is 125 s, which is 2 min 5 s, shown as 02:05.
        assertEquals("02:05", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
    }

    @Test
    public void pausesAndPlaysAgain() {
        View button = player.findViewById(R.id.button_pause_play);
        // The same button toggles: the first tap pauses and the second resumes.
        button.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        button.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void seeksWhereTheBarIsDragged() {
        SeekBar bar = player.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Start, change and stop follow a real drag. By the end, 60000 ms is the current position
        // and playback has carried on.
        drag.onStartTrackingTouch(bar);
        drag.onProgressChanged(bar, 60000, true);
        drag.onStopTrackingTouch(bar);
        assertEquals(60000, player.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void downloadsAfterGrant() {
        player.findViewById(R.id.download).performClick();
        // Grants the permission the tap asked for. Only after that answer is the download queued.
        answerPermission(player, true);

        // Robolectric's DownloadManager shadow keeps the enqueued requests, so a query lists them.
        Cursor queued = ((DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals(SRC, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The file goes where MediaFileUtils looks for it, so the player then plays it from there.
        assertEquals(Uri.fromFile(new File(MediaFileUtils.getLocalPath(SRC))).toString(),
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));

        // With the permission now held, the next download is queued at once, without asking again.
        ShadowActivity.PermissionsRequest asked = shadowOf(player).getLastRequestedPermission();
        player.findViewById(R.id.download).performClick();
        // The same request object shows that no new permission request was made.
        assertSame(asked, shadowOf(player).getLastRequestedPermission());
        // The queue grows from 1 request to 2.
        assertEquals(2, ((DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query()).getCount());
    }
}
