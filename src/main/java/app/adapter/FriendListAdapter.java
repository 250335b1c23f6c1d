/*
 * Backs a ListView of friends held as JSONObjects, either as a plain list whose rows open a
 * profile (mode 0) or as a selection list with a marker on each row (mode 1). filter rebuilds
 * filteredIndices, the indices into items that are shown, and getView, toggleSelection and
 * openProfile each take a displayed position and map it through that list. filteredIndices starts
 * empty, so filter must be called, for example with an empty string, before any row appears.
 * Selection lives as a "selected" flag on the item objects themselves.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MenuActivity;
import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.transform.AvatarTransform;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    ArrayList<Integer> filteredIndices = new ArrayList<Integer>();
    String query = "";
    // 0: plain list that opens profiles, 1: selection list
    int mode = 0;

    public FriendListAdapter(Context context, ArrayList<JSONObject> items, int mode) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        this.mode = mode;
    }

    public void filter(String query) {
        // The query is trimmed and lowercased once here, so each name only needs lowercasing for
        // the comparison.
        this.query = query.trim().toLowerCase();
        filteredIndices.clear();

        if (this.query.length() == 0) {
            for (int i = 0; i < items.size(); i++)
                filteredIndices.add(i);
        }
        else {
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.get(i);
                try {
                    // An item without a name throws, is logged, and is left out of the filtered
                    // rows.
                    if (item.getString("name").toLowerCase().contains(this.query))
                        filteredIndices.add(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredIndices.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached by position through filteredIndices, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inner class so it can read mode; the marker's visibility is set once when the row view is
     * inflated, and recycled rows keep it.
     */
    private class FriendViewHolder {
        TextView nameView;
        ImageView avatarView;
        ImageView selectView;
        TextView infoView;

        public FriendViewHolder(View v) {
            nameView = v.findViewById(R.id.name);
            infoView = v.findViewById(R.id.info);
            avatarView = v.findViewById(R.id.avatar);
            selectView = v.findViewById(R.id.select);

            // the selection marker is hidden in the plain list
            if (mode == 0)
                selectView.setVisibility(View.GONE);
            else selectView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friend, parent, false);
            holder = new FriendViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        // Recycled views keep their previous content, so the name, avatar and info line are all
        // set again below for this item.
        int realPosition = filteredIndices.get(position);
        JSONObject item = items.get(realPosition);

        try {
            holder.nameView.setText(item.getString("name"));

            // Avatar source order is the Graph picture for user_id, then the item's own avatar
            // URL, then the default gray drawable; remote images go through AvatarTransform.
            if (item.has("user_id")) {
                String url = String.format("https://graph.facebook.com/%s/picture?type=normal", item.getString("user_id"));
                RequestCreator req = Picasso.get().load(url);
                req.transform(new AvatarTransform());
                req.into(holder.avatarView);
            } else if (item.has("avatar")) {
                RequestCreator req = Picasso.get().load(item.getString("avatar"));
                req.transform(new AvatarTransform());
                req.into(holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.big_default_avatar_gray);
            }

            if (item.has("info")) {
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(item.getString("info"));
            } else {
                holder.infoView.setVisibility(View.GONE);
            }

            // Marker image and tint follow the item's selected flag, and an item without the flag
            // shows as unselected.
            if (mode == 1) {
                boolean is_selected = false;
                if (item.has("selected")) is_selected = item.getBoolean("selected");

                if (is_selected) {
                    holder.selectView.setImageResource(R.drawable.baseline_check_circle_outline_black_36);
                    holder.selectView.setColorFilter(Color.parseColor("#007AFF"));
                } else {
                    holder.selectView.setImageResource(R.drawable.baseline_radio_button_unchecked_black_36);
                    holder.selectView.setColorFilter(Color.parseColor("#dddddd"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Flips the selected flag of the item at a displayed position and writes the new total to
     * countView. The total counts selected items across all of items, not only the filtered rows.
     */
    public void toggleSelection(int position, TextView countView) {
        int realPosition = filteredIndices.get(position);
        JSONObject item = items.get(realPosition);

        int count = 0;
        try {
            for (int i = 0; i < items.size(); i++) {
                JSONObject item_i = items.get(i);
                boolean is_selected = false;
                if (item_i.has("selected")) is_selected = item_i.getBoolean("selected");
                if (is_selected) count++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // An item without the flag counts as unselected, so its first toggle selects it.
            boolean is_selected = true;
            if (item.has("selected"))
                is_selected = !item.getBoolean("selected");

            if (is_selected) {
                // Selecting is refused once 300 items are selected: with 299 selected a tap raises
                // the count to 300, and the next tap shows the toast and returns without changing
                // the item or countView. Deselecting has no limit.
                if (count >= 300) {
                    Toast.makeText(context, "Limit 300 people", Toast.LENGTH_SHORT).show();
                    return;
                }

                count++;
            }
            else count--;

            // Any status value is dropped whenever the selection changes.
            item.remove("status");
            item.put("selected", is_selected);
            notifyDataSetChanged();
            countView.setText(count + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openProfile(int position) {
        int realPosition = filteredIndices.get(position);
        JSONObject item = items.get(realPosition);

        // Only the plain list opens a profile; in selection mode the call does nothing.
        if (mode == 0) {
            Intent intent = new Intent(this.context, MenuActivity.class);
            intent.putExtra("user_data", item.toString());
            this.context.startActivity(intent);
        }
    }
}
