/*
 * Binds a RecyclerView of photos held as JSONObjects, showing formatted like and comment counts
 * and loading the sd_src image with Picasso. Each bound row gets a PhotoClickListener carrying its
 * position, which hands the whole photos list to the photo viewer and opens it at that position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.utils.FbUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    Context context;
    LayoutInflater inflater;
    ArrayList<JSONObject> photos;

    public PhotoAdapter(Context context, ArrayList<JSONObject> photos) {
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Each item needs like_count, comment_count and sd_src; a missing or mistyped key throws,
        // is logged, and leaves the remaining fields and the click listener of this recycled
        // holder as they were.
        try {
            JSONObject data = photos.get(position);

            holder.likeCount.setText(FbUtils.formatCount(data.getInt("like_count")));
            holder.commentCount.setText(FbUtils.formatCount(data.getInt("comment_count")));

            Picasso.get().load(data.getString("sd_src"))
                    .into(holder.photoView);

            // The listener is replaced on each bind so its position matches the item now shown.
            holder.itemView.setOnClickListener(new PhotoClickListener(this, position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        TextView likeCount, commentCount;
        public PhotoViewHolder(View v) {
            super(v);
            photoView = v.findViewById(R.id.img);
            likeCount = v.findViewById(R.id.count_like);
            commentCount = v.findViewById(R.id.count_comment);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(v);
    }
}
