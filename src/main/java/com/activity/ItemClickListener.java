/*
 * Handles a tap on one grid cell, holding the adapter and that cell's index. For the "liked_photo"
 * type it puts the whole items list on the shared WebSessionManager as viewerPhotos and opens
 * PhotoViewerActivity at that index; otherwise it passes the item's JSON to the activity's
 * openVideo.
 */
package com.activity;

import android.content.Intent;
import android.view.View;

import com.SelraBex.PhotoViewerActivity;
import com.app.WebSessionManager;

import org.json.JSONObject;

class ItemClickListener implements View.OnClickListener {
    final Photo_Or_Video_You_Liked_Activity.LikedAdapter adapter;
    final int index;

    ItemClickListener(Photo_Or_Video_You_Liked_Activity.LikedAdapter adapter, int index){
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if(adapter.activity.type.equals("liked_photo")) {
            WebSessionManager session = WebSessionManager.getInstance();
            session.viewerPhotos = adapter.activity.items;
            Intent i = new Intent(adapter.context, PhotoViewerActivity.class);
            i.putExtra("index", index);
            adapter.context.startActivity(i);
        }
        else {
            // The cast below requires the adapter's context to be the
            // Photo_Or_Video_You_Liked_Activity itself.
            JSONObject data = adapter.activity.items.get(index);
            ((Photo_Or_Video_You_Liked_Activity) adapter.context).openVideo(data);
        }
    }
}
