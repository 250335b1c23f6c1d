/*
 * Drives the sign-in screen, the start-up routing and the saved-account lists under Robolectric,
 * checking which activity starts next, the stored preferences and the session user in
 * WebSessionManager. Each test begins signed out, because the setup clears every cookie. The
 * static helpers act in place of the user and the browser: signInInBrowser plants the user cookie
 * and fires the page-finished callback, choose taps a row and confirms a dialog option, and
 * started reads the next launch. Saved accounts are seeded as a JSON array under all_accounts
 * before the screen under test is built, so the array is in place when that screen is created.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fb.analyzer.SignedInApp.idle;
import static com.fb.analyzer.SignedInApp.openTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import androidx.recyclerview.widget.RecyclerView;

import com.app.WebSessionManager;
import com.fb.analyzer.MainActivity;
import com.fb.analyzer.R;
import com.fb.analyzer.SignedInApp;
import com.squareup.picasso.PicassoProvider;
import com.utils.FbUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Sign-in, the app's start and saved accounts, with Alex Morgan (100001) and Bella Carter (100002)
 * of stubs/standin-data.json. The test does the browser's part: it sets the c_user cookie and calls
 * the client's onPageFinished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SignInTest {
    /**
     * Account JSON in the shape stored under all_accounts and logged-in_user, with a user_id
     * string and a display name.
     */
    static final String ALEX = "{\"user_id\":\"100001\",\"name\":\"Alex Morgan\"}";
    static final String BELLA = "{\"user_id\":\"100002\",\"name\":\"Bella Carter\"}";
    /**
     * Application context used to seed and read preferences through FbUtils.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signedOut() {
        // Registers Picasso's content provider so the image loading used by the screens has its
        // context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The sign-in flow reads the user id from the c_user cookie, so clearing every cookie
        // leaves no leftover sign-in from an earlier test.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** The browser's part: the site sets c_user and the page finishes. */
    static void signInInBrowser(LoginActivity login, String userId) {
        // The value after c_user= is the user id the client picks up, for example 100001 for the
        // first seeded account.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=" + userId);
        // Calls the client installed on the WebView directly, passing the home page that a
        // finished sign-in lands on.
        shadowOf(login.webView).getWebViewClient().onPageFinished(login.webView, "https://touch.facebook.com/home.php");
        // Runs queued main-looper work so the profile read and any activity start have finished
        // before the asserts.
        idle();
    }

    static String started(Activity activity) {
        // Robolectric removes the intent it returns, so each call reads the next launch and
        // returns null once none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    MainActivity startSignedIn() {
        // Seeds two saved accounts, of which 100001 is the one SignedInApp.start signs in.
        FbUtils.saveString(app, "all_accounts", "[" + ALEX + "," + BELLA + "]");
        return SignedInApp.start();
    }

    /** Taps the row named title in the list, then picks choice in the dialog it opens and presses Ok. */
    static void choose(RecyclerView list, String title, int choice) {
        SignedInApp.tapRowNamed(list, title);
        // The dialog opened by the row tap. In these tests option 0 logs in as, or out of, that
        // account and option 1 removes it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().setItemChecked(choice, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the chosen action's launches and preference writes finish before the caller checks
        // them.
        idle();
    }

    @Test
    public void firstStartShowsTheSignInPage() {
        // setup() runs create, start and resume. With nothing saved, the screen stays on sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // The WebView loads the site root, the accounts button stays hidden and nothing is
        // started, because no account is saved or logged in.
        assertEquals("https://touch.facebook.com/", shadowOf(login.webView).getLastLoadedUrl());
        assertTrue(shadowOf(login.webView).getWebChromeClient() instanceof LoginChromeClient);
        assertEquals(View.GONE, login.findViewById(R.id.accounts).getVisibility());
        assertNull(started(login));
    }

    @Test
    public void browserSignInSavesTheUserAndOpensMain() throws Exception {
        // Alex was saved before under an old name: the entry is updated, not added again.
        FbUtils.saveString(app, "all_accounts", "[{\"user_id\":\"100001\",\"name\":\"Old\"}," + BELLA + "]");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        signInInBrowser(login, "100001");

        // On success, sign-in starts main, finishes itself, closes its loading dialog, sets the
        // session user and stores the logged-in flag and user.
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Alex Morgan", WebSessionManager.getInstance().userData.getString("name"));
        assertTrue(FbUtils.loadBoolean(app, "logged-in", false));
        assertEquals("100001", new JSONObject(FbUtils.loadString(app, "logged-in_user", null)).getString("user_id"));
        // The old entry at index 0 is replaced in place: the array still holds 2 entries, and the
        // first now carries the new name.
        JSONArray accounts = new JSONArray(FbUtils.loadString(app, "all_accounts", null));
        assertEquals(2, accounts.length());
        assertEquals("Alex Morgan", accounts.getJSONObject(0).getString("name"));
    }

    @Test
    public void aFailedProfileReadStaysOnSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // With the id 999999, the profile read does not succeed, so sign-in must not complete.
        signInInBrowser(login, "999999");

        // After the failure, sign-in stays open: nothing is started, the dialog is closed, the
        // flag stays false and the WebView is still on the site root.
        assertNull(started(login));
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(FbUtils.loadBoolean(app, "logged-in", false));
        assertEquals("https://touch.facebook.com/", shadowOf(login.webView).getLastLoadedUrl());
    }

    @Test
    public void aSecondStartGoesStraightToMain() throws Exception {
        // A stored flag and user make sign-in forward to main during setup, with no idle needed,
        // and restore the session user from logged-in_user.
        FbUtils.saveBoolean(app, "logged-in", true);
        FbUtils.saveString(app, "logged-in_user", BELLA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
        assertEquals("100002", WebSessionManager.getInstance().userData.getString("user_id"));
    }

    @Test
    public void logoutAndAddAccountReturnToSignIn() {
        MainActivity main = startSignedIn();
        // Tab 4 is Settings. Option 0 on the signed-in account's row logs out.
        View settings = openTab(main, 4);
        choose((RecyclerView) settings.findViewById(R.id.grid), "Alex Morgan", 0);
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
        // The default is true here, so this passes only if false was actually written.
        assertFalse(FbUtils.loadBoolean(app, "logged-in", true));

        // The flag is set back to true so that the add-account button can be seen to clear it
        // again.
        FbUtils.saveBoolean(app, "logged-in", true);
        settings.findViewById(R.id.add_account).performClick();
        // The logout launch was already taken by started, so this reads the launch made by
        // add-account.
        assertEquals(LoginActivity.class.getName(), started(main));
        assertFalse(FbUtils.loadBoolean(app, "logged-in", true));
    }

    @Test
    public void settingsSwitchesToAnotherAccount() throws Exception {
        MainActivity main = startSignedIn();
        // Option 0 on another account's row switches to it: main finishes and starts sign-in with
        // that account's JSON in login_account.
        choose((RecyclerView) openTab(main, 4).findViewById(R.id.grid), "Bella Carter", 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("100002", new JSONObject(next.getStringExtra("login_account")).getString("user_id"));
        assertTrue(main.isFinishing());

        // Building sign-in from that intent announces the chosen account in a toast.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals("Login as Bella Carter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsRemovesAccounts() throws Exception {
        MainActivity main = startSignedIn();
        RecyclerView list = openTab(main, 4).findViewById(R.id.grid);
        // The count is taken before removal, so the check measures exactly one removed row.
        int rows = list.getAdapter().getItemCount();
        choose(list, "Bella Carter", 1);
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        assertEquals(1, new JSONArray(FbUtils.loadString(app, "all_accounts", null)).length());
        // Removing an account that is not signed in starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Removing the signed-in account also logs out.
        choose(list, "Alex Morgan", 1);
        // With both accounts removed, the key holds an empty JSON array rather than being deleted.
        assertEquals("[]", FbUtils.loadString(app, "all_accounts", null));
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void signInScreenOffersSavedAccountsToRemoveAndLogInto() throws Exception {
        FbUtils.saveString(app, "all_accounts", "[" + ALEX + "," + BELLA + "]");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the accounts button starts the account selection screen.
        login.findViewById(R.id.accounts).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectAccountActivity.class.getName(), next.getComponent().getClassName());

        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class, next).setup().get();
        RecyclerView list = select.findViewById(R.id.grid);
        // idle lets the list lay out its rows so that getChildCount counts them.
        idle();
        // The tall screen qualifier fits every row, so the child count equals the 2 seeded
        // accounts.
        assertEquals(2, list.getChildCount());
        choose(list, "Bella Carter", 1);
        assertEquals(1, list.getChildCount());
        assertEquals(1, new JSONArray(FbUtils.loadString(app, "all_accounts", null)).length());

        // Option 0 logs into the remaining account: the selection screen finishes and starts
        // sign-in carrying 100001 in login_account.
        choose(list, "Alex Morgan", 0);
        Intent switchTo = shadowOf(select).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), switchTo.getComponent().getClassName());
        assertEquals("100001", new JSONObject(switchTo.getStringExtra("login_account")).getString("user_id"));
        assertTrue(select.isFinishing());
    }
}
