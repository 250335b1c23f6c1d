/*
 * Handles a tap on a row of UserListAdapter by mapping the row's position through the adapter's
 * filteredIndices to the underlying item. If the list type contains "block", it shows that user's
 * profile picture full screen in PhotoViewerActivity; otherwise it opens MenuActivity with the
 * item passed as a JSON string.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.SelraBex.PhotoViewerActivity;
import com.activity.MenuActivity;
import com.app.WebSessionManager;

import java.util.ArrayList;

import org.json.JSONObject;

class FriendClickListener implements View.OnClickListener {
    final int position;
    final UserListAdapter adapter;

    FriendClickListener(UserListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position is the displayed row captured at bind time, and filteredIndices turns it into
        // an index in items.
        int realPosition = adapter.filteredIndices.get(position);
        JSONObject item = adapter.items.get(realPosition);

        if (adapter.listType.contains("block")) {
            try {
                // Without user_id no picture can be built, so the tap does nothing, even if the
                // item has an avatar.
                if (!item.has("user_id")) return;
                JSONObject photo = new JSONObject();

                String userId = item.getString("user_id");

                // The item's own avatar URL becomes the small image if present, otherwise the
                // Graph picture endpoint at width 200; the large image comes from the endpoint
                // with a very large width.
                if (item.has("avatar")) photo.put("sd_src", item.getString("avatar"));
                else
                    photo.put("sd_src", String.format("https://graph.facebook.com/%s/picture?width=200", userId));
                photo.put("hd_src", String.format("https://graph.facebook.com/%s/picture?width=9999", userId));
                photo.put("photo_id", String.format("profile-photo-%s", userId));

                ArrayList<JSONObject> photos = new ArrayList<>();
                photos.add(photo);

                // The viewer reads its photos from viewerPhotos and starts at "index" 0, the
                // only entry.
                WebSessionManager.getInstance().viewerPhotos = photos;

                Intent intent = new Intent(adapter.context, PhotoViewerActivity.class);
                intent.putExtra("index", 0);
                adapter.context.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            Intent intent = new Intent(adapter.context, MenuActivity.class);
            intent.putExtra("user_data", item.toString());
            adapter.context.startActivity(intent);
        }

    }
}
