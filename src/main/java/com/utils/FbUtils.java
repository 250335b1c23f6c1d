package com.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.fb.analyzer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Static helpers. They start media downloads behind a storage permission, unwrap Facebook redirect
 * links, and route external URLs to YouTube, the Play Store, the browser, mail or the dialer. They
 * also read asset text and store simple values in the private "analyzerfb" preferences file.
 * handleExternalLink chains the URL checks in a fixed order and stops at the first match. Cookie
 * clearing, Base64 decoding and compact count formatting complete the set. The suffix table is the
 * only shared state and is filled once when the class loads.
 */
public class FbUtils
{
    /**
     * Maps thresholds to suffixes. formatCount uses floorEntry to pick the largest threshold not
     * above the value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "K");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * When MediaFileUtils already has the URL, this only shows a toast and requests no permission.
     * Otherwise DownloadStarter runs the download after the permission is granted.
     */
    public static void downloadWithPermission(Activity activity, String url) {

        if (MediaFileUtils.isCached(url)) {
            Toast.makeText(activity, "Downloaded!", Toast.LENGTH_SHORT).show();
            return;
        }

        PermissionHelper.getInstance().requestPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new DownloadStarter(activity, url));
    }

    /**
     * The Settings button dismisses the dialog and opens this app's details screen. That path
     * casts the context to Activity, so another context type throws.
     */
    public static void showPermissionDialog(final Context activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                    android.R.style.ThemeOverlay_Material_Light));

        builder.setTitle(null);
        builder.setMessage("Please grant permissions from Settings.");
        builder.setPositiveButton("Settings", new PermissionSettingsListener(activity));
        builder.setNegativeButton("Cancel", new CancelClickListener());
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Only Facebook redirect links are unwrapped: the whole string is URL-decoded and its u query
     * parameter is returned. A redirect link without u yields null. A decoding or parsing
     * exception returns the input unchanged, and any other input is also returned as is.
     */
    public static String unwrapRedirectUrl(String origin) {

        String url;

        if (origin.contains("lm.facebook.com") || origin.contains("facebook.com/l.php?u=")) {

            try {

                String decodedUrl = URLDecoder.decode(origin, "UTF-8");
                Uri uri = Uri.parse(decodedUrl);
                url = uri.getQueryParameter("u");

            } catch (Exception e) { url = origin; }

        } else { url = origin; }

        return url;
    }

    /**
     * Judges by the extension of the last path segment, case-insensitively, so query strings do
     * not affect the result. A URL with no path segment gives false.
     */
    public static boolean isImageUrl(String url) {

        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null) {
            return false;
        }

        fileName = fileName.toLowerCase();

        return fileName.endsWith(".jpg")
                || fileName.endsWith(".png")
                || fileName.endsWith(".jpeg")
                || fileName.endsWith(".gif")
                || fileName.endsWith(".bmp");
    }

    public static boolean isVideoUrl(String url) {

        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null) {
            return false;
        }

        fileName = fileName.toLowerCase();

        return fileName.endsWith(".mp4")
                || fileName.endsWith(".webm");
    }

    /**
     * Matches the host against YouTube domains. An unparsable URI, or a URI without a host, throws
     * inside the try; the exception is printed and the result stays false.
     */
    public static boolean isYoutubeUrl(String src) {

        boolean isYoutubeUrl = false;

        try {

            URI uri = new URI(src);
            String host = uri.getHost();

            if (host.contains("youtube.com") || host.contains("youtu.be") ) {
                isYoutubeUrl = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isYoutubeUrl;
    }

    /**
     * Takes the video id from the v query parameter. Failing that, it uses the text after
     * youtu.be/ when that token splits the string into exactly two parts. With an id, the
     * vnd.youtube scheme is opened; otherwise the original URL is. Any exception, such as no app
     * for the scheme, retries with the original URL, which may throw again.
     */
    public static void openYoutube(Context context, String src) {

        try {

            Uri uri = Uri.parse(src);
            String videoId = uri.getQueryParameter("v");

            if ((videoId == null) && (src.split("youtu.be/").length == 2)) {
                videoId = src.split("youtu.be/")[1];
            }

            if (videoId == null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
                context.startActivity(intent);

            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId));
                context.startActivity(intent);
            }

        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
            context.startActivity(intent);
        }
    }

    /**
     * Sizes the buffer by available() and decodes the bytes with the platform default charset. Any
     * IOException yields null.
     */
    public static String readAssetText(Context context, String file_name) {

        String text;

        try {

            InputStream is = context.getAssets().open(file_name);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            text = new String(buffer);

        } catch (IOException e) {

            text = null;
        }

        return text;
    }

    /**
     * Opens this app's system details screen as a new task kept out of history and recents. The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static void openAppSettings(Context context) {

        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.addCategory(Intent.CATEGORY_DEFAULT);

        Activity activity = (Activity) context;
        activity.startActivity(i);
    }

    /**
     * Every preference helper below reads or writes the same private "analyzerfb" file.
     */
    public static boolean hasPreference(Context context, String name) {

        SharedPreferences sp = context.getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);
        return sp.contains(name);
    }

    public static boolean openBlogspotLink(Context context, String src) {

        boolean isBlogspotUrl = src.contains("blogspot.com");

        if (isBlogspotUrl) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
            context.startActivity(intent);
        }

        return isBlogspotUrl;
    }

    /**
     * For Play Store links, tries the market scheme with the id parameter. If no app handles it,
     * it opens the original URL. The return value reports only whether the URL matched, not which
     * intent started.
     */
    public static boolean openPlayStoreLink(Context context, String src) {

        boolean isPlayUrl = src.contains("play.google.com");

        if (isPlayUrl) {

            Uri uri = Uri.parse(src);

            String app_id = uri.getQueryParameter("id");

            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_id)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(src)));
            }
        }

        return isPlayUrl;
    }

    /**
     * Checks in order: YouTube host, Play Store, blogspot, mailto, then tel. The first match
     * starts an activity and returns true. False means nothing was started.
     */
    public static boolean handleExternalLink(Context context, String src) {

        boolean matched = isYoutubeUrl(src);

        if (matched) {
            FbUtils.openYoutube(context, src);
            return true;
        }

        matched = openPlayStoreLink(context, src);

        if (matched) {
            return true;
        }

        matched = openBlogspotLink(context, src);

        if (matched) {
            return true;
        }

        if ( src.startsWith("mailto:") ) {

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(src));
            context.startActivity(intent);

            return true;
        }

        if ( src.startsWith("tel:") ) {

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(src));
            context.startActivity(intent);

            return true;
        }

        return false;
    }

    /**
     * Shows a non-cancelable, untitled dialog with the loading layout and returns it, so the
     * caller must dismiss it.
     */
    public static Dialog showLoadingDialog(Context context) {

        Dialog progressDialog = new Dialog(context, android.R.style.Widget_Material);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setCancelable(false);

        progressDialog.setContentView(R.layout.dialog_loading);

        progressDialog.show();

        return progressDialog;
    }

    /**
     * Looks up the drawable by resource name. An unknown name gives id 0, and getDrawable throws
     * Resources.NotFoundException for it.
     */
    public static Drawable getDrawableByName(Context context, String name) {

        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {


        // mutate lets the tint change only this drawable, not others sharing the same constant
        // state.
        drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();

        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);

        return drawable;
    }

    public static void saveInt(Context context, String name, int value) {

        SharedPreferences sp = context.getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(name, value);

        // commit writes synchronously on the calling thread. The other save helpers and
        // removePreference do the same.
        editor.commit();
    }

    public static int loadInt(Context context, String key, int def_value) {

        SharedPreferences sp = context.getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);
        return sp.getInt(key, def_value);
    }

    public static void saveBoolean(Context context, String name, boolean value) {

        SharedPreferences sp = context.getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(name, value);

        editor.commit();
    }

    public static boolean loadBoolean(Context context, String name, boolean def_value) {

        SharedPreferences sp = context.getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);

        return sp.getBoolean(name, def_value);
    }

    public static String loadString(Context context, String name, String def_value) {

        SharedPreferences sp = context.getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);

        return sp.getString(name, def_value);
    }

    public static void saveString(Context context, String name, String value) {

        SharedPreferences sp = context.getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);

        editor.commit();
    }

    public static void removePreference(Context context, String name) {

        SharedPreferences sp = context.getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);
        sp.edit().remove(name).commit();
    }

    // Function to remove the cookies for a web domain
    public static void clearCookies(String strDomain) {

        // The short names facebook, instagram and twitter map to the matching dotted cookie
        // domain. Any other value is used as the host as given.
        if (strDomain.equals("facebook"))
            strDomain = ".facebook.com";
        else if (strDomain.equals("instagram")) {
            strDomain = ".instagram.com";
        }
        else if (strDomain.equals("twitter")) {
            strDomain = ".twitter.com";
        }

        String strUrl = "https://" + strDomain;

        String cookie = CookieManager.getInstance().getCookie(strUrl);
        if (cookie != null) {

            String[] cookies = cookie.split(";");

            for (String str : cookies) {
                // Keeps only the name before '=' and rewrites that cookie with an empty value.
                String[] strCookie = str.split("=");
                CookieManager.getInstance().setCookie(strUrl, strCookie[0] + "=;");
            }
            // Persists the emptied cookies to storage.
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Decodes Base64 and returns the bytes as UTF-8 text. If the UTF-8 charset were unsupported,
     * the input string is returned instead. Invalid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static String decodeBase64(String str) {
        String result = str;
        byte[] data = Base64.decode(str.getBytes(), Base64.DEFAULT);
        try {
            result = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Divides by a tenth of the matched threshold and keeps one decimal only below ten units. For
     * example, 1500 gives truncated 15 and "1.5K", while 12345 gives 123 and "12K". 999999 gives
     * 9999 and "999K", and 2000 gives 20 and "2K" because 2.0 has no fraction. Negative values get
     * a "-" prefix.
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = (truncated < 100) && (truncated / 10.0 != truncated / 10);
        return hasDecimal ? truncated / 10.0 + suffix : truncated / 10 + suffix;
    }

    /**
     * Accepts any object and does nothing with it.
     */
    public static void consume(Object o) {

    }

}
