/*
 * Opens a post's feedback page in the in-app browser when a post row is clicked. The listener
 * reads the post at its fixed adapter position and asks the activity's collectValues for values
 * under "feedback". It then decodes the first value's id and passes the resulting page address to
 * BrowserActivity through the "url" extra.
 */
package com.activity;

import android.content.Intent;
import android.view.View;

import com.utils.FbUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackClickListener implements View.OnClickListener {
    final NewFriendPostsActivity.PostAdapter adapter;
    final int position;

    FeedbackClickListener(final NewFriendPostsActivity.PostAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        try {
            final JSONObject post = this.adapter.items.get(this.position);
            ArrayList<Object> collected = new ArrayList<>();
            // Uses the first "feedback" object found in the post; a post without one opens nothing.
            this.adapter.activity.collectValues(post, "feedback", collected);
            if (collected.isEmpty()) return;
            // The cast expects the first collected value to be a JSON object. Its "id" string is
            // decoded with FbUtils.decodeBase64.
            String decoded = FbUtils.decodeBase64(((JSONObject) collected.get(0)).getString("id"));
            Intent intent = new Intent(this.adapter.context, BrowserActivity.class);
            // Every "feedback:" substring is removed from the decoded id before it is appended to
            // the base address.
            intent.putExtra("url", "https://touch.facebook.com/" + decoded.replace("feedback:", ""));
            this.adapter.context.startActivity(intent);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
