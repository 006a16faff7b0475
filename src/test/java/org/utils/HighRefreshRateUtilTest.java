/*
 * Robolectric tests that pin down how HighRefreshRateUtil picks and applies a display mode. Each
 * helper first installs the given modes on the default display through ShadowDisplayManager, then
 * builds an activity or looks up the display, so the util sees only the modes that test passed in.
 */
package org.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.view.Display;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class HighRefreshRateUtilTest {

    private static Display.Mode mode(int id, float rate) {
        // Every mode shares one resolution, so refresh rate is the only thing that sets them
        // apart.
        return new Display.Mode(id, 1080, 2400, rate);
    }

    private static Activity activityWithModes(Display.Mode... modes) {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, modes);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Display displayWithModes(Display.Mode... modes) {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, modes);
        return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .getDisplay(Display.DEFAULT_DISPLAY);
    }

    @Test
    public void enableHighRefreshRate_setsTheTopRateModeOnTheWindow() {
        Activity activity = activityWithModes(mode(1, 60f), mode(2, 120f), mode(3, 90f));

        HighRefreshRateUtil.enableHighRefreshRate(activity);

        // Mode 2 at 120 Hz is the highest rate even though 90 Hz comes after it, so the highest
        // rate wins rather than the last mode listed.
        assertEquals(2, activity.getWindow().getAttributes().preferredDisplayModeId);
    }

    @Test
    public void enableHighRefreshRate_leavesA60HzWindowAloneAndToleratesNull() {
        Activity activity = activityWithModes(mode(1, 60f));

        HighRefreshRateUtil.enableHighRefreshRate(activity);
        HighRefreshRateUtil.enableHighRefreshRate(null);

        // With only a 60 Hz mode, the preferred mode id must stay at its default of 0, and the
        // null call must not throw.
        assertEquals(0, activity.getWindow().getAttributes().preferredDisplayModeId);
    }

    @Test
    public void getMaxSupportedRefreshRate_isTheTopRateButNeverBelow60() {
        assertEquals(120f, HighRefreshRateUtil.getMaxSupportedRefreshRate(
                displayWithModes(mode(1, 60f), mode(2, 120f), mode(3, 90f))), 0f);
        // A 50 Hz top rate is reported as 60, the floor.
        assertEquals(60f, HighRefreshRateUtil.getMaxSupportedRefreshRate(
                displayWithModes(mode(1, 50f))), 0f);
    }

    @Test
    public void getHighRefreshRateModeId_takesTheFirstTopModeOrZero() {
        // Modes 2 and 3 tie at 120 Hz, and the earlier one, id 2, is expected.
        assertEquals(2, HighRefreshRateUtil.getHighRefreshRateModeId(
                displayWithModes(mode(1, 60f), mode(2, 120f), mode(3, 120f))));
        // No mode reaches 60 Hz, so the result is 0.
        assertEquals(0, HighRefreshRateUtil.getHighRefreshRateModeId(
                displayWithModes(mode(1, 50f), mode(2, 30f))));
    }

    @Test
    public void getSupportedDisplayModes_returnsAllOfTheDisplaysModes() {
        Display.Mode[] modes = {mode(1, 60f), mode(2, 120f), mode(3, 90f)};

        // The same modes must come back in the same order.
        assertArrayEquals(modes, HighRefreshRateUtil.getSupportedDisplayModes(displayWithModes(modes)));
    }
}
