/*
 * Robolectric tests of BrowserActivity started with a "url" extra, read through the WebView's
 * shadow: the address it loads, its mixed-content mode, the back and forward buttons, which links
 * its WebViewClient takes over, and the confirm-then-queue path of its download listener.
 * openBrowser builds a fresh activity for every test, so history and the started-activity queue
 * start empty.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fb.analyzer.SignedInApp.answerPermission;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fb.analyzer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app browser opened on a post, as a post list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    BrowserActivity browser;
    WebView webView;
    ShadowWebView page;

    @Before
    public void openBrowser() {
        // The extra names the basic mobile host; the test below expects the same path on the touch
        // host.
        Intent intent = new Intent().putExtra("url", "https://mbasic.facebook.com/500001");
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        webView = browser.findViewById(R.id.webview);
        page = shadowOf(webView);
    }

    @Test
    public void loadsItsUrlOnTheTouchSite() {
        assertEquals("https://touch.facebook.com/500001", page.getLastLoadedUrl());
        // A secure page loads no plain-HTTP part.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void goesBackAndForward() {
        // The page's own link took it one page further.
        page.pushEntryToHistory("https://touch.facebook.com/500001");
        page.pushEntryToHistory("https://touch.facebook.com/500002");
        browser.findViewById(R.id.backPage).performClick();
        // The back button moves the list to index 0, and forward returns it to 1.
        assertEquals(0, webView.copyBackForwardList().getCurrentIndex());
        browser.findViewById(R.id.forwardPage).performClick();
        assertEquals(1, webView.copyBackForwardList().getCurrentIndex());
    }

    @Test
    public void handsMailTelAndStoreLinksOut() {
        // The client the activity installed; a true return means the link left the WebView.
        WebViewClient client = page.getWebViewClient();
        ShadowActivity shadow = shadowOf(browser);

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.org"));
        // Each handled link starts one intent, popped in turn: mailto sends, tel dials.
        assertEquals(Intent.ACTION_SENDTO, shadow.getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5550100"));
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=org.example.app"));
        // A store web link is rewritten to the market scheme, keeping its id query.
        assertEquals(Uri.parse("market://details?id=org.example.app"), shadow.getNextStartedActivity().getData());
        // An ordinary link stays in the page.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://touch.facebook.com/500003"));
    }

    @Test
    public void opensTheTargetOfARedirectWrapper() {
        WebViewClient client = page.getWebViewClient();
        // The u parameter is URL-decoded and loaded in the WebView itself, so the method still
        // returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "https://lm.facebook.com/l.php?u=https%3A%2F%2Fnews.example.org%2Fstory&h=x"));
        assertEquals("https://news.example.org/story", page.getLastLoadedUrl());
        // A wrapper without its target loads as it is.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://lm.facebook.com/l.php?h=x"));
    }

    @Test
    public void asksBeforeADownloadAndQueuesIt() {
        String url = "https://files.example.org/report.pdf";
        // Simulates the WebView starting a 1000-byte download.
        page.getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 1000);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        DownloadManager manager = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing is queued before the user confirms.
        assertEquals(0, manager.query(new DownloadManager.Query()).getCount());

        // Confirming, running the looper, then granting the permission request queues the
        // download.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPermission(browser, true);

        Cursor queued = manager.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        // The queued request keeps the original address.
        assertEquals(url, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }
}
