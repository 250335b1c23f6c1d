package com.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fb.analyzer.R;
import com.quarevex.ProfileView;
import com.utils.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows another user's profile and menu. The user comes as a JSON string in the "user_data" extra.
 * The ProfileView is not embedded, so its back and home buttons show.
 */
public class MenuActivity extends AppCompatActivity {
    ProfileView profileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same profile layout as the Home tab's.
        setContentView(R.layout.fragment_menu);
        // A malformed extra is only logged and the screen stays empty.
        try {
            JSONObject userData = new JSONObject(getIntent().getStringExtra("user_data"));
            profileView = new ProfileView(this, false, findViewById(android.R.id.content), userData);
            profileView.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdManager.getInstance().loadBanner(this);
    }

    /**
     * Pairs with start() in onCreate, so the profile's receivers are unregistered.
     */
    @Override
    public void onDestroy() {
        AdManager.getInstance().removeBanner(this);
        if (profileView != null) {
            profileView.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
    }
}
