/*
 * Handles a tap on a post's media area. For a post with photos, it copies them into a list, hands
 * that list to the viewer through the session singleton and opens PhotoViewerActivity at the first
 * photo. For a post with a video, it opens VideoPlayerActivity with the video's address. A post
 * with neither key does nothing, and any JSON or launch failure is passed to FbUtils.consume.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.SelraBex.PhotoViewerActivity;
import com.activity.VideoPlayerActivity;
import com.app.WebSessionManager;
import com.utils.FbUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class PhotoOrVideoClickListener implements View.OnClickListener {
    PhotoOrVideoClickListener(PostAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            int realPosition = adapter.filteredPositions.get(this.position);
            JSONObject p = this.adapter.items.get(realPosition);
            // Photos are checked before video, so a post carrying both keys opens the photo
            // viewer.
            if (p.has("photos")) {
                JSONArray photos = p.getJSONArray("photos");
                ArrayList<JSONObject> photoList = new ArrayList<>();
                for (int i = 0; i < photos.length(); i++) {
                    photoList.add(photos.getJSONObject(i));
                }
                // The photo viewer reads its photos from the shared session object
                WebSessionManager.getInstance().viewerPhotos = photoList;
                Intent intent = new Intent(this.adapter.context, PhotoViewerActivity.class);
                intent.putExtra("index", 0);
                this.adapter.context.startActivity(intent);
            } else if (p.has("video")) {
                Intent playerIntent = new Intent(this.adapter.context, VideoPlayerActivity.class);
                playerIntent.putExtra("src", p.getJSONObject("video").getString("video_url"));
                this.adapter.context.startActivity(playerIntent);
            }
        } catch (Exception ex) {
            FbUtils.consume(ex);
        }
    }

    final PostAdapter adapter;
    final int position;
}
