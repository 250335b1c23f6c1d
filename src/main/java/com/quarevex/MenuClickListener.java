/*
 * Opens the screen for one feature entry of a profile menu, starting it from the profile view's
 * activity. With isPremium set, a tap always opens PaymentActivity; otherwise type picks the
 * target. Every target except new_posts receives the profile's user data under user_data, and some
 * also get the type or an isLiker flag. A type matching none of the keys does nothing.
 */
package com.quarevex;

import android.content.Intent;
import android.view.View;

import com.activity.BlockActivity;
import com.activity.NewFriendPostsActivity;
import com.activity.PaymentActivity;
import com.activity.Photo_Or_Video_You_Liked_Activity;
import com.activity.TopPhotoActivity;
import com.activity.TopPostActivity;
import com.activity.TopVideoActivity;
import com.activity.UnfriendActivity;
import com.activity.Who_Liked_Or_Commented_You_Activity;
import com.activity.Who_You_Liked_Or_Commented_Activity;

class MenuClickListener implements View.OnClickListener {
    /**
     * When true, every tap goes to PaymentActivity whatever the type.
     */
    final boolean isPremium;
    /**
     * Reached through its profileView field for both the launching activity and the userData sent
     * along.
     */
    final ProfileView.MenuAdapter adapterData;
    /**
     * Feature key matched with equals against the literal keys below; it must not be null.
     */
    final String type;

    MenuClickListener(ProfileView.MenuAdapter adapterData, boolean isPremium, String type) {
        this.adapterData = adapterData;
        this.isPremium = isPremium;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // The payment check comes first, so no feature screen below opens while isPremium is set.
        if (isPremium) {
            Intent intent = new Intent(adapterData.profileView.activity, PaymentActivity.class);
            adapterData.profileView.activity.startActivity(intent);
        } else {
            // The keys are distinct, so at most one of these separate checks matches; new_posts is
            // the only target started without extras.
            if (type.equals("new_posts")) {
                Intent intent = new Intent(adapterData.profileView.activity, NewFriendPostsActivity.class);
                adapterData.profileView.activity.startActivity(intent);
            }
            if (type.equals("popular_photos")) {
                Intent intent = new Intent(adapterData.profileView.activity, TopPhotoActivity.class);
                // userData travels as its JSON text, which the receiving activity must parse back.
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                adapterData.profileView.activity.startActivity(intent);
            }
            if (type.equals("who_likes")) {
                // who_likes and who_comments share this screen and differ only in isLiker, true
                // here and false in the next branch.
                Intent intent = new Intent(adapterData.profileView.activity, Who_Liked_Or_Commented_You_Activity.class);
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                intent.putExtra("isLiker", true);
                intent.putExtra("type", type);
                adapterData.profileView.activity.startActivity(intent);
            }
            if (type.equals("who_comments")) {
                Intent intent = new Intent(adapterData.profileView.activity, Who_Liked_Or_Commented_You_Activity.class);
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                intent.putExtra("isLiker", false);
                intent.putExtra("type", type);
                adapterData.profileView.activity.startActivity(intent);
            }
            if (type.equals("popular_posts")) {
                Intent intent = new Intent(adapterData.profileView.activity, TopPostActivity.class);
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                adapterData.profileView.activity.startActivity(intent);
            }
            if (type.equals("popular_videos")) {
                Intent intent = new Intent(adapterData.profileView.activity, TopVideoActivity.class);
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                adapterData.profileView.activity.startActivity(intent);
            }
            // Each paired key opens one shared screen; the exact key, passed under type, is the
            // only difference between the pair's intents.
            if (type.equals("liked_photo") || type.equals("liked_video")) {
                Intent intent = new Intent(adapterData.profileView.activity, Photo_Or_Video_You_Liked_Activity.class);
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                intent.putExtra("type", type);
                adapterData.profileView.activity.startActivity(intent);
            }
            if (type.equals("who_you_liked") || type.equals("who_you_commented")) {
                Intent intent = new Intent(adapterData.profileView.activity, Who_You_Liked_Or_Commented_Activity.class);
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                intent.putExtra("type", type);
                adapterData.profileView.activity.startActivity(intent);
            }
            // Same shape for the unfriend pair here and for the block pair below.
            if (type.equals("who_you_unfriended") || type.equals("who_unfriended_you")) {
                Intent intent = new Intent(adapterData.profileView.activity, UnfriendActivity.class);
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                intent.putExtra("type", type);
                adapterData.profileView.activity.startActivity(intent);
            }
            if (type.equals("who_you_blocked") || type.equals("who_blocked_you")) {
                Intent intent = new Intent(adapterData.profileView.activity, BlockActivity.class);
                intent.putExtra("user_data", adapterData.profileView.userData.toString());
                intent.putExtra("type", type);
                adapterData.profileView.activity.startActivity(intent);
            }
        }
    }
}
