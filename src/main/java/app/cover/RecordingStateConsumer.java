/*
 * Takes screen-recording states as Integer values and logs each one with the login status. It
 * raises a SCREEN_RECORDING risk event on entering state 1 and keeps the last state in
 * ScreenCaptureMonitor.isRecording.
 */
package app.cover;

import android.os.Handler;
import android.util.Log;

import java.util.function.Consumer;

public final class RecordingStateConsumer implements Consumer {
    @Override  // java.util.function.Consumer
    public void accept(Object arg) {
        Integer state = (Integer) arg;
        Handler handler = LoginManager.handler;
        Log.i("RiskEvent", "recording callback state=" + String.valueOf(state) + " loggedIn=" + LoginManager.isLoggedIn());
        // Null, or any value other than 1, counts as not recording.
        boolean recording = state != null && state.intValue() == 1;

        // 仅在录屏状态刚变为 1 时上报一次
        if(recording && !ScreenCaptureMonitor.isRecording) {
            RiskEventReporter.Companion.report(FooterItem.SCREEN_RECORDING);
        }

        // Stored after the check, so the next call compares against this state. Leaving state 1
        // re-arms the report.
        ScreenCaptureMonitor.isRecording = recording;
    }
}
