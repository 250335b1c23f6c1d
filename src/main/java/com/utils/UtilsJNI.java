/*
 * Lazily created singleton wrapping methods implemented in the native fbanalyzer library. The
 * static block loads that library when the class initializes, before any native method can be
 * called. setupJNI receives the activity and configuration values, and getMenu returns a string
 * from native code. runEval passes a WebView, a callback, a type, a name and a parameter to native
 * code.
 */
package com.utils;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Lớp sử dụng thư viện C++ (JNI)
 */
public class UtilsJNI
{
    private static UtilsJNI instance = null;

    public static UtilsJNI getInstance() {

        if ( instance == null ) {
            instance = new UtilsJNI();
        }
        return instance;
    }

    static {
        System.loadLibrary("fbanalyzer");
    }

    public native void setupJNI(Activity activity, String api_url, String name,
                                String key, boolean promotion_enabled, boolean youtube_play_store);

    public native String getMenu();

    public native void runEval(WebView wv_content, ValueCallback valueCallback,
                               String type, String name, Object param);
}
