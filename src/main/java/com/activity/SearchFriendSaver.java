/*
 * Runnable that persists SearchFriendActivity's current search. Results go in as a JSON array
 * under cacheKey, the query text goes under keywordKey, and "typeOfFilter" is reset to 0.
 */
package com.activity;

import com.utils.FbUtils;

import org.json.JSONArray;

class SearchFriendSaver implements Runnable {

    final SearchFriendActivity activity;

    SearchFriendSaver(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONArray resultArray = new JSONArray();
        for (int i = 0; i < activity.results.size(); i++) {
            resultArray.put(activity.results.get(i));
        }
        FbUtils.saveInt(activity, "typeOfFilter", 0);
        FbUtils.saveString(activity, activity.cacheKey, resultArray.toString());
        // The query is read when the task runs, so the saved keyword matches the results saved
        // alongside it.
        FbUtils.saveString(activity, activity.keywordKey, activity.searchView.getQuery().toString());
    }
}
