/*
 * Forwards every display add, change and remove event to ExternalDisplayBlocker.updateBlockState,
 * ignoring which display changed, so the blocking state is recomputed from scratch after each
 * change.
 */
package com.talvatro.tianju.ui.helper;

import android.hardware.display.DisplayManager;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    public final ExternalDisplayBlocker displayHelper;

    public DisplayChangeListener(ExternalDisplayBlocker externalDisplayBlocker) {
        this.displayHelper = externalDisplayBlocker;
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayAdded(int displayId) {
        displayHelper.updateBlockState();
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayChanged(int displayId) {
        displayHelper.updateBlockState();
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayRemoved(int displayId) {
        displayHelper.updateBlockState();
    }
}
