/*
 * One page of the photo viewer, showing a photo held as JSON. newInstance sets the fields and
 * mirrors them into arguments, and onCreate rebuilds them from there for a recreated page.
 * onCreateView binds the views, wires the close, download and favorite buttons and calls
 * loadPhoto. That either loads the HD source directly or loads SD and asks WebSessionManager for a
 * full-size source under a fresh request id. The broadcast receiver matches the reply by that id
 * and reloads in HD; it is unregistered in onDestroyView.
 */
package com.SelraBex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.utils.FavoriteStore;
import com.utils.MediaFileUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPageFragment extends Fragment {
    public String title;
    int position;
    private TextView titleText;
    TextView dimensionText;
    TextView qualityText;
    TouchImageView imageView;
    ProgressBar loadingBar;

    PhotoViewerActivity activity;
    JSONObject photo;
    private ImageButton cancelButton;
    ImageButton downloadButton;
    private ImageButton favoriteButton;
    boolean isFavorite;
    String requestId;

    /**
     * Handles "web-to-vc" broadcasts; other pages register the same action, so replies are told
     * apart by request id.
     */
    BroadcastReceiver webReceiver;
    View.OnClickListener downloadListener;

    public PhotoPageFragment() {
        this.webReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().equals("web-to-vc")) {
                    return;
                }
                String requestId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                // Replies for another page's request carry a different id and are skipped.
                if (!PhotoPageFragment.this.requestId.equals(requestId)) {
                    return;
                }
                // Only get_full_size replies are handled; any other method is ignored.
                if (method.equals("get_full_size")) {
                    try {
                        JSONObject data = new JSONObject(intent.getStringExtra("load_data"));
                        // The HD source is stored into the photo, so a later download picks it
                        // over SD, and the image is reloaded as HD; ImageLoadCallback then hides
                        // the spinner.
                        if (data.has("hd_src")) {
                            PhotoPageFragment.this.photo.put("hd_src", data.getString("hd_src"));
                            PhotoPageFragment.this.loadImage(PhotoPageFragment.this.photo.getString("hd_src"), true);
                            return;
                        }
                        // No HD source came back: the spinner stops and the page is labelled SD.
                        PhotoPageFragment.this.loadingBar.setVisibility(View.GONE);
                        PhotoPageFragment.this.qualityText.setVisibility(View.VISIBLE);
                        PhotoPageFragment.this.qualityText.setText("SD");
                        return;
                    }
                    catch (Exception ex) {
                        return;
                    }
                }
            }
        };
        // One download listener per page, so the target it keeps outlives each click.
        this.downloadListener = new DownloadClickListener(this);
    }

    /**
     * The download button, image view, loading bar and labels must be bound before loadPhoto runs,
     * since loadImage and the callbacks write to them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.photo_page, container, false);
        this.downloadButton = view.findViewById(R.id.download);
        this.cancelButton = view.findViewById(R.id.cancel);
        this.titleText = view.findViewById(R.id.title);
        this.titleText.setText(this.title);
        this.dimensionText = view.findViewById(R.id.dimension);
        this.imageView = view.findViewById(R.id.image);
        this.loadingBar = view.findViewById(R.id.loading);
        this.qualityText = view.findViewById(R.id.quality);
        this.cancelButton.setOnClickListener(new CloseClickListener(this));
        this.downloadButton.setOnClickListener(this.downloadListener);
        this.favoriteButton = view.findViewById(R.id.favorite);
        // The favorite state is read from the store each time the view is created, before the
        // button is drawn.
        this.isFavorite = FavoriteStore.getInstance().isPhotoFavorite(this.photo);
        this.updateFavoriteButton();
        this.favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        try {
            this.loadPhoto();
        }
        catch (JSONException e) {
            // A photo without an SD source ends here, leaving the page without an image.
            e.printStackTrace();
        }
        view.setTag(this.position);
        return view;
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the fragment manager made again, after a rotation or a restart, takes its
        // fields back from its arguments and its viewer.
        if (this.photo == null) {
            this.activity = (PhotoViewerActivity) this.getActivity();
            this.position = this.getArguments().getInt("position");
            this.title = this.getArguments().getString("title");
            try {
                this.photo = new JSONObject(this.getArguments().getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity is null once the fragment is detached; unregistering is then skipped.
        if (this.getActivity() != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.webReceiver);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the button with a filled or outlined heart and keeps the boolean in its tag; called on
     * view creation and after each toggle.
     */
    final void updateFavoriteButton() {
        this.favoriteButton.setVisibility(View.VISIBLE);
        this.favoriteButton.setImageResource(this.isFavorite ? R.drawable.baseline_favorite_black_36 : R.drawable.baseline_favorite_border_black_36);
        this.favoriteButton.setTag(this.isFavorite);
    }

    /**
     * Fields are assigned directly and kept in the arguments too, for a page that the fragment
     * manager makes again. Pages must therefore be created through this method.
     */
    public static PhotoPageFragment newInstance(PhotoViewerActivity activity, int position, String title, JSONObject photo) {
        PhotoPageFragment pageFragment = new PhotoPageFragment();
        pageFragment.photo = photo;
        pageFragment.activity = activity;
        pageFragment.title = title;
        pageFragment.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("title", title);
        // The photo is stored as JSON text, which onCreate parses back into a JSONObject.
        args.putString("photo", photo.toString());
        pageFragment.setArguments(args);
        return pageFragment;
    }

    public void loadPhoto() throws JSONException {
        // A new id on each call means replies to earlier requests no longer match.
        this.requestId = UUID.randomUUID().toString();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.webReceiver, new IntentFilter("web-to-vc"));
        // A known HD source is labelled at once and needs no spinner.
        if (this.photo.has("hd_src")) {
            this.loadingBar.setVisibility(View.GONE);
            this.qualityText.setVisibility(View.VISIBLE);
            this.qualityText.setText("HD");
            this.loadImage(this.photo.getString("hd_src"), true);
            return;
        }
        // The SD image loads first so something is shown while HD is looked up.
        this.loadImage(this.photo.getString("sd_src"), false);
        // A missing or false needCheckHD hides both the spinner and the quality label.
        if (this.photo.has("needCheckHD") && this.photo.getBoolean("needCheckHD")) {
            this.loadingBar.setVisibility(View.VISIBLE);
            this.qualityText.setVisibility(View.GONE);
            WebSessionManager.getInstance().requestFullSize(this.requestId, this.photo);
            return;
        }
        this.loadingBar.setVisibility(View.GONE);
        this.qualityText.setVisibility(View.GONE);
    }

    final void scanFile(String path) {
        // A null MIME type lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(this.activity, new String[]{path}, null, new MediaScanListener(this));
    }

    public void loadImage(String url, boolean isHd) {
        boolean isLocal;

        // The local file is used only when it is cached and the read permission is granted.
        // Otherwise the url is loaded.
        if (MediaFileUtils.isCached(url) && androidx.core.content.ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            isLocal = true;
        } else {
            isLocal = false;
        }
        Picasso picasso = Picasso.get();
        RequestCreator requestCreator;
        if (isLocal) {
            // Same local path that DownloadTarget writes a downloaded photo to.
            requestCreator = picasso.load(new File(MediaFileUtils.getLocalPath(url)));
        } else {
            requestCreator = picasso.load(url);
        }
        // Hidden while loading; ImageLoadCallback shows it again once its tag matches the new
        // source.
        downloadButton.setVisibility(View.GONE);
        // isLocal later decides the download button's icon and tag.
        requestCreator.into(imageView, new LoadCallback(this, requestCreator, isHd, isLocal));
    }


}
