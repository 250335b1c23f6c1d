/*
 * Shows a list of post JSON objects in a RecyclerView and lets callers narrow it with a text
 * query. The full list stays in items, while filteredPositions holds the item indices that match.
 * getItemCount and every bind go through that index list, and the two click listeners created for
 * each row map their row position through it again when tapped. setQuery normalises the query and
 * calls filterItems, which rebuilds the index list and refreshes the whole view.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.utils.FbUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    ArrayList<JSONObject> items;
    Context context;
    LayoutInflater inflater;
    /**
     * Lower-cased and trimmed by setQuery. filterItems compares it against lower-cased titles, so
     * it must be set through setQuery for matching to ignore case.
     */
    String query;
    // Indices into items of the posts that match the current query
    ArrayList<Integer> filteredPositions = new ArrayList<>();

    public PostAdapter(Context ctx, ArrayList<JSONObject> list) {
        context = ctx;
        items = list;
        inflater = LayoutInflater.from(context);
        // Starts with every index so the full list shows before any query is set.
        for (int i = 0; i < items.size(); i++) {
            filteredPositions.add(i);
        }
    }

    public void filterItems() {
        filteredPositions.clear();
        
        // A null or blank query restores all indices; for example, three items give [0, 1, 2].
        if (query == null || query.trim().length() == 0) {
            for (int i = 0; i < items.size(); i++) {
                filteredPositions.add(i);
            }
        } else {
            for (int i = 0 ; i < items.size() ; i++) {
                JSONObject item = items.get(i);
                try {
                    // Substring match on the lower-cased title; for example, query "cat" matches
                    // the title "My Cat Video". A post without a title throws here and is left out
                    // of the results.
                    if (item.getString("title").toLowerCase().contains(query)) {
                        filteredPositions.add(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts only matching posts, so every position the RecyclerView passes in is a position
        // in filteredPositions, not in items.
        return filteredPositions.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.item_post, viewGroup, false);
        return new PostViewHolder(v);
    }

    /**
     * Normalises the query once so filterItems can compare it directly. Null is kept as null and
     * treated as no filter.
     */
    public void setQuery(String qry) {
        query = qry;
        if (query != null) {
            query = query.toLowerCase().trim();
        }
        filterItems();
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView likeCountView;
        TextView commentCountView;
        TextView photoCountView;

        ImageView thumbView;
        ImageView videoIconView;
        ImageButton browserButton;

        View mediaContainer;


        public PostViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);

            timeView= view.findViewById(R.id.time);
            contentView = view.findViewById(R.id.content);
            likeCountView = view.findViewById(R.id.count_like);
            commentCountView = view.findViewById(R.id.count_comment);


            photoCountView = view.findViewById(R.id.count_photos);

            thumbView = view.findViewById(R.id.thumb);
            videoIconView = view.findViewById(R.id.icon_video);
            mediaContainer = view.findViewById(R.id.media_container);
            browserButton = view.findViewById(R.id.open_in_browser);
        }
    }

    @Override
    public void onBindViewHolder(PostViewHolder viewHolder, int position) {
        try {
            int realPosition = filteredPositions.get(position);
            JSONObject p = items.get(realPosition);

            if (p.has("reaction_count")) {
                viewHolder.likeCountView.setText(FbUtils.formatCount(p.getInt("reaction_count")));
            } else {
                viewHolder.likeCountView.setText("0");
            }
            
            if (p.has("comment_count")) {
                viewHolder.commentCountView.setText(FbUtils.formatCount(p.getInt("comment_count")));
            } else {
                viewHolder.commentCountView.setText("0");
            }


            // title and link_in_title are required. If either is missing, the exception skips the
            // rest of the bind, including setting the click listeners.
            String title = p.getString("title");
            JSONArray links = p.getJSONArray("link_in_title");
            Spannable wordToSpan = new SpannableString(title);


            // The first link found in the title gets a brighter colour than the rest
            int count = 0;
            // indexOf colours only the first occurrence of each link text. count rises only for
            // links actually found, so with links ["a", "b"] where "a" is absent, "b" gets the
            // brighter colour.
            for (int i = 0; i < links.length(); i++) {
                String link = links.getString(i);
                int index = title.indexOf(link);
                if (index > -1) {
                    if (count == 0) {
                        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#009bfe")), index, index + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#5c8198")), index, index + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    count += 1;
                }
            }


            viewHolder.titleView.setText(wordToSpan);
            viewHolder.contentView.setText(p.getString("short_content"));
            viewHolder.timeView.setText(p.getString("time"));



            if (p.has("photos")) {
                viewHolder.mediaContainer.setVisibility(View.VISIBLE);
                JSONArray array = p.getJSONArray("photos");
                // The thumbnail comes from the first photo. An empty photos array throws here and
                // the rest of the bind is skipped.
                String sdSrc = array.getJSONObject(0).getString("sd_src");

                Picasso.get().load(sdSrc).into(viewHolder.thumbView);

                viewHolder.videoIconView.setVisibility(View.GONE);
                // The badge counts the photos beyond the thumbnail; for example, four photos give
                // "+3".
                if (array.length() > 1) {
                    viewHolder.photoCountView.setVisibility(View.VISIBLE);
                    viewHolder.photoCountView.setText("+" + (array.length() - 1));
                } else {
                    viewHolder.photoCountView.setVisibility(View.GONE);
                }
            } else if (p.has("video")) {
                viewHolder.mediaContainer.setVisibility(View.VISIBLE);
                JSONObject video = p.getJSONObject("video");
                Picasso.get().load(video.getString("thumb")).into(viewHolder.thumbView);
                viewHolder.photoCountView.setVisibility(View.GONE);
                viewHolder.videoIconView.setVisibility(View.VISIBLE);
            } else {
                // Posts without media hide the container, so thumbnail and icons left from a
                // recycled row are not shown.
                viewHolder.mediaContainer.setVisibility(View.GONE);
            }


            // Listeners get the filtered position, not realPosition, and each one looks the post
            // up again when tapped.
            viewHolder.mediaContainer.setOnClickListener(new PhotoOrVideoClickListener(this, position));
            viewHolder.browserButton.setOnClickListener(new BrowserClickListener(this, position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
