/*
 * Handles a tap on a post's open-in-browser button by starting BrowserActivity with a web address
 * built from the post's id.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.activity.BrowserActivity;
import com.utils.FbUtils;

import org.json.JSONObject;

class BrowserClickListener implements View.OnClickListener {
    BrowserClickListener(PostAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // The stored position is a filtered row position. It is mapped to an index into items
            // only when tapped, so it follows whatever filter is current at that moment.
            int realPosition = adapter.filteredPositions.get(this.position);
            JSONObject p = this.adapter.items.get(realPosition);
            String id = p.getString("id");
            Intent intent = new Intent(this.adapter.context, BrowserActivity.class);
            intent.putExtra("url", "https://mbasic.facebook.com/" + id);
            this.adapter.context.startActivity(intent);
        } catch (Exception ex) {
            FbUtils.consume(ex);
        }
    }

    final PostAdapter adapter;
    final int position;
}
