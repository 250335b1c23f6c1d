package com.fb.analyzer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.LoginActivity;
import com.squareup.picasso.PicassoProvider;
import com.utils.FbUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Starts the app as the launcher does with Alex Morgan (100001 in stubs/standin-data.json) signed in,
 * and holds the steps that the screens' tests share.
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

    /** Starts the screen that the app's intent names, once it is the one expected. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the list's row whose name is the given text. */
    public static void tapRowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Answers the activity's last permission request as the user would. */
    public static void answerPermission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }
}
