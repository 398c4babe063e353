/*
 * Extension on RecentPlayBanner (BaseActivity's activityHelper) that suspends in repeatOnLifecycle at
 * RESUMED for the helper's activity, polling the play state there (pollPlayback).
 */
package com.talvatro.tianju.ui.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

// Runs the block every time the helper's activity reaches RESUMED.
public suspend fun RecentPlayBanner.collectWhileResumed() {
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        pollPlayback()
    }
}
