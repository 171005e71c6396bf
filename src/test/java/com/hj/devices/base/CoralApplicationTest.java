/*
 * Checks two things in the application booted by Robolectric. It has already written three init
 * values to the `AppPreferences` file. Its `isInBackground` flag follows an activity being started
 * and then stopped.
 */
package com.hj.devices.base;

import android.app.Activity;
import android.content.SharedPreferences;

import com.hj.devices.constants.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoralApplicationTest {
    @Test
    public void bootRunsInitConfigAndTracksForeground() {
        CoralApplication app = (CoralApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(AppPreferences.PREF_FILE_NAME, 0);
        assertTrue(prefs.getBoolean("have_jump_page_condition", false));
        assertEquals("YES", prefs.getString("IS_TO_SECURITY_NATIVE_PAGE", ""));
        assertEquals("YES", prefs.getString("IS_TO_SHOW_URL_NATIVE_PAGE", ""));

        // Only `create` and `start` run, without resume, and that is already enough for the app to
        // report foreground.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertFalse(app.isInBackground());
        controller.stop();
        assertTrue(app.isInBackground());
    }
}
