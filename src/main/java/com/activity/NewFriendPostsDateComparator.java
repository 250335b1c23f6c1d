package com.activity;

import java.util.Comparator;

import org.json.JSONObject;

class NewFriendPostsDateComparator implements Comparator<JSONObject> {
    final NewFriendPostsActivity activity;

    NewFriendPostsDateComparator(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject friend, JSONObject friend2) {
        try {
            int leftScore = friend.has("creation_time") ? friend.getInt("creation_time") : Integer.MAX_VALUE;
            int rightScore = friend2.has("creation_time") ? friend2.getInt("creation_time") : Integer.MAX_VALUE;

            return rightScore - leftScore;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
