/*
 * Handles a tap on a video row by passing its JSON object to requestVideoUrl of the hosting
 * TopVideoActivity. The adapter's context must be that activity, or the cast throws.
 */
package app.adapter;

import android.view.View;

import com.activity.TopVideoActivity;

import org.json.JSONObject;

class VideoClickListener implements View.OnClickListener {
    VideoClickListener(VideoAdapter adapter, JSONObject video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        ((TopVideoActivity) adapter.context).requestVideoUrl(video);
    }

    final VideoAdapter adapter;
    final JSONObject video;
}
