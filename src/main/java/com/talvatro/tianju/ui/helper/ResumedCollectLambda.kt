/*
 * Extension on ActivityHelper that suspends in repeatOnLifecycle at RESUMED for the helper's
 * activity.
 */
package com.talvatro.tianju.ui.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

// Runs the block every time the helper's activity reaches RESUMED.
public suspend fun ActivityHelper.collectWhileResumed() {
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
    }
}
