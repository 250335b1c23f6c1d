/*
 * Plays a single video source with play/pause, seeking, volume, a fullscreen toggle and a download
 * button. onCreate reads the "src" and "is_hd" extras and replaces src with a local path when
 * MediaFileUtils reports it cached. It then hands src to playVideo, which creates the VideoView,
 * starts playback, attaches the listener objects and starts a ProgressPollerRunnable thread.
 * Listener classes such as VideoSeekBarListener are given this activity and change its
 * package-visible fields (videoView, paused, playPauseButton), so those fields are shared state.
 * setupVolume must run before playVideo, because playVideo reads volumeSeekBar and audioManager.
 */
package com.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fb.analyzer.R;
import com.utils.MediaFileUtils;
import com.utils.PermissionHelper;

import java.util.ArrayList;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    String src;
    SeekBar seekBar;
    TextView seekBarTime;
    LinearLayout controlLayout;
    RelativeLayout menuLayout;
    ImageButton playPauseButton;
    public VideoView videoView;
    /**
     * Whether the user paused playback; the play/pause click and the seek bar listener change it
     * together with the button icon.
     */
    boolean paused = false;
    /**
     * Orientation last requested; it starts true and is inverted on each zoom click.
     */
    public boolean portrait = true;
    ProgressBar spinnerView;
    static ArrayList<String> sourceQueue = new ArrayList<>();
    Context context;
    Handler handler = new Handler();
    AudioManager audioManager;
    private int maxVolume;
    private SeekBar volumeSeekBar;
    ImageButton zoomButton;
    /**
     * Set in onCreate when the source was found in the cache; it only selects the download button
     * icon.
     */
    boolean fromCache = false;
    /**
     * Binds the volume bar to the music stream: its max is the stream's max volume and its start
     * position the current volume, so the bar's range matches the stream's volume steps.
     */
    private void setupVolume(){
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar = findViewById(R.id.SeekBarVideo);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        volumeSeekBar.setOnSeekBarChangeListener(new VideoPlayerVolumeListener(this));
    }
    final void setupPlayPauseClick(){
        playPauseButton.setOnClickListener(this);
    }
    FrameLayout videoContainer;
    ImageButton downloadButton;
    TextView hdLabel;
    boolean isHd;
    /**
     * Seek bar positions are in milliseconds, the unit of getDuration and of seekTo in
     * VideoSeekBarListener.
     */
    final void setupSeekBar(){
        // Seekbar
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setMax(videoView.getDuration());
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
    }
    /**
     * Runs on every playVideo call, so the current VideoView gets fresh prepared, completion,
     * error and touch listener instances each time.
     */
    private void setupVideoListeners(){
        playPauseButton = findViewById(R.id.button_pause_play);
        controlLayout = findViewById(R.id.control);
        menuLayout = findViewById(R.id.menu_video);
        seekBarTime = findViewById(R.id.seek_bar_time);
        // formatTime(0) gives "00:00": there is no hour prefix, and both the minutes and the
        // seconds are padded with a zero.
        seekBarTime.setText(VideoPlayerActivity.formatTime(0));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnTouchListener(new VideoPlayerTouchListener(this));
    }
    /**
     * Pending callbacks on handler are removed first, so queued work does not run after the
     * activity is left.
     */
    public void goBack(){
        handler.removeCallbacksAndMessages(null);
        onBackPressed();
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.zoom){
            // Controls and menu are made visible on every toggle, so they show after the
            // orientation change.
            controlLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            portrait = !portrait;
            // Portrait shows the layad view and the fullscreen icon; landscape hides layad and
            // shows the exit-fullscreen icon.
            if(portrait){
                findViewById(R.id.layad).setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                zoomButton.setImageResource(R.drawable.baseline_fullscreen_black_48);
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                zoomButton.setImageResource(R.drawable.baseline_fullscreen_exit_black_48);
                findViewById(R.id.layad).setVisibility(View.GONE);
            }
        }
        else if(view.getId() == R.id.back_video){
            goBack();
        }
        else if(view == playPauseButton){
            // The icon shows what the next tap does: the pause icon while playing, the play arrow
            // while paused.
            if (paused) {
                paused = false;
                videoView.start();
                playPauseButton.setImageResource(R.drawable.baseline_pause_black_48);

            } else {
                paused = true;
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.baseline_play_arrow_black_48);

            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        this.src  = getIntent().getStringExtra("src");
        isHd  = getIntent().getBooleanExtra("is_hd", false);
        setContentView(R.layout.activity_video_player);

        findViewById(R.id.back_video).setOnClickListener(this);

        // Must run before playVideo, which sets volumeSeekBar progress from audioManager.
        setupVolume();

        spinnerView = findViewById(R.id.spinner_view);
        downloadButton = findViewById(R.id.download);
        zoomButton = findViewById(R.id.zoom);
        zoomButton.setOnClickListener(this);
        videoContainer = findViewById(R.id.video_container);
        hdLabel = findViewById(R.id.hd_tv);
        // A cached source plays from its local path and sets fromCache, which picks the storage
        // icon instead of the download icon.
        if (MediaFileUtils.isCached(src)) {
            fromCache = true;
            src = MediaFileUtils.getLocalPath(src);
        }
        if(isHd)
            hdLabel.setVisibility(View.VISIBLE);
        else
            hdLabel.setVisibility(View.GONE);
        if(fromCache){
            downloadButton.setImageResource(R.drawable.baseline_sd_storage_black_48);
        }
        else {
            downloadButton.setImageResource(R.drawable.baseline_get_app_black_48);
        }
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        playVideo(src);

    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to the PermissionHelper singleton after the default handling.
        PermissionHelper.getInstance().onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Converts milliseconds to text: minutes and seconds are always zero-padded to two digits,
     * minutes wrap at 60, and an unpadded "h:" prefix appears only from one hour up. Example:
     * 3725000 ms is 3725 s, which gives hours 1, minutes 62 % 60 = 2 and seconds 5, so "1:02:05";
     * 65000 ms gives "01:05".
     */
    static String formatTime(int time) {
        int totalSeconds = time / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        String text = "";
        if (hours > 0) {
            text = hours + ":";
        }
        if (minutes < 10) {
            text = text + "0";
        }
        text = text + minutes + ":";
        if (seconds < 10) {
            text = text + "0";
        }
        text = text + seconds;
        return text;
    }
    /**
     * The VideoView is created only on the first call and reused afterwards. It is inserted at
     * child index 1 of videoContainer, so it draws above child 0 and below any later children.
     */
    public void playVideo(String src) {
        spinnerView.setVisibility(View.VISIBLE);
        // Resyncs the volume bar with the current stream volume at every start.
        this.volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (videoView == null) {
            videoView = new VideoView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            videoView.setLayoutParams(params);
            videoContainer.addView(videoView, 1);
        }
        videoView.setVideoPath(src);
        videoView.start();
        videoView.requestFocus();
        // Listeners and the seek bar are set up after start, so each call binds them to the
        // current view and duration.
        setupVideoListeners();
        setupSeekBar();
        playPauseButton.setImageResource(R.drawable.baseline_pause_black_48);
        // Each call starts a new polling thread that is given this activity.
        new Thread(new ProgressPollerRunnable(this)).start();
    }
}
