/*
 * Wraps an Activity so callers can switch its window's keep-screen-on flag on and off.
 */
package eu.obvano.motveu.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets the playback manager change its activity's window without holding the activity itself in
 * its API.
 */
public class ActivityContextHelper {

    /**
     * Held as a strong reference, so an instance must not outlive the activity.
     */
    private final Activity activity;

    public ActivityContextHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the screen on while a stream plays.
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // Clearing works even if the flag was never set.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
