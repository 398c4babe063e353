/*
 * Accessibility delegate for clock face labels: each label is ordered after the one before it,
 * reported as a collection item, and an accessibility click is turned into a synthetic touch.
 */
package com.google.android.material.timepicker;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.R;

public final class c_2 extends M.b_2 {
    public final ClockFaceView d;

    public c_2(ClockFaceView clockFace) {
        this.d = clockFace;
    }

    @Override
    public final void d(View v, N.i info) {
        View.AccessibilityDelegate delegate = this.a;
        AccessibilityNodeInfo nodeInfo = info.a;
        delegate.onInitializeAccessibilityNodeInfo(v, nodeInfo);
        // The label's value index comes from its tag. Index 3 is traversed after element 2 of the
        // clock face's field x, and index 0 has no predecessor.
        int tag = ((Integer) v.getTag(R.id.material_value_index)).intValue();
        if (tag > 0) {
            nodeInfo.setTraversalAfter((View) this.d.x.get(tag - 1));
        }
        nodeInfo.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, tag, 1, false,
                v.isSelected()));
        nodeInfo.setClickable(true);
        info.b(N.d_2.e);
    }

    @Override
    public final boolean g(View host, int action, Bundle args) {
        // Action 16 is AccessibilityNodeInfo.ACTION_CLICK. Other actions get the default handling.
        if (action != 16) {
            return super.g(host, action, args);
        }
        long eventTime = SystemClock.uptimeMillis();
        ClockFaceView clockFaceView = this.d;
        host.getHitRect(clockFaceView.u);
        float x = clockFaceView.u.centerX();
        float y = clockFaceView.u.centerY();
        // A down event is sent first, then an up event, both at the hit rect's centre, so field t
        // receives a complete tap.
        clockFaceView.t.onTouchEvent(MotionEvent.obtain(eventTime, eventTime, 0, x, y, 0));
        clockFaceView.t.onTouchEvent(MotionEvent.obtain(eventTime, eventTime, 1, x, y, 0));
        return true;
    }
}
