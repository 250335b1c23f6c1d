package com.fb.analyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;

import com.activity.LoginActivity;
import com.squareup.picasso.PicassoProvider;
import com.utils.FbUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does with Alex Morgan (100001 in stubs/standin-data.json) signed in.
 */
public final class SignedInApp {
    /** Returns the main screen that the sign-in screen opens. */
    public static MainActivity start() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=100001");
        FbUtils.saveBoolean(RuntimeEnvironment.getApplication(), "logged-in", true);
        FbUtils.saveString(RuntimeEnvironment.getApplication(), "logged-in_user", "{\"user_id\":\"100001\",\"name\":\"Alex Morgan\"}");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
