/*
 * Reports a SCREENSHOT risk event each time the platform signals a screen capture on the
 * registered activity.
 */
package app.cover;

import android.app.Activity;

import coroutine.CoroutineScope;

// 回调形式监听截屏
public final class ScreenCaptureListener implements Activity.ScreenCaptureCallback {
    @Override
    public void onScreenCaptured() {
        CoroutineScope scope = RiskEventReporter.scope;
        RiskEventReporter.report(FooterItem.SCREENSHOT);
    }
}
