/*
 * Backs a RecyclerView that lists users related to an owner for one listType string. listType
 * picks the row layout and avatar arrangement in onCreateViewHolder, the icon and buttons in the
 * holder, and how the count column is shown in onBindViewHolder. Items are shown through
 * filteredIndices, which the constructor fills with every index and setQuery rebuilds by name.
 * Taps are handled by FriendClickListener, which reads items, filteredIndices, listType and
 * context from this adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.WebSessionManager;
import com.fb.analyzer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<UserListAdapter.UserViewHolder> {
    Context context;
    LayoutInflater inflater;

    JSONObject owner;
    ArrayList<JSONObject> items;
    ArrayList<Integer> filteredIndices = new ArrayList<Integer>();

    String listType;
    // 0: the listed user is in the first avatar slot, 1: in the second
    int avatarSlot = 0;
    String query;
    /**
     * Base for the percentage column; zero leaves that column empty.
     */
    int totalCount;

    public UserListAdapter(Context context, JSONObject owner, ArrayList<JSONObject> items, String listType) {
        this.context = context;
        this.items = items;
        this.owner = owner;
        this.listType = listType;
        inflater = LayoutInflater.from(this.context);

        for (int i = 0; i < this.items.size(); i++) {
            filteredIndices.add(i);
        }
    }

    /**
     * Does not refresh rows itself, so only rows bound afterwards use the new total.
     */
    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    @Override
    public int getItemCount() {
        return filteredIndices.size();
    }

    /**
     * Relies on setQuery having trimmed and lowercased query; a null or blank query shows every
     * item, and an item without a name is logged and left out.
     */
    public void applyFilter() {
        filteredIndices.clear();

        if (query == null || query.trim().length() == 0) {
            for (int i = 0; i < items.size(); i++) {
                filteredIndices.add(i);
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.get(i);
                try {
                    if (item.getString("name").toLowerCase().contains(query)) {
                        filteredIndices.add(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The four types in meToFriendTypes use item_me_to_friend and put the listed user in the
        // second avatar slot; every other type uses item_friend_to_me.
        int LAYOUT_ID = R.layout.item_friend_to_me;

        List<String> meToFriendTypes = Arrays.asList(
                "who_you_liked", "who_you_commented", "who_you_unfriended", "who_you_blocked"
        );

        if (meToFriendTypes.contains(listType)) {
            LAYOUT_ID = R.layout.item_me_to_friend;
            // avatarSlot must be set before the holder is built, because the UserViewHolder
            // constructor reads it to place the owner's picture.
            avatarSlot = 1;
        }

        View v = inflater.inflate(LAYOUT_ID, parent, false);
        return new UserViewHolder(v);
    }

    public void setQuery(String query) {
        this.query = query;
        if (this.query != null)
            this.query = query.toLowerCase().trim();
        applyFilter();
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        try {
            int realPosition = filteredIndices.get(position);
            JSONObject item = items.get(realPosition);

            holder.nameView.setText(item.getString("name"));

            if (avatarSlot == 0) {
                WebSessionManager.getInstance().loadProfilePicture(item, holder.firstAvatar);
            } else {
                WebSessionManager.getInstance().loadProfilePicture(item, holder.secondAvatar);
            }

            // For who_you_liked and who_you_commented the count is shown as a raw number; other
            // types show a share of totalCount.
            if (Arrays.asList("who_you_liked", "who_you_commented").contains(listType)) {
                holder.countView.setText("" + item.getInt("count"));
            } else {
                if (totalCount == 0) {
                    holder.countView.setText("");
                } else {
                    int count = item.getInt("count");
                    if (listType.contains("like") || listType.contains("comment")) {
                        // Integer share rounded down: a count of 3 with totalCount 12 shows 25%,
                        // and 1 of 3 shows 33%. Types containing neither word leave the text
                        // unchanged.
                        int percent = count * 100 / totalCount;
                        holder.countView.setText(percent + "%");
                    }
                }
            }

            // Only the unfriended list shows a date, and the time view is hidden when the item has
            // none.
            if (listType.equals("who_you_unfriended")) {
                if (item.has("date")) {
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText(item.getString("date"));
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
            }

            // A new listener per bind keeps its captured position matched to this row.
            holder.itemView.setOnClickListener(new FriendClickListener(this, position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner class that reads owner, listType and avatarSlot from the adapter, so the owner's
     * picture and the visible controls are fixed once per inflated row.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView firstAvatar, secondAvatar;
        ImageView iconView, blockButton, unfriendButton;
        TextView timeView;
        TextView nameView, countView;

        public UserViewHolder(View v) {
            super(v);
            firstAvatar = v.findViewById(R.id.avatar1);
            secondAvatar = v.findViewById(R.id.avatar2);
            countView = v.findViewById(R.id.count);
            nameView = v.findViewById(R.id.name);
            iconView = v.findViewById(R.id.icon);
            blockButton = v.findViewById(R.id.block);
            unfriendButton = v.findViewById(R.id.unfriend);
            timeView = v.findViewById(R.id.time);

            // the owner takes the slot the listed user does not use
            if (avatarSlot == 0) {
                WebSessionManager.getInstance().loadProfilePicture(owner, secondAvatar);
            } else {
                WebSessionManager.getInstance().loadProfilePicture(owner, firstAvatar);
            }

            // Checked in this order, so the first matching substring of listType decides the icon
            // and which buttons are hidden.
            if (listType.contains("like")) {
                iconView.setImageResource(R.drawable.like_big);
                blockButton.setVisibility(View.GONE);
                unfriendButton.setVisibility(View.GONE);
            } else if (listType.contains("comment")) {
                iconView.setImageResource(R.drawable.comment_big);
                blockButton.setVisibility(View.GONE);
                unfriendButton.setVisibility(View.GONE);
            } else if (listType.contains("block")) {
                iconView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                unfriendButton.setVisibility(View.GONE);
            } else if (listType.contains("unfriend")) {
                iconView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                blockButton.setVisibility(View.GONE);
            }

        }
    }
}
