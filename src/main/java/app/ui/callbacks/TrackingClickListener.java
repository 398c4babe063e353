/*
 * Reports each click to the Sensors Data auto-track helper by handing it the clicked view. The
 * mode fixed at construction only picks a switch branch, and every branch ends in the same
 * trackViewOnClick call.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class TrackingClickListener implements View.OnClickListener {

    public final int mode;

    public TrackingClickListener(int i) {
        this.mode = i;
    }

    /**
     * Modes 0 to 6 each have a case and any other value, negative ones included, falls to the
     * default, so every click is tracked exactly once.
     */
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 1:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 2:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 3:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 4:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 5:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 6:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            default:
                Editable.Factory.getInstance().newEditable("");

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
        }
    }
}
