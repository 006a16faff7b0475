package org.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class HighRefreshRateUtil {

    private static final String TAG = "HighRefreshRateUtil";

    /**
     * Enables high refresh rate for the given activity if supported.
     *
     * @param activity the activity to enable high refresh rate for
     */
    public static void enableHighRefreshRate(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "Activity is null");
            return;
        }

        Window window = activity.getWindow();
        WindowManager windowManager = null;
        // Below API 23 the WindowManager stays null, so the method returns without touching the
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowManager = activity.getSystemService(WindowManager.class);
        }
        if (windowManager == null) {
            Log.e(TAG, "WindowManager is null");
            return;
        }

        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            Log.e(TAG, "Display is null");
            return;
        }

        float maxRefreshRate = getMaxSupportedRefreshRate(display);
        Log.d(TAG, "Max supported refresh rate: " + maxRefreshRate + " Hz");

        // Only displays reporting a mode above 60 Hz get a preferred mode set.
        if (maxRefreshRate > 60.0f) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Any exception while setting the mode is logged and not rethrown to the caller.
                try {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.preferredDisplayModeId = getHighRefreshRateModeId(display);
                    window.setAttributes(layoutParams);
                    Log.d(TAG, "High refresh rate enabled: " + maxRefreshRate + " Hz");
                } catch (Exception e) {
                    Log.e(TAG, "Failed to enable high refresh rate", e);
                }
            } else {
                Log.w(TAG, "High refresh rate requires Android 11 (API 30) or higher");
            }
        } else {
            Log.d(TAG, "Device does not support high refresh rate");
        }
    }

    /**
     * Returns the maximum supported refresh rate of the given display.
     *
     * @param display the display to query
     * @return the maximum supported refresh rate in Hz
     */
    public static float getMaxSupportedRefreshRate(Display display) {
        // Starting at 60 means the result is never below 60, even when the mode list is empty.
        float maxRefreshRate = 60.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (Display.Mode mode : getSupportedDisplayModes(display)) {
                float refreshRate = mode.getRefreshRate();
                if (refreshRate > maxRefreshRate) {
                    maxRefreshRate = refreshRate;
                }
            }
        }
        return maxRefreshRate;
    }

    /**
     * Returns the mode ID of the high refresh rate display mode, or 0 if not found.
     *
     * @param display the display to query
     * @return the mode ID of the high refresh rate display mode, or 0 if not found
     */
    public static int getHighRefreshRateModeId(Display display) {
        int modeId = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode[] supportedModes = getSupportedDisplayModes(display);
            float maxRefreshRate = getMaxSupportedRefreshRate(display);
            for (Display.Mode mode : supportedModes) {
                // Exact float comparison matches because the maximum was read from these same
                // modes, and the first matching mode wins when several share that rate. If every
                // mode runs at 60 Hz or slower and none at exactly 60, the maximum stays at the 60
                // floor and 0 is returned.
                if (mode.getRefreshRate() == maxRefreshRate) {
                    modeId = mode.getModeId();
                    break;
                }
            }
        }
        return modeId;
    }

    /**
     * Returns an array of supported display modes for the given display.
     *
     * @param display the display to query
     * @return an array of supported display modes, or an empty array if not available
     */
    public static Display.Mode[] getSupportedDisplayModes(Display display) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return display.getSupportedModes();
        }
        // Below API 23 callers get an empty array, never null.
        return new Display.Mode[0];
    }
}
