/*
 * Shows a list of video JSON objects in a RecyclerView, one row per item, with view count,
 * reaction count, formatted duration and a thumbnail loaded by Picasso. Each row gets a
 * VideoClickListener holding that row's JSON object, which it hands back to the hosting activity
 * when tapped.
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

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    Context context;
    ArrayList<JSONObject> items;
    LayoutInflater inflater;

    public VideoAdapter(Context ctx, ArrayList<JSONObject> list) {
        context = ctx;
        items = list;
        inflater = LayoutInflater.from(context);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView viewCountView;
        TextView durationView;
        TextView reactionCountView;

        ImageView thumbView;


        public VideoViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.img);
            durationView = view.findViewById(R.id.duration);
            viewCountView = view.findViewById(R.id.count_views);
            reactionCountView = view.findViewById(R.id.count_reactions);
        }
    }

    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, int position) {
        try {
            // Rows map one-to-one to items, with no filtering.
            JSONObject p = items.get(position);
            // Any missing key throws JSONException and skips the remaining steps, so a row can be
            // left without a click listener.
            viewHolder.viewCountView.setText(FbUtils.formatCount(p.getInt("viewCount")));
            viewHolder.reactionCountView.setText(FbUtils.formatCount(p.getInt("reactioncount")));

            viewHolder.durationView.setText(formatDuration(p.getInt("duration")));
            Picasso.get().load(p.getString("thumb")).into(viewHolder.thumbView);
            viewHolder.itemView.setOnClickListener(new VideoClickListener(this, p));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_video, viewGroup, false);
        return new VideoViewHolder(view);
    }

    /**
     * Splits seconds into hours, minutes and seconds, and drops the hours field when it is zero:
     * 3725 gives "01:02:05" and 125 gives "02:05".
     */
    private String formatDuration(final int seconds) {
        int sec = seconds % 60;
        int min = (seconds / 60) % 60;
        // Hours are not wrapped, so 90000 seconds gives "25:00:00".
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, min, sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }
}
