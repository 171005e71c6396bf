/*
 * Boots the app under Robolectric and reports what started instead of asserting. It prints the
 * TestBackend.start result, the application class, the stored preferences, the launcher's WebView
 * URL and its AndroidJsInterface object. The test fails only if startup or activity setup throws.
 */
package com.hj.devices;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.hj.devices.constants.AppPreferences;
import com.hj.devices.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (the README's start command): the backend replacement runs, the manifest's
 * CoralApplication boots, the launcher MainActivity opens, and what the main screen holds is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Runs before the activity is built, so whatever it prepares is in place during
        // MainActivity's setup.
        System.out.println("backend replacement: " + TestBackend.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        SharedPreferences prefs = app.getSharedPreferences(AppPreferences.PREF_FILE_NAME, 0);
        System.out.println("preferences: " + prefs.getAll());
        // setup drives create, start, resume and visible, so by now the WebView exists and has
        // been given its first URL.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Searched from the decor view without an id; if none is found, the printed values are
        // null rather than a failure.
        WebView web = findWebView(activity.getWindow().getDecorView());
        System.out.println("launcher: " + activity.getClass().getName());
        System.out.println("loaded url: " + (web == null ? null : shadowOf(web).getLastLoadedUrl()));
        System.out.println("js interface AndroidJsInterface: "
                + (web == null ? null : shadowOf(web).getJavascriptInterface("AndroidJsInterface")));
    }

    private static WebView findWebView(View view) {
        // Depth-first search that returns the first WebView found, exploring each child subtree
        // fully before the next.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
