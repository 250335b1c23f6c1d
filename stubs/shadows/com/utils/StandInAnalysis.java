package com.utils;

import static com.utils.ShadowUtilsJNI.PAGE_SIZE;
import static com.utils.ShadowUtilsJNI.error;
import static com.utils.ShadowUtilsJNI.find;
import static com.utils.ShadowUtilsJNI.findById;
import static com.utils.ShadowUtilsJNI.findUser;
import static com.utils.ShadowUtilsJNI.one;
import static com.utils.ShadowUtilsJNI.pageCount;
import static com.utils.ShadowUtilsJNI.paged;
import static com.utils.ShadowUtilsJNI.slice;
import static com.utils.ShadowUtilsJNI.status;
import static com.utils.ShadowUtilsJNI.summary;
import static com.utils.ShadowUtilsJNI.where;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the analysis scripts of the app's native page library "fbanalyzer", which read a
 * profile's photos, posts, videos, reactions, comments, friend history, blocks and friends' new
 * posts from the social network's pages. Called by ShadowUtilsJNI with the stand-in data (see
 * stubs/standin-data.json: "posts", "photos", "videos", "reactions", "comments", "views",
 * "accepted", "unfriends", "blocks", "follows" and "doc_ids" beside the people and pages).
 * Every count is computed from those records. Paged methods send one page per reply, "complete" on
 * the last, and resume from the cursor ("request") the caller sends back.
 */
final class StandInAnalysis {
    private StandInAnalysis() {
    }

    /**
     * The ordered replies to method, or null for a method that is not an analysis one.
     */
    static List<JSONObject> replies(JSONObject network, JSONObject me, String method, JSONObject params) throws JSONException {
        switch (method) {
            case "get_photos":
            case "get_posts":
            case "get_list_of_video":
            case "get_video_reactions":
            case "get_post_liker":
            case "get_post_commenter": {
                JSONObject user = findUser(network, null, params.optJSONObject("user_data"));
                if (user == null) {
                    return error();
                }
                String userId = user.getString("user_id");
                if (method.equals("get_photos")) return photos(network, userId, params);
                if (method.equals("get_posts")) return posts(network, userId, params);
                if (method.equals("get_list_of_video")) return videoList(network, userId, params);
                if (method.equals("get_video_reactions")) return videoReactions(network, params);
                return postPeople(network, userId, params, method.equals("get_post_liker") ? "reactions" : "comments");
            }
            case "get_video_url": {
                JSONObject video = find(network, "videos", "video_id", params.optString("video_id"));
                if (video == null) {
                    return error();
                }
                JSONObject data = new JSONObject();
                data.put("video_url", video.getString("src"));
                return one(status("complete").put("data", data));
            }
            case "get_liked":
            case "get_unfriend":
            case "get_chat_doc_id":
            case "get_block":
            case "get_post_doc_id":
            case "get_new_posts": {
                if (me == null) {
                    return error();
                }
                String meId = me.getString("user_id");
                if (method.equals("get_liked")) return liked(network, meId, params);
                if (method.equals("get_unfriend")) return unfriend(network, meId, params);
                if (method.equals("get_block")) return block(network, meId, params);
                if (method.equals("get_new_posts")) return newPosts(network, meId, params);
                JSONObject data = new JSONObject();
                data.put("doc_id", network.getJSONObject("doc_ids").getString(method.equals("get_chat_doc_id") ? "chat" : "posts"));
                return one(status("complete").put("data", data));
            }
            default:
                return null;
        }
    }

    /**
     * The owner's photos, newest first, with their like and comment counts. "request" is the
     * offset of the next page.
     */
    static List<JSONObject> photos(JSONObject network, String userId, JSONObject params) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject photo : newestFirst(where(network, "photos", "owner", userId))) {
            items.add(photoEntry(network, photo));
        }
        return pages(items, offset(params), "photos", new JSONObject());
    }

    /**
     * The owner's timeline, read one year at a time, newest first. "all_ranges" lists the years
     * still to read; the caller sends it back as "request".
     */
    static List<JSONObject> posts(JSONObject network, String userId, JSONObject params) throws JSONException {
        List<JSONObject> timeline = newestFirst(where(network, "posts", "owner", userId));
        JSONArray ranges = params.optJSONArray("request");
        if (ranges == null) {
            ranges = new JSONArray();
            if (!timeline.isEmpty()) {
                int newest = year(timeline.get(0).getLong("time"));
                int oldest = year(timeline.get(timeline.size() - 1).getLong("time"));
                for (int y = newest; y >= oldest; y--) {
                    JSONObject range = new JSONObject();
                    range.put("since", yearStart(y));
                    range.put("until", yearStart(y + 1));
                    ranges.put(range);
                }
            }
        }
        final JSONArray cursor = ranges;
        return paged(cursor.length(), r -> {
            JSONArray page = new JSONArray();
            long since = Long.MAX_VALUE;
            if (r < cursor.length()) {
                JSONObject range = cursor.getJSONObject(r);
                since = range.getLong("since");
                for (JSONObject post : timeline) {
                    long time = post.getLong("time");
                    if (time >= since && time < range.getLong("until")) {
                        page.put(postEntry(network, post));
                    }
                }
            }
            int read = 0;
            for (JSONObject post : timeline) {
                if (post.getLong("time") >= since) read++;
            }
            JSONObject data = new JSONObject();
            data.put("posts", page);
            data.put("all_ranges", rest(cursor, r + 1));
            data.put("percent", timeline.isEmpty() ? 100 : read * 100 / timeline.size());
            return data;
        });
    }

    /**
     * One page of the owner's videos, newest first, without their counts; "complete" once no video
     * is left. The page's counts come from get_video_reactions.
     */
    static List<JSONObject> videoList(JSONObject network, String userId, JSONObject params) throws JSONException {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject video : newestFirst(where(network, "videos", "owner", userId))) {
            JSONObject item = new JSONObject();
            item.put("video_id", video.getString("video_id"));
            item.put("thumb", video.getString("thumb"));
            item.put("duration", video.getInt("duration"));
            videos.add(item);
        }
        int start = offset(params);
        JSONArray page = slice(videos, start);
        JSONObject data = new JSONObject();
        data.put("videos", page);
        data.put("request", new JSONObject().put("offset", start + page.length()));
        return one(status(page.length() == 0 ? "complete" : "loading").put("data", data));
    }

    /**
     * The given videos with their view and reaction counts; "request" is passed back as it came.
     */
    static List<JSONObject> videoReactions(JSONObject network, JSONObject params) throws JSONException {
        JSONArray videos = params.optJSONArray("videos");
        JSONArray counted = new JSONArray();
        for (int i = 0; videos != null && i < videos.length(); i++) {
            JSONObject video = new JSONObject(videos.getJSONObject(i).toString());
            String id = video.getString("video_id");
            video.put("viewCount", where(network, "views", "target", id).size());
            video.put("reactioncount", where(network, "reactions", "target", id).size());
            counted.put(video);
        }
        JSONObject data = new JSONObject();
        data.put("videos", counted);
        data.put("request", params.opt("request"));
        return one(status("loading").put("data", data));
    }

    /**
     * For each "id-count" of the request, one reply listing the people who reacted to (or
     * commented on) that post, each once with count 1; "all_id_count" holds the posts still to
     * read. The owner is not listed.
     */
    static List<JSONObject> postPeople(JSONObject network, String userId, JSONObject params, String kind) throws JSONException {
        JSONArray sent = params.optJSONArray("request");
        final JSONArray request = sent != null ? sent : new JSONArray();
        return paged(request.length(), r -> {
            JSONArray people = new JSONArray();
            if (r < request.length()) {
                String idCount = request.getString(r);
                LinkedHashSet<String> userIds = new LinkedHashSet<>();
                for (JSONObject record : where(network, kind, "target", idCount.substring(0, idCount.lastIndexOf('-')))) {
                    userIds.add(record.getString("user_id"));
                }
                userIds.remove(userId);
                for (String id : userIds) {
                    JSONObject person = findById(network, null, id);
                    if (person != null) {
                        people.put(summary(person).put("count", 1));
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("friends", people);
            data.put("all_id_count", rest(request, r + 1));
            return data;
        });
    }

    /**
     * What the signed-in person reacted to or commented on in others' photos, videos and posts,
     * newest first. liked_photo / liked_video list the photos or videos (with their owner as
     * "friend" and their rank as "index"); who_you_liked / who_you_commented list the owner once
     * per reaction or comment.
     */
    static List<JSONObject> liked(JSONObject network, String meId, JSONObject params) throws JSONException {
        String type = params.optString("type");
        boolean comments = type.equals("who_you_commented");
        String only = type.equals("liked_photo") ? "photos" : type.equals("liked_video") ? "videos" : null;
        List<JSONObject> targets = new ArrayList<>();
        for (JSONObject record : where(network, comments ? "comments" : "reactions", "user_id", meId)) {
            for (String group : only != null ? new String[]{only} : new String[]{"posts", "photos", "videos"}) {
                JSONObject target = find(network, group, idField(group), record.getString("target"));
                if (target != null && !target.getString("owner").equals(meId)) {
                    targets.add(target);
                }
            }
        }
        targets = newestFirst(targets);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < targets.size(); i++) {
            JSONObject target = targets.get(i);
            JSONObject owner = findById(network, null, target.getString("owner"));
            if (owner == null) continue;
            if (only == null) {
                items.add(summary(owner));
                continue;
            }
            JSONObject item = only.equals("photos") ? photoEntry(network, target) : new JSONObject();
            if (only.equals("videos")) {
                item.put("video_id", target.getString("video_id"));
                item.put("thumb", target.getString("thumb"));
                item.put("time", formatTime(target.getLong("time")));
            }
            item.put("index", i);
            item.put("friend", summary(owner));
            items.add(item);
        }
        return pages(items, offset(params), "data", new JSONObject());
    }

    /**
     * who_you_removed: the people the signed-in person unfriended; who_you_accepted: everyone they
     * became friends with. Newest first, each with the date.
     */
    static List<JSONObject> unfriend(JSONObject network, String meId, JSONObject params) throws JSONException {
        String type = params.optString("type");
        List<JSONObject> users = history(network, type.equals("who_you_removed") ? "unfriends" : "accepted", "by", meId, "user_id");
        return pages(users, offset(params), "data", new JSONObject().put("type", type));
    }

    /**
     * who_you_blocked: whom the signed-in person blocked, all in one "loading" reply, as the caller
     * sends no cursor for it. Otherwise who blocked them, read from the chat list with the chat doc
     * id, one page per "loading" reply; a doc id that is not the current one gives "error_doc_id".
     * An empty "complete" ends either.
     */
    static List<JSONObject> block(JSONObject network, String meId, JSONObject params) throws JSONException {
        if (params.optString("type").equals("who_you_blocked")) {
            JSONArray blocked = new JSONArray(history(network, "blocks", "by", meId, "user_id"));
            return paged(2, p -> p < 1 ? new JSONObject().put("friends", blocked) : new JSONObject());
        }
        JSONObject docId = params.optJSONObject("chat_doc_id");
        if (docId == null || !docId.optString("doc_id").equals(network.getJSONObject("doc_ids").getString("chat"))) {
            return one(status("error_doc_id"));
        }
        List<JSONObject> users = history(network, "blocks", "user_id", meId, "by");
        int start = offset(params);
        int count = pageCount(users.size(), start);
        return paged(count + 1, p -> p < count ? page(users, start + p * PAGE_SIZE, "friends", new JSONObject()) : new JSONObject());
    }

    /**
     * Posts on the followed friends' timelines, one friend per reply, skipping friends already
     * "loaded". The followed friends are the ones the request sends, or, with
     * needGetFollowingFriend, the ones the signed-in person follows, whom the last reply lists as
     * "following_friends". A post doc id that is not the current one gives "error_doc_id".
     */
    static List<JSONObject> newPosts(JSONObject network, String meId, JSONObject params) throws JSONException {
        JSONObject docId = params.optJSONObject("post_doc_id");
        if (docId == null || !docId.optString("doc_id").equals(network.getJSONObject("doc_ids").getString("posts"))) {
            return one(status("error_doc_id"));
        }
        Map<String, JSONObject> sent = new HashMap<>();
        JSONArray following = params.optJSONArray("following_friends");
        for (int i = 0; following != null && i < following.length(); i++) {
            sent.put(following.getJSONObject(i).getString("user_id"), following.getJSONObject(i));
        }
        boolean needFollowing = params.optBoolean("needGetFollowingFriend");
        List<String> followed = new ArrayList<>();
        if (needFollowing) {
            for (JSONObject follow : where(network, "follows", "by", meId)) {
                followed.add(follow.getString("user_id"));
            }
        } else {
            for (int i = 0; following != null && i < following.length(); i++) {
                followed.add(following.getJSONObject(i).getString("user_id"));
            }
        }
        List<String> toRead = new ArrayList<>();
        for (String id : followed) {
            JSONObject given = sent.get(id);
            if (given == null || !given.optString("status").equals("loaded")) {
                toRead.add(id);
            }
        }
        return paged(toRead.size(), r -> {
            JSONObject data = new JSONObject();
            if (r < toRead.size()) {
                String id = toRead.get(r);
                JSONArray stories = new JSONArray();
                for (JSONObject post : newestFirst(where(network, "posts", "owner", id))) {
                    stories.put(story(network, post));
                }
                data.put("posts", stories);
                data.put("friends", new JSONArray().put(followedFriend(network, id, sent.get(id))));
            }
            int done = followed.size() - toRead.size() + r + 1;
            data.put("percent", followed.isEmpty() ? 100 : Math.min(done, followed.size()) * 100 / followed.size());
            if (r + 1 >= toRead.size() && needFollowing) {
                JSONArray list = new JSONArray();
                for (String id : followed) {
                    list.put(followedFriend(network, id, sent.get(id)));
                }
                data.put("following_friends", list);
            }
            return data;
        });
    }

    /**
     * A followed friend as the new-posts reply lists one: how many posts their timeline has, the
     * newest one's time, and "loaded".
     */
    static JSONObject followedFriend(JSONObject network, String id, JSONObject given) throws JSONException {
        JSONObject person = findById(network, null, id);
        JSONObject friend = person != null ? summary(person) : new JSONObject(given.toString());
        List<JSONObject> posts = newestFirst(where(network, "posts", "owner", id));
        friend.put("count_posts", posts.size());
        if (!posts.isEmpty()) {
            friend.put("creation_time", posts.get(0).getLong("time"));
        }
        friend.put("status", "loaded");
        return friend;
    }

    /**
     * A post as the friends' feed story gives it: actors, title and message with bold ranges,
     * feedback with its reaction count, and the attached media.
     */
    static JSONObject story(JSONObject network, JSONObject post) throws JSONException {
        String postId = post.getString("post_id");
        JSONObject owner = findById(network, null, post.getString("owner"));
        JSONObject author = findById(network, null, post.getString("author"));
        JSONArray photos = post.optJSONArray("photos");
        String video = post.optString("video", null);
        JSONObject story = new JSONObject();
        story.put("user_id", owner.getString("user_id"));
        story.put("name", author.getString("name"));
        story.put("creation_time", post.getLong("time"));
        story.put("actors", new JSONArray().put(new JSONObject().put("id", author.getString("user_id"))));
        String headline = headline(author, owner, photos, video);
        if (headline == null) {
            story.put("title", JSONObject.NULL);
        } else {
            JSONArray names = names(author, owner);
            JSONArray ranges = new JSONArray();
            for (int i = 0; i < names.length(); i++) {
                String name = names.getString(i);
                ranges.put(new JSONObject().put("offset", headline.indexOf(name)).put("length", name.length()));
            }
            story.put("title", new JSONObject().put("text", headline).put("ranges", ranges));
        }
        story.put("message", new JSONObject().put("text", post.getString("text")).put("ranges", new JSONArray()));
        JSONObject feedback = new JSONObject();
        feedback.put("id", Base64.getEncoder().encodeToString(("feedback:" + postId).getBytes(StandardCharsets.UTF_8)));
        feedback.put("reaction_count_reduced", String.valueOf(where(network, "reactions", "target", postId).size()));
        story.put("feedback", feedback);
        if (photos != null || video != null) {
            JSONObject first = video != null ? find(network, "videos", "video_id", video)
                    : find(network, "photos", "photo_id", photos.getString(0));
            JSONObject attachment = new JSONObject();
            attachment.put("target", new JSONObject().put("__typename", video != null ? "Video" : "Photo"));
            attachment.put("media", new JSONObject().put("image", new JSONObject().put("uri",
                    video != null ? first.getString("thumb") : first.getString("sd_src"))));
            attachment.put("all_subattachments", new JSONObject().put("count", video != null ? 1 : photos.length()));
            story.put("attachments", new JSONArray().put(attachment));
        }
        return story;
    }

    /**
     * The line a post is headed with: who wrote on whose timeline, or what media the owner added;
     * null for a plain status.
     */
    static String headline(JSONObject author, JSONObject owner, JSONArray photos, String video) throws JSONException {
        String name = author.getString("name");
        if (!author.getString("user_id").equals(owner.getString("user_id"))) {
            return name + " wrote on " + owner.getString("name") + "'s timeline.";
        } else if (photos != null) {
            return name + " added " + (photos.length() == 1 ? "a new photo." : photos.length() + " new photos.");
        } else if (video != null) {
            return name + " added a new video.";
        }
        return null;
    }

    /**
     * The names a post's headline holds: the author's, and the owner's when someone else wrote.
     */
    static JSONArray names(JSONObject author, JSONObject owner) throws JSONException {
        JSONArray names = new JSONArray().put(author.getString("name"));
        if (!author.getString("user_id").equals(owner.getString("user_id"))) {
            names.put(owner.getString("name"));
        }
        return names;
    }

    /**
     * A post as a timeline lists it, with its reaction and comment counts and its photos or video.
     */
    static JSONObject postEntry(JSONObject network, JSONObject post) throws JSONException {
        JSONObject owner = findById(network, null, post.getString("owner"));
        JSONObject author = findById(network, null, post.getString("author"));
        JSONArray photos = post.optJSONArray("photos");
        String video = post.optString("video", null);
        String headline = headline(author, owner, photos, video);
        String text = post.getString("text");
        JSONObject entry = new JSONObject();
        entry.put("id", post.getString("post_id"));
        entry.put("title", headline != null ? headline : author.getString("name") + " updated their status.");
        entry.put("link_in_title", names(author, owner));
        entry.put("short_content", text.length() > 100 ? text.substring(0, 100) + "..." : text);
        entry.put("time", formatTime(post.getLong("time")));
        entry.put("reaction_count", where(network, "reactions", "target", post.getString("post_id")).size());
        entry.put("comment_count", where(network, "comments", "target", post.getString("post_id")).size());
        if (photos != null) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = find(network, "photos", "photo_id", photos.getString(i));
                if (photo != null) {
                    list.put(photoEntry(network, photo));
                }
            }
            entry.put("photos", list);
        } else if (video != null) {
            JSONObject record = find(network, "videos", "video_id", video);
            JSONObject item = new JSONObject();
            item.put("thumb", record.getString("thumb"));
            item.put("video_url", record.getString("src"));
            entry.put("video", item);
        }
        return entry;
    }

    /**
     * A photo as an album lists it: the small source, its counts, and needCheckHD when a full-size
     * source exists (get_full_size gives it).
     */
    static JSONObject photoEntry(JSONObject network, JSONObject photo) throws JSONException {
        String id = photo.getString("photo_id");
        JSONObject entry = new JSONObject();
        entry.put("photo_id", id);
        entry.put("sd_src", photo.getString("sd_src"));
        entry.put("like_count", where(network, "reactions", "target", id).size());
        entry.put("comment_count", where(network, "comments", "target", id).size());
        entry.put("time", formatTime(photo.getLong("time")));
        entry.put("needCheckHD", photo.has("hd_src"));
        return entry;
    }

    /**
     * The records of group whose match field is id, newest first, as people (their other field)
     * with the record's date.
     */
    static List<JSONObject> history(JSONObject network, String group, String match, String id, String other) throws JSONException {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject record : newestFirst(where(network, group, match, id))) {
            JSONObject person = findById(network, null, record.getString(other));
            if (person != null) {
                users.add(summary(person).put("date", formatTime(record.getLong("time"))));
            }
        }
        return users;
    }

    /**
     * The items from start on, one page per reply, "complete" on the last (also when none is
     * left).
     */
    static List<JSONObject> pages(List<JSONObject> items, int start, String key, JSONObject extra) throws JSONException {
        return paged(pageCount(items.size(), start), p -> page(items, start + p * PAGE_SIZE, key, extra));
    }

    /**
     * The data of the page that begins at from: extra's fields, the page under key, the next
     * offset as "request" and how far the list is read as "percent".
     */
    static JSONObject page(List<JSONObject> items, int from, String key, JSONObject extra) throws JSONException {
        JSONArray page = slice(items, from);
        int to = from + page.length();
        JSONObject data = new JSONObject(extra.toString());
        data.put(key, page);
        data.put("request", new JSONObject().put("offset", to));
        data.put("percent", items.isEmpty() ? 100 : to * 100 / items.size());
        return data;
    }

    /**
     * The entries of list from index from on: the part of a cursor still to read.
     */
    static JSONArray rest(JSONArray list, int from) throws JSONException {
        JSONArray rest = new JSONArray();
        for (int i = from; i < list.length(); i++) {
            rest.put(list.get(i));
        }
        return rest;
    }

    /**
     * The offset the caller's "request" cursor holds, 0 without one.
     */
    static int offset(JSONObject params) {
        JSONObject request = params.optJSONObject("request");
        return request == null ? 0 : request.optInt("offset", 0);
    }

    static String idField(String group) {
        return group.equals("posts") ? "post_id" : group.equals("photos") ? "photo_id" : "video_id";
    }

    /**
     * A stable copy sorted by "time", newest first.
     */
    static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("time"), a.optLong("time"));
            }
        });
        return sorted;
    }

    static String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }

    static int year(long seconds) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.get(Calendar.YEAR);
    }

    static long yearStart(int year) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar.getTimeInMillis() / 1000L;
    }
}
