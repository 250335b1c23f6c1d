package com.fb.analyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;

import com.activity.LoginActivity;
import com.squareup.picasso.PicassoProvider;
import com.utils.FbUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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

    /** Lets the stand-in's replies, which come one after another, and short delays run out. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the bottom menu's tab and returns that tab's page. */
    public static View openTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottom_menu)).getChildAt(index).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("tab_index") == index) return f.getView();
        }
        throw new AssertionError("no tab " + index);
    }
}
