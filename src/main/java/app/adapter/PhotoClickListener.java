package app.adapter;

import android.content.Intent;
import android.view.View;

import com.SelraBex.PhotoViewerActivity;
import com.app.WebSessionManager;

/**
 * Hands the adapter's whole photo list to the viewer through viewerPhotos and opens it at the
 * tapped position.
 */
class PhotoClickListener implements View.OnClickListener {
    final int position;
    final PhotoAdapter adapter;

    PhotoClickListener(PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        WebSessionManager.getInstance().viewerPhotos = adapter.photos;
        Intent intent = new Intent(adapter.context, PhotoViewerActivity.class);
        intent.putExtra("index", position);
        adapter.context.startActivity(intent);
    }
}
