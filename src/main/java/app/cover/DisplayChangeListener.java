/*
 * Re-runs ScreenCaptureMonitor.checkDisplays() whenever a display is added, changed or removed.
 * The display id is ignored, so every event triggers a full recheck rather than one keyed to that
 * display.
 */
package app.cover;

import android.hardware.display.DisplayManager;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    @Override
    public void onDisplayAdded(int displayId) {
        ScreenCaptureMonitor monitor = ScreenCaptureMonitor.instance;
        ScreenCaptureMonitor.checkDisplays();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        ScreenCaptureMonitor monitor = ScreenCaptureMonitor.instance;
        ScreenCaptureMonitor.checkDisplays();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        ScreenCaptureMonitor monitor = ScreenCaptureMonitor.instance;
        ScreenCaptureMonitor.checkDisplays();
    }
}
